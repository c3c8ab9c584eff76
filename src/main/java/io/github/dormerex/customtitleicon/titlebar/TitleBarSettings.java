package io.github.dormerex.customtitleicon.titlebar;

/** The Windows title-bar look resolved from the config. */
public record TitleBarSettings(TitleBarTheme theme, int captionColor, int textColor, int borderColor) {

    /**
     * Blank strings give the SYSTEM theme and SYSTEM_DEFAULT for every color, so hasColors() is
     * false.
     */
    public static final TitleBarSettings DEFAULT = parse("", "", "", "");

    /** Parses the raw config strings into COLORREF values; invalid entries fall back to the system default. */
    public static TitleBarSettings parse(String theme, String captionColor, String textColor, String borderColor) {
        // Each field falls back on its own; one bad color leaves the other entries as parsed.
        return new TitleBarSettings(
                TitleBarTheme.fromConfig(theme),
                TitleBarColor.toColorRef(captionColor),
                TitleBarColor.toColorRef(textColor),
                TitleBarColor.toColorRef(borderColor)
        );
    }

    /** Whether any explicit Windows 11 color override is present. */
    public boolean hasColors() {
        return captionColor != TitleBarColor.SYSTEM_DEFAULT
                || textColor != TitleBarColor.SYSTEM_DEFAULT
                || borderColor != TitleBarColor.SYSTEM_DEFAULT;
    }
}
