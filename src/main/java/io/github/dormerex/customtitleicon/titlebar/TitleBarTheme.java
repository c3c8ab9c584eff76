package io.github.dormerex.customtitleicon.titlebar;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Which color scheme the Windows title bar follows; serialized to its
 * {@link #configValue() lowercase name} in the config file. */
public enum TitleBarTheme {
    /** Follow the Windows app theme. */
    SYSTEM,
    /** Always light. */
    LIGHT,
    /** Always dark. */
    DARK;

    /** The lowercase string used in the config file. */
    public String configValue() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Resolves a config string back to a theme, falling back to {@link #SYSTEM} for any unknown/blank value. */
    public static TitleBarTheme fromConfig(String value) {
        // Case and surrounding whitespace are ignored, so " Dark " resolves to DARK.
        String normalized = value.strip().toLowerCase(Locale.ROOT);
        return Arrays.stream(values())
                .filter(theme -> theme.configValue().equals(normalized))
                .findFirst()
                .orElse(SYSTEM);
    }

    /**
     * Follows declaration order, so the list reads system, light, dark.
     */
    public static final List<String> CONFIG_VALUES =
            Arrays.stream(values()).map(TitleBarTheme::configValue).toList();
}
