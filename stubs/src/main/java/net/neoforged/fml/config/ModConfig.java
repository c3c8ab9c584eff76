// Stand-in for NeoForge's ModConfig (stubs/): one registered config file, loaded into its spec, watched
// for edits, with ModConfigEvent.Loading and .Reloading posted on the mod's bus.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.FileWatcher;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;

public final class ModConfig {

    private static final Logger LOGGER = LogUtils.getLogger();

    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;
    private final ModContainer container;
    /** The file's text as last loaded, so the host's own rewrite and repeated events do not reload. */
    private String loadedText;

    public ModConfig(Type type, ModConfigSpec spec, String fileName, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
        this.container = container;
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    private Path getFullPath() {
        return FMLPaths.CONFIGDIR.get().resolve(fileName);
    }

    /** Loads the file (created with the defaults when missing), posts Loading, then watches the file. */
    public void load() {
        Path file = getFullPath();
        try {
            loadedText = spec.load(file);
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Could not load config {}, using the defaults", file, e);
        }
        container.getEventBus().post(new ModConfigEvent.Loading());
        FileWatcher.defaultInstance().addWatchFuture(file, this::onFileChanged).join();
    }

    private synchronized void onFileChanged() {
        Path file = getFullPath();
        try {
            if (!Files.exists(file) || Files.readString(file).equals(loadedText)) {
                return;
            }
            loadedText = spec.load(file);
            LOGGER.info("Reloaded config {}", file);
            container.getEventBus().post(new ModConfigEvent.Reloading());
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Could not reload config {}", file, e);
        }
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP
    }
}
