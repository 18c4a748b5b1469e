/*
 * Registers the client-side /kiwi command and dispatches its one optional word. With no argument
 * it prints help. A word matching an option runs that action, any other word starting with a dash
 * gets an error, and anything else is treated as a player name whose inspection screen is opened.
 * Suggestions offer the options and the names in the current player list.
 */
package dev.torvitec.kiwitier.command;

import com.mojang.brigadier.arguments.StringArgumentType;

import dev.torvitec.kiwitier.KiwiTierTaggerClient;
import dev.torvitec.kiwitier.config.ConfigScreen;
import dev.torvitec.kiwitier.config.ModConfig;
import dev.torvitec.kiwitier.data.ModeRegistry;
import dev.torvitec.kiwitier.data.TierDataService;
import dev.torvitec.kiwitier.screen.PlayerInspectionScreen;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class KiwiCommand {

    /**
     * Used only for suggestions. handle checks each option itself, so a new option must be added
     * in both places.
     */
    private static final List<String> OPTIONS = List.of("-config", "-help", "-clear", "-status", "-toggle");

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, access) ->
                dispatcher.register(ClientCommandManager.literal("kiwi")
                        .executes(ctx -> {
                            // Returning 1 reports success to Brigadier.
                            handle("-help");
                            return 1;
                        })
                        .then(ClientCommandManager.argument("target", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    // The typed text is lowercased once. Options are already
                                    // lowercase, and player names are lowercased only for the
                                    // comparison, so they are suggested with their own case.
                                    String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
                                    for (String op : OPTIONS) {
                                        if (class_2172.method_27136(remaining, op)) {
                                            builder.suggest(op);
                                        }
                                    }

                                    var client = class_310.method_1551();
                                    // Without a connection handler, only options are suggested.
                                    if (client.method_1562() != null) {
                                        for (var entry : client.method_1562().method_2880()) {
                                            String playerName = entry.method_2966().name();
                                            if (class_2172.method_27136(remaining, playerName.toLowerCase(Locale.ROOT))) {
                                                builder.suggest(playerName);
                                            }
                                        }
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    handle(StringArgumentType.getString(ctx, "target"));
                                    return 1;
                                })
                        )
                )
        );
    }

    /**
     * Options match ignoring case, so -HELP works. The dash check and the name lookup use the word
     * exactly as typed.
     */
    private static void handle(String target) {
        if (target.equalsIgnoreCase("-help")) {
            help();
        } else if (target.equalsIgnoreCase("-config")) {
            // The screen open when the command runs is passed as the parent. The config screen
            // opens at the next tick end through the pending slot.
            KiwiTierTaggerClient.scheduleScreen(new ConfigScreen(class_310.method_1551().field_1755));
        } else if (target.equalsIgnoreCase("-clear")) {
            KiwiTierTaggerClient.clearAndRefreshVisible();
        } else if (target.equalsIgnoreCase("-status")) {
            local(class_2561.method_43470("Selected mode: ").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(ModeRegistry.displayName(ModConfig.get().selectedMode))
                            .method_27692(class_124.field_1060)));
        } else if (target.equalsIgnoreCase("-toggle")) {
            // Flips the same flag as the toggle key and saves it, but shows no message.
            ModConfig.get().tierTagsEnabled = !ModConfig.get().tierTagsEnabled;
            ModConfig.save();
        } else if (target.startsWith("-")) {
            local(class_2561.method_43470("Unknown option. Use /kiwi -help").method_27692(class_124.field_1061));
        } else {
            KiwiTierTaggerClient.scheduleScreen(
                    new PlayerInspectionScreen(TierDataService.get().getOrLoad(target))
            );
        }
    }

    private static void help() {
        local(class_2561.method_43470("KiwiTierTagger Commands")
                .method_27695(class_124.field_1060, class_124.field_1067));
        line("/kiwi <player>", "View player tiers");
        line("/kiwi -config", "Open config");
        line("/kiwi -help", "Show help");
        line("/kiwi -clear", "Refresh visible players");
        line("/kiwi -status", "Show selected mode");
        line("/kiwi -toggle", "Toggle world tiers");
    }

    private static void line(String command, String description) {
        local(class_2561.method_43470(command).method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(" — " + description).method_27692(class_124.field_1063)));
    }

    /**
     * Adds the text to the local chat display only, and nothing is sent to the server.
     */
    private static void local(class_2561 text) {
        class_310.method_1551().field_1705.method_1743().method_1812(text);
    }
}
