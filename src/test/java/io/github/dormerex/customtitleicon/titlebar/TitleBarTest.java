/*
 * Checks that TitleBar does nothing harmful off Windows, and how colour strings and theme names
 * are turned into settings.
 */
package io.github.dormerex.customtitleicon.titlebar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.lwjgl.glfw.GLFW;

class TitleBarTest {

    @Test
    @EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
    void titleBarIsLeftAloneOutsideWindows() {
        assertTrue(GLFW.glfwInit());
        // No graphics API and a hidden window: the test only needs a handle to pass to TitleBar.
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        long window = GLFW.glfwCreateWindow(100, 100, "Title bar", 0L, 0L);
        try {
            TitleBar.apply(window, TitleBarSettings.parse("system", "#102030", "", ""));
            TitleBar.reapply(window);
            // Passes if none of the three calls throws on a non-Windows system.
            TitleBar.onFocusGained(window);
        } finally {
            GLFW.glfwDestroyWindow(window);
        }
    }

    @Test
    void colorsBecomeColorRefsAndAnythingElseTheSystemDefault() {
        // COLORREF puts red in the low byte: #FF8000 becomes 0x000080FF, and surrounding spaces
        // are ignored.
        assertEquals(0x000080FF, TitleBarColor.toColorRef(" #FF8000 "));
        assertEquals(0x00563412, TitleBarColor.toColorRef("#123456"));
        // Empty text, colour names, 3 or 8 digits and a doubled hash all give the system default.
        for (String invalid : new String[] {"", "red", "#FFF", "#FF8000AA", "##FF8000"}) {
            assertEquals(TitleBarColor.SYSTEM_DEFAULT, TitleBarColor.toColorRef(invalid), invalid);
        }
        // Blank text is valid as it means the default; a colour name is not.
        assertTrue(TitleBarColor.isValid(" "));
        assertFalse(TitleBarColor.isValid("red"));
    }

    @Test
    void themesParseLooselyAndFallBackToSystem() {
        assertEquals(TitleBarTheme.DARK, TitleBarTheme.fromConfig(" Dark "));
        assertEquals(TitleBarTheme.SYSTEM, TitleBarTheme.fromConfig("blue"));
        TitleBarSettings settings = TitleBarSettings.parse("light", "red", "", "#000000");
        assertEquals(new TitleBarSettings(TitleBarTheme.LIGHT, TitleBarColor.SYSTEM_DEFAULT,
                TitleBarColor.SYSTEM_DEFAULT, 0), settings);
        // "#000000" gives the value 0, not the default, which is enough for hasColors to be true.
        assertTrue(settings.hasColors());
        assertFalse(TitleBarSettings.DEFAULT.hasColors());
    }
}
