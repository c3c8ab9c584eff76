/*
 * Reads the client TOML file directly with NightConfig at startup, keeping only the icon, title
 * bar and window entries. Each entry is looked up by the keys ClientConfig defines and
 * type-checked. A missing or mistyped entry becomes empty, "", 0 or false. Any I/O or runtime
 * error while reading gives MISSING instead. WindowStartup reads this once and caches it.
 */
package io.github.dormerex.customtitleicon.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import io.github.dormerex.customtitleicon.titlebar.TitleBarSettings;
import io.github.dormerex.customtitleicon.window.WindowSettings;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;

import net.neoforged.fml.loading.FMLPaths;

/**
 * The mod's client config, read directly from the file for use at startup, apart from NeoForge's
 * config system. Titles are not read. A missing or unreadable file gives the defaults.
 */
public record StartupConfig(Optional<String> iconFile, TitleBarSettings titleBar, WindowSettings window) {

    /**
     * Holds no icon path, so with no readable file no icon is shown at startup. This differs from
     * ClientConfig, whose default is DEFAULT_ICON_FILE.
     */
    private static final StartupConfig MISSING = new StartupConfig(
            Optional.empty(),
            TitleBarSettings.DEFAULT,
            WindowSettings.DEFAULT);

    public static StartupConfig read() {
        // The path is FILE_NAME inside the FML config folder. Try-with-resources closes the reader
        // on both success and failure.
        try (Reader reader = Files.newBufferedReader(FMLPaths.CONFIGDIR.get().resolve(ClientConfig.FILE_NAME),
                StandardCharsets.UTF_8)) {
            return from(TomlFormat.instance().createParser().parse(reader));
        } catch (IOException | RuntimeException ignored) {
            return MISSING;
        }
    }

    /**
     * Missing title bar entries become empty strings, which go to the same TitleBarSettings.parse
     * that ClientConfig uses.
     */
    private static StartupConfig from(UnmodifiableConfig config) {
        return new StartupConfig(
                string(config, ClientConfig.ICON, ClientConfig.ICON_FILE),
                TitleBarSettings.parse(
                        string(config, ClientConfig.TITLE_BAR, ClientConfig.THEME).orElse(""),
                        string(config, ClientConfig.TITLE_BAR, ClientConfig.CAPTION_COLOR).orElse(""),
                        string(config, ClientConfig.TITLE_BAR, ClientConfig.TEXT_COLOR).orElse(""),
                        string(config, ClientConfig.TITLE_BAR, ClientConfig.BORDER_COLOR).orElse("")),
                new WindowSettings(
                        size(config, ClientConfig.INITIAL_WIDTH),
                        size(config, ClientConfig.INITIAL_HEIGHT),
                        flag(config, ClientConfig.START_MAXIMIZED),
                        flag(config, ClientConfig.REMEMBER_SIZE)));
    }

    /**
     * Any Number is accepted and negatives are raised to 0. Example: -5 gives 0, 1280.0 gives
     * 1280, and the string "800" gives 0.
     */
    private static int size(UnmodifiableConfig config, String key) {
        return config.get(List.of(ClientConfig.WINDOW, key)) instanceof Number number
                ? Math.max(0, number.intValue()) : 0;
    }

    /**
     * Only a real TOML boolean counts. A missing entry, or the string "true", gives false.
     */
    private static boolean flag(UnmodifiableConfig config, String key) {
        return config.get(List.of(ClientConfig.WINDOW, key)) instanceof Boolean value && value;
    }

    /**
     * Keys are looked up as a two-part path, for example [icon, file]. A non-string value gives
     * empty, as a missing one does.
     */
    private static Optional<String> string(UnmodifiableConfig config, String section, String key) {
        return config.get(List.of(section, key)) instanceof String value ? Optional.of(value) : Optional.empty();
    }
}
