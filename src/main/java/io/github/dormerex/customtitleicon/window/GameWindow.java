package io.github.dormerex.customtitleicon.window;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.neoforged.fml.loading.FMLPaths;

import org.lwjgl.PointerBuffer;
import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

/**
 * Places the game window at startup and remembers it between runs.
 */
public final class GameWindow {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String STATE_FILE_NAME = "window-state.json";

    /**
     * Static, so observations from the whole session feed the single save on close.
     */
    private static final WindowStateTracker TRACKER = new WindowStateTracker();
    /**
     * Set only by startup placement; read later through maximizeAtStartup().
     */
    private static boolean maximizeAtStartup;

    private GameWindow() {}

    /**
     * Decides the size, placement and maximized state for this run and returns
     * the bounds to use, or empty to keep the default.
     *
     * <p>{@code current} is the window as it is now; it also serves as the
     * fallback when there is no primary monitor.
     */
    public static Optional<Bounds> placeAtStartup(long handle, WindowSettings settings, Bounds current) {
        try {
            WindowStateFile stateFile = stateFile();
            // Runs before the read so a state file left in the config directory is still used this
            // run.
            moveLegacyStateFile(stateFile);

            // With remembering off the file is not read at all, and only the settings decide.
            Optional<WindowState> saved = settings.rememberSize()
                    ? readState(stateFile)
                    : Optional.empty();
            // Work areas are in screen coordinates while the bounds here are client areas, so each
            // area is shrunk by the window frame.
            Frame frame = Frame.of(handle);
            List<Bounds> workAreas = workAreas().stream()
                    .map(frame::clientArea)
                    .toList();
            // current is already a client area, so it is used as is when there is no primary
            // monitor.
            Bounds primaryWorkArea = primaryWorkArea()
                    .map(frame::clientArea)
                    .orElse(current);

            Optional<WindowState> placement = WindowPlacement.atStartup(
                    settings, saved, current, primaryWorkArea, workAreas);

            placement.ifPresent(state -> {
                // Seeds the tracker so the save on close writes the chosen bounds even if no later
                // frame is observed; false stores them as the normal bounds.
                TRACKER.observe(state.bounds(), false);
                maximizeAtStartup = state.maximized();
                if (GLFW.glfwGetWindowAttrib(handle, GLFW.GLFW_MAXIMIZED) == GLFW.GLFW_TRUE) {
                    // Un-maximize so the chosen bounds apply; maximizeAtStartup brings it back.
                    GLFW.glfwRestoreWindow(handle);
                }
            });
            return placement.map(WindowState::bounds);
        } catch (RuntimeException e) {
            // A broken placement must never keep the game from starting.
            LOGGER.warn("Could not place the game window, keeping the default size", e);
            return Optional.empty();
        }
    }

    /**
     * Whether the window should be maximized once placed.
     */
    public static boolean maximizeAtStartup() {
        return maximizeAtStartup;
    }

    /**
     * Records the current window position and size for the save on close.
     *
     * <p>Skipped while the window is minimized. The maximized state rides along
     * with the bounds.
     */
    public static void observe(long handle, Bounds bounds) {
        // Skipping minimized frames keeps the last windowed bounds as the ones saved.
        if (GLFW.glfwGetWindowAttrib(handle, GLFW.GLFW_ICONIFIED) == GLFW.GLFW_TRUE) {
            return;
        }
        boolean maximized = GLFW.glfwGetWindowAttrib(handle, GLFW.GLFW_MAXIMIZED) == GLFW.GLFW_TRUE;
        TRACKER.observe(bounds, maximized);
    }

    /**
     * Writes the last observed window state. No-op until a windowed frame was observed, so a startup crash never clobbers the saved state.
     */
    public static void saveState() {
        // Nothing is written, and no path is resolved, before a frame with area has been observed.
        TRACKER.current().ifPresent(state -> {
            WindowStateFile stateFile = stateFile();
            try {
                stateFile.write(state);
            } catch (IOException e) {
                LOGGER.warn("Could not save the window size to {}", stateFile.file(), e);
            }
        });
    }

    /**
     * Picks up a state file left in the config directory. It is deleted when
     * the current file already exists.
     */
    private static void moveLegacyStateFile(WindowStateFile stateFile) {
        try {
            if (stateFile.moveLegacyFile()) {
                LOGGER.info("Moved the saved window size from {} to {}", stateFile.legacyFile(), stateFile.file());
            }
        } catch (IOException e) {
            LOGGER.warn("Could not move the saved window size from {} to {}", stateFile.legacyFile(), stateFile.file(), e);
        }
    }

    private static Optional<WindowState> readState(WindowStateFile stateFile) {
        try {
            Optional<String> json = stateFile.read();
            Optional<WindowState> state = json.flatMap(WindowState::fromJson);
            // A missing file stays silent; only a file that exists but does not parse is warned
            // about.
            if (json.isPresent() && state.isEmpty()) {
                LOGGER.warn("Ignoring {}, it does not contain a valid window size", stateFile.file());
            }
            return state;
        } catch (IOException e) {
            LOGGER.warn("Could not read the saved window size from {}", stateFile.file(), e);
            return Optional.empty();
        }
    }

    private static WindowStateFile stateFile() {
        return new WindowStateFile(
                FMLPaths.GAMEDIR.get().resolve("customtitleicon").resolve(STATE_FILE_NAME),
                FMLPaths.CONFIGDIR.get().resolve("customtitleicon").resolve(STATE_FILE_NAME));
    }

    /** The primary monitor's work area, or empty when there is no primary monitor. */
    private static Optional<Bounds> primaryWorkArea() {
        long monitor = GLFW.glfwGetPrimaryMonitor();
        // GLFW returns 0 when it finds no primary monitor.
        return monitor == 0L ? Optional.empty() : Optional.of(workArea(monitor));
    }

    private static List<Bounds> workAreas() {
        // Null when GLFW finds no monitors; the empty list then makes a saved window fall back to
        // centering.
        PointerBuffer monitors = GLFW.glfwGetMonitors();
        List<Bounds> areas = new ArrayList<>();
        if (monitors != null) {
            for (int i = 0; i < monitors.limit(); i++) {
                areas.add(workArea(monitors.get(i)));
            }
        }
        return areas;
    }

    /**
     * How much of a window is decoration rather than client area, used to
     * convert work areas into client coordinates.
     */
    private record Frame(int left, int top, int right, int bottom) {

        static Frame of(long handle) {
            int[] left = new int[1];
            int[] top = new int[1];
            int[] right = new int[1];
            int[] bottom = new int[1];
            // An undecorated window reports all zeros, which leaves the work areas unchanged.
            GLFW.glfwGetWindowFrameSize(handle, left, top, right, bottom);
            return new Frame(left[0], top[0], right[0], bottom[0]);
        }

        /** The part of a work area a client-coordinate window can occupy. */
        Bounds clientArea(Bounds workArea) {
            return workArea.shrunkBy(left, top, right, bottom);
        }
    }

    private static Bounds workArea(long monitor) {
        int[] x = new int[1];
        int[] y = new int[1];
        int[] width = new int[1];
        int[] height = new int[1];
        // The work area leaves out the taskbar and other docked bars.
        GLFW.glfwGetMonitorWorkarea(monitor, x, y, width, height);
        return new Bounds(x[0], y[0], width[0], height[0]);
    }
}
