package io.github.dormerex.customtitleicon;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The stand-in game started with this mod in its own process, driven by typed commands as a player would. */
final class Game implements AutoCloseable {

    private final Process process;
    private final Writer commands;
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    private Game(Process process) {
        this.process = process;
        this.commands = process.outputWriter(StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                output.lines().forEach(lines::add);
            } catch (IOException ignored) {
                // the game ended
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Starts the game in {@code gameDir}, with {@code config} as the mod's config file when not null. */
    static Game start(Path gameDir, String config) throws IOException {
        if (config != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(configFile(gameDir), config);
        }
        return new Game(new ProcessBuilder(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "--enable-native-access=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"),
                "net.neoforged.launcher.Launcher",
                "--gameDir", gameDir.toString(),
                "--username", "Dev")
                .redirectErrorStream(true)
                .start());
    }

    static Path configFile(Path gameDir) {
        return gameDir.resolve("config/customtitleicon-client.toml");
    }

    /** What xprop prints of a property of the window with this title. */
    static String windowProperty(String title, String property) throws IOException {
        return new String(new ProcessBuilder("xprop", "-len", "9999999", "-name", title, property)
                .start().getInputStream().readAllBytes());
    }

    void send(String command) throws IOException {
        commands.write(command + "\n");
        commands.flush();
    }

    /** Waits for an output line holding {@code text}. */
    String await(String text) throws InterruptedException {
        for (String line; (line = lines.poll(20, TimeUnit.SECONDS)) != null; ) {
            if (line.contains(text)) {
                return line;
            }
        }
        return fail("The game printed no line with: " + text);
    }

    @Override
    public void close() throws Exception {
        if (process.isAlive()) {
            send("quit");
        }
        if (!process.waitFor(20, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }
}
