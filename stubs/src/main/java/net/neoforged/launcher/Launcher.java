// Part of the stand-in host (stubs/): starts the game as NeoForge's launcher would. Mixin runs for real with
// the mixin configs that every mods.toml on the class path lists; the game's main class then runs in a class
// loader that applies them.
package net.neoforged.launcher;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {

    private static final String GAME_MAIN = "net.minecraft.client.main.Main";

    private Launcher() {
    }

    /** Takes the game's arguments: --gameDir DIR, --username NAME, --fullscreen. */
    public static void main(String[] args) throws Throwable {
        System.setProperty("mixin.service", HostMixinService.class.getName());
        ClassLoader parent = Launcher.class.getClassLoader();
        List<ModFile> modFiles = ModFile.discover(parent);

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        modFiles.forEach(file -> file.mixinConfigs().forEach(Mixins::addConfiguration));
        HostMixinService.gotoDefaultPhase();

        String gameClass = GAME_MAIN.replace('.', '/') + ".class";
        String gameResource = parent.getResource(gameClass).toString();
        List<String> roots = new ArrayList<>();
        roots.add(gameResource.substring(0, gameResource.length() - gameClass.length()));
        modFiles.forEach(file -> roots.add(file.root()));
        GameClassLoader loader = new GameClassLoader(parent, roots, HostMixinService.createTransformer());
        HostMixinService.gameLoader = loader;
        Thread.currentThread().setContextClassLoader(loader);
        try {
            loader.loadClass(GAME_MAIN).getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
