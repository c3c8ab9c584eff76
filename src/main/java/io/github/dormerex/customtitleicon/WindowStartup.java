package io.github.dormerex.customtitleicon;

import io.github.dormerex.customtitleicon.config.StartupConfig;
import io.github.dormerex.customtitleicon.icon.WindowIcon;
import io.github.dormerex.customtitleicon.titlebar.TitleBar;
import io.github.dormerex.customtitleicon.window.Bounds;
import io.github.dormerex.customtitleicon.window.GameWindow;

import java.util.Optional;

/**
 * Window setup done at startup, using the config file read directly from disk.
 */
public final class WindowStartup {

    /**
     * Read lazily and at most once, since read() never returns null; placeWindow and
     * applyAppearanceOnce share the same snapshot.
     */
    private static StartupConfig config;
    private static boolean appearanceApplied;

    private WindowStartup() {
    }

    /**
     * Places the window at startup per the config, returning the bounds the game should use.
     */
    public static Optional<Bounds> placeWindow(long window, Bounds current) {
        return GameWindow.placeAtStartup(window, config().window(), current);
    }

    /** Applies the title bar theme and the window icon once. Returns whether the icon was applied. */
    public static boolean applyAppearanceOnce(long window) {
        if (appearanceApplied) {
            return false;
        }
        // The flag is set before applying, so a failing apply is not retried and every later call
        // returns false.
        appearanceApplied = true;
        TitleBar.apply(window, config().titleBar());
        // With no file key, the icon is left alone and this returns false.
        return config().iconFile().map(file -> WindowIcon.showAtStartup(window, file)).orElse(false);
    }

    private static StartupConfig config() {
        if (config == null) {
            config = StartupConfig.read();
        }
        return config;
    }
}
