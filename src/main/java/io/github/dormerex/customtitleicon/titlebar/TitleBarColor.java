package io.github.dormerex.customtitleicon.titlebar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the title-bar color options. Colors are written as {@code #RRGGBB} in
 * the config, but DWM expects the opposite channel order, so they are converted
 * to a COLORREF ({@code 0x00BBGGRR}).
 */
public final class TitleBarColor {

    /** Sentinel for "leave this aspect to the OS" ({@code DWMWA_COLOR_DEFAULT}). */
    public static final int SYSTEM_DEFAULT = 0xFFFFFFFF;

    /**
     * matches() requires the whole stripped string to fit, so exactly one # and six hex digits, no
     * shorthand or alpha.
     */
    private static final Pattern HEX = Pattern.compile("#([0-9A-Fa-f]{6})");

    private TitleBarColor() {}

    /** Whether {@code value} is blank (the system default) or a valid {@code #RRGGBB} color. */
    public static boolean isValid(String value) {
        return value.isBlank() || HEX.matcher(value.strip()).matches();
    }

    /** Converts a {@code #RRGGBB} color to a COLORREF, or {@link #SYSTEM_DEFAULT} when blank or invalid. */
    public static int toColorRef(String value) {
        Matcher matcher = HEX.matcher(value.strip());
        if (!matcher.matches()) {
            return SYSTEM_DEFAULT;
        }
        // Example: #FF8000 gives r=0xFF, g=0x80, b=0x00 and the COLORREF 0x000080FF.
        int rgb = Integer.parseInt(matcher.group(1), 16);
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        // The top byte is always zero, so no parsed color can equal SYSTEM_DEFAULT.
        return (b << 16) | (g << 8) | r;
    }
}
