/*
 * Checks window placement at startup: Bounds geometry, WindowPlacement's rules for saved state and
 * configured size, WindowStateTracker's memory of the normal bounds, the JSON form of WindowState,
 * and WindowStateFile's move out of the legacy folder. Bounds are x, y, width, height. Only the
 * first test creates a real hidden GLFW window; the rest use plain values with two side-by-side
 * monitor areas.
 */
package io.github.dormerex.customtitleicon.window;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class WindowTest {

    /**
     * LEFT is the primary monitor's area; RIGHT starts where LEFT ends, at x = 1920.
     */
    private static final Bounds LEFT = new Bounds(0, 0, 1920, 1040);
    private static final Bounds RIGHT = new Bounds(1920, 0, 1280, 984);
    private static final Bounds CURRENT = new Bounds(10, 10, 854, 480);

    @Test
    @EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
    void savedStateFromTheLegacyFolderPlacesAndMaximizesTheWindow(@TempDir Path gameDir) throws IOException {
        FMLPaths.loadAbsolutePaths(gameDir);
        // The legacy location is under config/customtitleicon; the current file is
        // gameDir/customtitleicon/window-state.json.
        Path legacy = gameDir.resolve("config/customtitleicon/window-state.json");
        Files.createDirectories(legacy.getParent());
        Files.writeString(legacy, new WindowState(new Bounds(200, 150, 640, 400), true).toJson());
        assertTrue(GLFW.glfwInit());
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        long window = GLFW.glfwCreateWindow(854, 480, "Placement", 0L, 0L);
        try {
            // remember_size is on, so the saved 640 by 400 bounds win over the configured 800 by
            // 600, and the saved maximized flag is kept.
            Optional<Bounds> placed = GameWindow.placeAtStartup(window, new WindowSettings(800, 600, false, true), CURRENT);

            assertEquals(Optional.of(new Bounds(200, 150, 640, 400)), placed);
            assertTrue(GameWindow.maximizeAtStartup());
            assertFalse(Files.exists(legacy));
            assertTrue(Files.exists(gameDir.resolve("customtitleicon/window-state.json")));
        } finally {
            GLFW.glfwDestroyWindow(window);
        }
    }

    @Test
    void boundsAreHalfOpenAndFitOrCenterInAnArea() {
        // Half-open: x runs from 0 up to but not including 1920, y up to 1039.
        assertTrue(LEFT.contains(0, 1039));
        assertFalse(LEFT.contains(1920, 0));
        assertTrue(RIGHT.contains(1920, 0));
        // Larger than RIGHT on both sides, so it is cut to RIGHT's size and moved into it, which
        // gives RIGHT itself.
        assertEquals(new Bounds(1920, 0, 1280, 984), new Bounds(3000, -50, 2000, 1000).fittedInto(RIGHT));
        assertEquals(new Bounds(100, 100, 300, 200), new Bounds(100, 100, 300, 200).fittedInto(LEFT));
        // Centering 854 by 480 in 1920 by 1040: (1920 - 854) / 2 = 533 and (1040 - 480) / 2 = 280.
        assertEquals(new Bounds(533, 280, 854, 480), CURRENT.centeredIn(LEFT));
        // Too large to center, so it is cut to the area and placed at its corner.
        assertEquals(new Bounds(0, 0, 1920, 1040), new Bounds(5, 5, 4000, 3000).centeredIn(LEFT));
    }

    @Test
    void startupPlacementRules() {
        WindowSettings remember = new WindowSettings(0, 0, false, true);
        // A saved window whose top edge is off every monitor is centered on the primary one.
        WindowState offScreen = new WindowState(new Bounds(5000, 100, 800, 600), true);
        // x = 5000 is past both monitors, which end at 3200, so 800 by 600 is centered on LEFT:
        // (1920 - 800) / 2 = 560 and (1040 - 600) / 2 = 220.
        assertEquals(Optional.of(new WindowState(new Bounds(560, 220, 800, 600), true)),
                WindowPlacement.atStartup(remember, Optional.of(offScreen), CURRENT, LEFT, List.of(LEFT, RIGHT)));
        // A saved window on the second monitor is only pulled into it.
        WindowState right = new WindowState(new Bounds(2500, 900, 800, 600), false);
        // The window overhangs RIGHT at 3300 and 1500, so it is pushed back to 3200 - 800 = 2400
        // and 984 - 600 = 384.
        assertEquals(Optional.of(new WindowState(new Bounds(2400, 384, 800, 600), false)),
                WindowPlacement.atStartup(remember, Optional.of(right), CURRENT, LEFT, List.of(LEFT, RIGHT)));
        // One dimension set keeps the other, and the window is centered.
        assertEquals(Optional.of(new WindowState(new Bounds(560, 280, 800, 480), false)),
                WindowPlacement.atStartup(new WindowSettings(800, 0, false, false), Optional.empty(), CURRENT, LEFT,
                        List.of(LEFT)));
        // Maximized without a size keeps the current bounds to restore to; nothing set keeps GLFW's placement.
        assertEquals(Optional.of(new WindowState(CURRENT, true)),
                WindowPlacement.atStartup(new WindowSettings(0, 0, true, false), Optional.empty(), CURRENT, LEFT,
                        List.of(LEFT)));
        assertEquals(Optional.empty(),
                WindowPlacement.atStartup(new WindowSettings(0, 0, false, true), Optional.empty(), CURRENT, LEFT,
                        List.of(LEFT)));
    }

    @Test
    void trackerKeepsTheNormalBoundsWhileMaximized(@TempDir Path dir) throws IOException {
        WindowStateTracker tracker = new WindowStateTracker();
        assertEquals(Optional.empty(), tracker.current());
        // The maximized bounds must not replace the normal ones, and the zero-sized observation
        // after it changes neither the bounds nor the maximized flag.
        tracker.observe(new Bounds(100, 100, 800, 600), false);
        tracker.observe(new Bounds(0, 0, 1920, 1040), true);
        tracker.observe(new Bounds(0, 0, 0, 0), false);
        // The state folder does not exist yet, so write must create it for the read below to
        // succeed.
        WindowStateFile file = new WindowStateFile(dir.resolve("state/window-state.json"), dir.resolve("old.json"));
        file.write(tracker.current().orElseThrow());

        assertEquals(Optional.of(new WindowState(new Bounds(100, 100, 800, 600), true)),
                file.read().flatMap(WindowState::fromJson));
    }

    @Test
    void stateJsonAcceptsAMissingFlagAndRefusesNoAreaOrMalformedText() {
        // A missing maximized key means false; zero width, a missing key and text that is not JSON
        // all give empty.
        assertEquals(Optional.of(new WindowState(new Bounds(1, 2, 3, 4), false)),
                WindowState.fromJson("{\"x\": 1, \"y\": 2, \"width\": 3, \"height\": 4}"));
        assertEquals(Optional.empty(), WindowState.fromJson("{\"x\": 1, \"y\": 2, \"width\": 0, \"height\": 4}"));
        assertEquals(Optional.empty(), WindowState.fromJson("{\"x\": 1, \"y\": 2, \"width\": 3}"));
        assertEquals(Optional.empty(), WindowState.fromJson("not json"));
    }

    @Test
    void legacyFileIsDeletedWhenTheCurrentOneExists(@TempDir Path dir) throws IOException {
        WindowStateFile file = new WindowStateFile(dir.resolve("window-state.json"), dir.resolve("legacy.json"));
        // With neither file present there is nothing to move, so false is returned.
        assertFalse(file.moveLegacyFile());
        Files.writeString(file.file(), "current");
        Files.writeString(file.legacyFile(), "legacy");

        // When both exist the legacy file is deleted, not moved, and the current file keeps its
        // content.
        assertFalse(file.moveLegacyFile());
        assertFalse(Files.exists(file.legacyFile()));
        assertEquals(Optional.of("current"), file.read());
    }
}
