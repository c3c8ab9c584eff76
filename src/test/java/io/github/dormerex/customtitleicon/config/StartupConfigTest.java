/*
 * Checks StartupConfig.read, which reads the config file straight from FML's config folder, so it
 * works before any config system is loaded. One test gives valid values and expects them back; the
 * other gives values of the wrong kind, then deletes the file, and expects zeros, false, empty or
 * the defaults instead of errors.
 */
package io.github.dormerex.customtitleicon.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.dormerex.customtitleicon.titlebar.TitleBarSettings;
import io.github.dormerex.customtitleicon.window.WindowSettings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupConfigTest {

    @TempDir
    Path gameDir;

    @Test
    void startupSettingsAreReadFromTheFile() throws IOException {
        write("""
                [icon]
                file = "pictures/mine.png"
                [titlebar]
                theme = "dark"
                caption_color = "#FF8000"
                [window]
                initial_width = 1280
                initial_height = 720
                start_maximized = true
                remember_size = true
                """);
        // TitleBarSettings.parse is used for the expected value so this test does not depend on
        // how colours become numbers.
        assertEquals(new StartupConfig(Optional.of("pictures/mine.png"),
                        TitleBarSettings.parse("dark", "#FF8000", "", ""), new WindowSettings(1280, 720, true, true)),
                StartupConfig.read());
    }

    @Test
    void rawValuesOfTheWrongKindGiveZeroFalseOrEmpty() throws IOException {
        // Each value is of the wrong kind or out of range: a number where a path belongs, a
        // negative width, a fraction and a quoted boolean; remember_size is left out.
        write("""
                [icon]
                file = 5
                [window]
                initial_width = -5
                initial_height = 1280.7
                start_maximized = "true"
                """);
        StartupConfig config = StartupConfig.read();
        assertEquals(Optional.empty(), config.iconFile());
        // The expected values: -5 becomes 0, 1280.7 is cut to 1280, the quoted "true" gives false
        // and the missing key gives false.
        assertEquals(new WindowSettings(0, 1280, false, false), config.window());

        // With no file at all read must still return the defaults rather than throw.
        Files.delete(FMLPaths.CONFIGDIR.get().resolve(ClientConfig.FILE_NAME));
        assertEquals(new StartupConfig(Optional.empty(), TitleBarSettings.DEFAULT, WindowSettings.DEFAULT),
                StartupConfig.read());
    }

    private void write(String toml) throws IOException {
        // Points FMLPaths.CONFIGDIR at this test's directory; read takes no path, so this must run
        // before it.
        FMLPaths.loadAbsolutePaths(gameDir);
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        Files.writeString(FMLPaths.CONFIGDIR.get().resolve(ClientConfig.FILE_NAME), toml);
    }
}
