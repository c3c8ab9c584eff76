// Stand-in for NeoForge's mod loading (stubs/): constructs each @Mod class for the client, then loads
// the client configs the mods registered and watches their files.
package net.neoforged.fml;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.launcher.ModFile;

import org.slf4j.Logger;

public final class ModLoader {

    private static final Logger LOGGER = LogUtils.getLogger();

    private ModLoader() {
    }

    public static void loadMods() {
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (ModFile file : ModFile.discover(loader)) {
            for (String className : file.annotatedClasses("Lnet/neoforged/fml/common/Mod;")) {
                construct(className, loader);
            }
        }
        // Only CLIENT configs are loaded here; NeoForge also loads COMMON configs while mods load,
        // and it loads STARTUP configs as soon as they are registered.
        for (ModContainer container : ModList.get().getMods()) {
            container.getConfigs().stream()
                    .filter(config -> config.getType() == ModConfig.Type.CLIENT)
                    .forEach(ModConfig::load);
        }
    }

    private static void construct(String className, ClassLoader loader) {
        try {
            Class<?> modClass = Class.forName(className, true, loader);
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null || !Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                return;
            }
            ModContainer container = ModList.get().getModContainerById(mod.value()).orElseThrow(
                    () -> new IllegalStateException(className + " names mod " + mod.value() + ", which no mods.toml lists"));
            Constructor<?> constructor = modClass.getConstructors()[0];
            Object[] arguments = Arrays.stream(constructor.getParameterTypes())
                    .map(type -> argument(type, container))
                    .toArray();
            LOGGER.info("Constructing mod {} ({})", mod.value(), className);
            constructor.newInstance(arguments);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + className, e);
        }
    }

    private static Object argument(Class<?> type, ModContainer container) {
        for (Object candidate : List.of(container.getEventBus(), container, Dist.CLIENT)) {
            if (type.isInstance(candidate)) {
                return candidate;
            }
        }
        throw new IllegalArgumentException("A mod constructor cannot take " + type.getName());
    }
}
