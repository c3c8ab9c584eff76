// Stand-in for Minecraft's client entry point (stubs/): --gameDir, --username and --fullscreen, then the game.
package net.minecraft.client.main;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.neoforged.fml.loading.FMLPaths;

public final class Main {

    private Main() {
    }

    public static void main(String[] args) {
        Path gameDir = Path.of(".");
        String username = "Player";
        boolean fullscreen = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Path.of(args[++i]);
                case "--username" -> username = args[++i];
                case "--fullscreen" -> fullscreen = true;
                // Unknown arguments throw here, unlike Minecraft's Main, which accepts options it
                // does not recognize and only logs them as ignored.
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        FMLPaths.loadAbsolutePaths(gameDir);
        new Minecraft(new User(username), fullscreen).run();
        System.exit(0);
    }
}
