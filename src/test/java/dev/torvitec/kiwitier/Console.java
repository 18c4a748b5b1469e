/*
 * The static block starts ConsoleClient once as Steve, with the web API answers in webapis.json,
 * and keeps its output and first config; run then feeds lines to ConsoleClient.handle and returns
 * what they printed.
 */
package dev.torvitec.kiwitier;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.ConsoleClient;

/** Drives the mod as the console client does: started once, then console lines, each with its tick. */
final class Console {
    static final Path CONFIG = Path.of("config/kiwitier-tagger.json");
    static final String START, START_CONFIG;

    static {
        try {
            // Deleting first makes START_CONFIG the file the mod writes for itself on start.
            Files.deleteIfExists(CONFIG);
            START = capture(() -> ConsoleClient.start("Steve", Path.of(Console.class.getResource("/webapis.json").toURI())));
            START_CONFIG = Files.readString(CONFIG);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    interface Step { void run() throws Exception; }

    static String capture(Step step) throws Exception {
        PrintStream old = System.out;
        var out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        // System.out is put back even when a step throws, so output from later code is not lost.
        try { step.run(); } finally { System.setOut(old); }
        return out.toString(StandardCharsets.UTF_8);
    }

    static String run(String... lines) throws Exception {
        return capture(() -> { for (String line : lines) ConsoleClient.handle(line); });
    }

    /** Writes a config file and loads it; "{}" gives the defaults. */
    static void config(String json) throws Exception {
        Files.writeString(CONFIG, json);
        dev.torvitec.kiwitier.config.ModConfig.load();
    }
}
