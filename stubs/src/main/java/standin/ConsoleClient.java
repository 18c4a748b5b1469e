// Stand-in host: does the game's and Fabric Loader's part in a terminal. It loads the mod's
// entrypoints from fabric.mod.json, puts the player in a world, then runs one console line per
// client tick (see the README for the lines it takes). The web API stand-in starts first.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_746;

public final class ConsoleClient {
    public static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    public static final List<ModMenuApi> MOD_MENU = new ArrayList<>();
    private static final FabricClientCommandSource SOURCE = new FabricClientCommandSource() {};

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        String username = "Steve", data = "../stubs/data/players.json";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--username")) username = args[i + 1];
            if (args[i].equals("--data")) data = args[i + 1];
        }
        start(username, Path.of(data));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) handle(line);
        System.exit(0);
    }

    /** Starts the web APIs, puts the player in a connected world, then starts the mod as Fabric Loader does. */
    public static void start(String username, Path data) throws Exception {
        WebApis.start(data);
        class_310 client = class_310.method_1551();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8)), username);
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687, profile);
        client.field_1687.players.add(client.field_1724);
        client.network = new class_634();
        client.network.entries.add(new class_640(profile, false));
        var urls = ConsoleClient.class.getClassLoader().getResources("fabric.mod.json");
        while (urls.hasMoreElements()) {
            JsonObject entrypoints;
            try (var reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
            }
            for (JsonElement e : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(e)).onInitializeClient();
            if (entrypoints.has("modmenu")) for (JsonElement e : entrypoints.getAsJsonArray("modmenu")) MOD_MENU.add((ModMenuApi) create(e));
        }
        ClientCommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, new net.minecraft.class_7157() {});
    }

    private static Object create(JsonElement name) throws Exception {
        // Only plain class-name strings are instantiated, through a no-argument constructor;
        // Fabric Loader also takes object entries and Class::member references.
        return Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
    }

    /** Runs one console line, then one client tick. */
    public static void handle(String line) throws Exception {
        class_310 client = class_310.method_1551();
        String[] w = line.trim().split(" ");
        String rest = line.trim().substring(w[0].length()).trim();
        try {
            // A command that no client command claims ends as an [error] line here, where the game
            // would send it to the server.
            if (line.startsWith("/")) DISPATCHER.execute(line.substring(1), SOURCE);
            else if (w[0].equals("suggest")) System.out.println("[suggest] " + String.join(" ", DISPATCHER.suggest(rest.replaceFirst("^/", ""), SOURCE)));
            else if (w[0].equals("key")) class_304.press(Integer.parseInt(w[1]));
            else if (w[0].equals("join")) join(w[1], Double.parseDouble(w[2]), w.length > 3 ? UUID.fromString(w[3].replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5")) : null);
            else if (w[0].equals("click")) click(client, rest);
            else if (w[0].equals("esc") && client.field_1755 != null) client.field_1755.method_25419();
            else if (w[0].equals("modmenu")) for (ModMenuApi api : MOD_MENU) client.method_1507(api.getModConfigScreenFactory().create(client.field_1755));
            else if (w[0].equals("render") && client.field_1755 != null) client.field_1755.method_25394(new class_332(), 0, 0, 0);
            else if (w[0].equals("wait")) Thread.sleep(Long.parseLong(w[1]));
        } catch (CommandSyntaxException e) {
            System.out.println("[error] " + e.getMessage());
        }
        // Exactly one END_CLIENT_TICK fires per console line, blank or unknown ones included,
        // whereas the game ticks twenty times a second.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    private static void join(String name, double distance, UUID id) {
        class_310 client = class_310.method_1551();
        GameProfile profile = new GameProfile(id, name);
        client.network.entries.add(new class_640(profile, false));
        var player = new net.minecraft.class_1657(client.field_1687, profile);
        player.x = distance;
        client.field_1687.players.add(player);
    }

    /**
     * Presses the first button whose label starts with the given text; in the game, a click goes
     * by mouse position.
     */
    private static void click(class_310 client, String label) {
        if (client.field_1755 == null) return;
        for (class_4185 b : List.copyOf(client.field_1755.buttons)) {
            if (b.method_25369().getString().startsWith(label)) { b.method_25306(); return; }
        }
        System.out.println("[error] no button " + label);
    }
}
