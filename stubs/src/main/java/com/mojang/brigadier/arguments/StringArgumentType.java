// Stand-in of brigadier's StringArgumentType (small working replacement): a single unquoted word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType word() { return new StringArgumentType(); }
    /**
     * A missing argument gives null here; Brigadier's getArgument throws IllegalArgumentException
     * instead.
     */
    public static String getString(CommandContext<?> context, String name) { return (String) context.arguments.get(name); }

    @Override public String parse(String word) throws CommandSyntaxException {
        if (!word.matches("[0-9A-Za-z_.+-]+")) throw new CommandSyntaxException("Expected a word but found '" + word + "'");
        return word;
    }
}
