package io.github.dormerex.customtitleicon.titlebar;

import com.mojang.logging.LogUtils;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;
import com.sun.jna.ptr.IntByReference;

import io.github.dormerex.customtitleicon.window.WindowFocus;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

public final class TitleBar {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * DWM attribute ids for DwmSetWindowAttribute; the dark-mode ids take 0 or 1, the color ids a
     * COLORREF.
     */
    private static final int USE_IMMERSIVE_DARK_MODE = 20;
    private static final int USE_IMMERSIVE_DARK_MODE_BEFORE_20H1 = 19;
    private static final int BORDER_COLOR = 34;
    private static final int CAPTION_COLOR = 35;
    private static final int TEXT_COLOR = 36;

    /**
     * Below the first build nothing is styled; below the second only the theme is applied.
     */
    private static final int FIRST_DARK_MODE_BUILD = 17763;
    private static final int FIRST_COLOR_BUILD = 22000;

    // Only makes Windows redraw the frame.
    private static final int REDRAW_FRAME_ONLY = WinUser.SWP_NOSIZE | WinUser.SWP_NOMOVE | WinUser.SWP_NOZORDER
            | WinUser.SWP_NOACTIVATE | WinUser.SWP_FRAMECHANGED;

    private static TitleBarSettings settings;
    /**
     * -1 means not looked up yet; any non-Windows platform is stored as 0, which fails the build
     * check.
     */
    private static int windowsBuild = -1;
    private static boolean darkApplied;
    /**
     * Set on the first failure and never cleared, so every later update does nothing for the rest
     * of the run.
     */
    private static boolean failed;
    /**
     * Keeps the unsupported-colors notice to a single log line per run.
     */
    private static boolean colorsUnsupportedReported;

    private TitleBar() {}

    /** Stores {@code settings} and applies it to the GLFW window. */
    public static void apply(long windowHandle, TitleBarSettings settings) {
        TitleBar.settings = settings;
        update(windowHandle);
    }

    /** Re-applies the previously loaded settings to {@code windowHandle}. */
    public static void reapply(long windowHandle) {
        if (settings != null) {
            update(windowHandle);
        }
    }

    /**
     * Re-syncs {@code theme = system} when the OS theme is changed while the
     * game was not focused. No-op for {@code light}/{@code dark} or when the OS
     * theme already matches what is applied.
     */
    public static void onFocusGained(long windowHandle) {
        if (settings == null
                || settings.theme() != TitleBarTheme.SYSTEM
                || failed
                || !isSupported()) {
            return;
        }
        // darkApplied holds what the last update chose, so this only re-applies when the OS theme
        // has flipped since.
        if (WindowsRegistry.appsUseDarkTheme() != darkApplied) {
            update(windowHandle);
        }
    }

    private static void update(long windowHandle) {
        if (failed || !isSupported()) {
            return;
        }
        try {
            WinDef.HWND hwnd = WindowFocus.handle(windowHandle);
            // Stored before the DWM calls so onFocusGained compares against the theme last chosen.
            darkApplied = isDark(settings.theme());

            setDarkMode(hwnd, darkApplied);
            applyColors(hwnd);

            // Forces a frame repaint so the new attributes show at once instead of on the next
            // redraw.
            User32.INSTANCE.SetWindowPos(hwnd, null, 0, 0, 0, 0, REDRAW_FRAME_ONLY);
        } catch (RuntimeException | LinkageError e) {
            // A broken JNA load must not crash the client.
            failed = true;
            LOGGER.warn("Could not change the title bar, leaving the system default", e);
        }
    }

    /** Whether the platform and Windows build can be styled at all. */
    private static boolean isSupported() {
        if (windowsBuild < 0) {
            // Looked up once per run and cached.
            windowsBuild = GLFW.glfwGetPlatform() == GLFW.GLFW_PLATFORM_WIN32
                    ? WindowsRegistry.buildNumber()
                    : 0;
        }
        return windowsBuild >= FIRST_DARK_MODE_BUILD;
    }

    private static boolean isDark(TitleBarTheme theme) {
        return switch (theme) {
            case SYSTEM -> WindowsRegistry.appsUseDarkTheme();
            case LIGHT -> false;
            case DARK -> true;
        };
    }

    private static void setDarkMode(WinDef.HWND hwnd, boolean dark) {
        int value = dark ? 1 : 0;
        // Older builds use a different attribute id; try the new one first.
        if (!setAttribute(hwnd, USE_IMMERSIVE_DARK_MODE, value)) {
            // The fallback's result is not checked; if it fails too, the theme is simply not
            // applied.
            setAttribute(hwnd, USE_IMMERSIVE_DARK_MODE_BEFORE_20H1, value);
        }
    }

    private static void applyColors(WinDef.HWND hwnd) {
        // All three are sent even when unset, so SYSTEM_DEFAULT hands an aspect back to the OS
        // after an earlier override.
        if (windowsBuild >= FIRST_COLOR_BUILD) {
            setAttribute(hwnd, CAPTION_COLOR, settings.captionColor());
            setAttribute(hwnd, TEXT_COLOR, settings.textColor());
            setAttribute(hwnd, BORDER_COLOR, settings.borderColor());
        } else if (settings.hasColors() && !colorsUnsupportedReported) {
            colorsUnsupportedReported = true;
            LOGGER.info("Title bar colors need Windows 11, only the theme is applied");
        }
    }

    private static boolean setAttribute(WinDef.HWND hwnd, int attribute, int value) {
        // The size is the 4 bytes of the int the reference points to; a negative HRESULT counts as
        // failure.
        return DwmApi.INSTANCE.DwmSetWindowAttribute(hwnd, attribute, new IntByReference(value), Integer.BYTES) >= 0;
    }
}
