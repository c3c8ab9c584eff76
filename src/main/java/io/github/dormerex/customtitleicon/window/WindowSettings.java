package io.github.dormerex.customtitleicon.window;

/** The window options resolved from the config. */
public record WindowSettings(int initialWidth, int initialHeight, boolean startMaximized, boolean rememberSize) {

    /** No initial size, not maximized, nothing remembered. */
    public static final WindowSettings DEFAULT = new WindowSettings(0, 0, false, false);
}
