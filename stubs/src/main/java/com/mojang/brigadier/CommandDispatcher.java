// Stand-in of brigadier's CommandDispatcher (small working replacement): runs a typed line word by
// word through the registered command trees, and lists completions for the last, partial word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) { root.then(command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = root;
        for (String word : input.split(" ", -1)) node = child(node, word, context);
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(context);
    }

    /**
     * Brigadier has no such method; it completes through getCompletionSuggestions on a parsed
     * result.
     */
    public List<String> suggest(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        String[] words = input.split(" ", -1);
        ArgumentBuilder<S> node = root;
        for (int i = 0; i < words.length - 1; i++) node = child(node, words[i], context);
        String partial = words[words.length - 1];
        List<String> out = new ArrayList<>();
        for (ArgumentBuilder<S> c : node.children) {
            if (c.type == null && c.name.startsWith(partial)) out.add(c.name);
            if (c.type != null && c.suggestions != null) out.addAll(c.suggestions.getSuggestions(context, new SuggestionsBuilder(partial)).join().getList());
        }
        return out;
    }

    private ArgumentBuilder<S> child(ArgumentBuilder<S> node, String word, CommandContext<S> context) throws CommandSyntaxException {
        for (ArgumentBuilder<S> c : node.children) if (c.type == null && c.name.equals(word)) return c;
        // Only the first argument child is tried and its parse error ends the command, where
        // Brigadier tries every argument child and keeps the best parse.
        for (ArgumentBuilder<S> c : node.children) {
            if (c.type != null) {
                context.arguments.put(c.name, c.type.parse(word));
                return c;
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
    }
}
