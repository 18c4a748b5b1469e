// Stand-in of Fabric API's ClientCommandManager: builders for client commands.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

public final class ClientCommandManager {
    /**
     * Fabric returns a LiteralArgumentBuilder here; this stub returns a plain builder whose null
     * type marks a literal.
     */
    public static ArgumentBuilder<FabricClientCommandSource> literal(String name) { return new ArgumentBuilder<>(name, null); }
    public static <T> ArgumentBuilder<FabricClientCommandSource> argument(String name, ArgumentType<T> type) { return new ArgumentBuilder<>(name, type); }
}
