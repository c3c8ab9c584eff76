package io.github.dormerex.customtitleicon.window;

import java.util.List;
import java.util.Optional;

/**
 * Decides how the game window is placed at startup.
 *
 * <p>Works on plain bounds; the caller does the GLFW conversion.
 */
public final class WindowPlacement {

    private WindowPlacement() {}

    /**
     * What the window should be for this run, or empty when GLFW's own
     * placement is to be kept as is.
     *
     * @param saved where the window ended last run, when the feature is on
     * @param current the window's current size and position, kept when no
     *            initial size is configured
     * @param primaryWorkArea the primary monitor's work area, where a new
     *            window is centered
     * @param allWorkAreas every connected monitor's work area, used to tell
     *            whether a saved window is still reachable
     */
    public static Optional<WindowState> atStartup(
            WindowSettings settings,
            Optional<WindowState> saved,
            Bounds current,
            Bounds primaryWorkArea,
            List<Bounds> allWorkAreas) {
        // A saved state takes precedence over the initial size and start-maximized options.
        if (settings.rememberSize() && saved.isPresent()) {
            return Optional.of(restore(saved.get(), primaryWorkArea, allWorkAreas));
        }

        // Either dimension alone counts; the other keeps the current size.
        boolean sizeSet = settings.initialWidth() > 0 || settings.initialHeight() > 0;
        // With nothing configured, empty leaves GLFW's own placement untouched.
        if (!sizeSet && !settings.startMaximized()) {
            return Optional.empty();
        }

        // Start-maximized without a size keeps the current bounds as the size to restore from
        // maximized.
        Bounds bounds = sizeSet
                ? initialBounds(settings, current).centeredIn(primaryWorkArea)
                : current;
        return Optional.of(new WindowState(bounds, settings.startMaximized()));
    }

    /**
     * The work area that contains the center of the window's top edge, or
     * empty when it is off every monitor.
     */
    public static Optional<Bounds> workAreaUnderTopEdge(Bounds window, List<Bounds> allWorkAreas) {
        // Testing the top edge's center means a window whose title bar is on a monitor counts as
        // reachable.
        int topCenterX = window.x() + window.width() / 2;
        return allWorkAreas.stream()
                .filter(area -> area.contains(topCenterX, window.y()))
                .findFirst();
    }

    /**
     * A saved window brought back into view, or centered on the primary monitor
     * when its monitor is gone. The maximized flag is kept either way.
     */
    private static WindowState restore(WindowState saved, Bounds primaryWorkArea, List<Bounds> allWorkAreas) {
        Bounds bounds = workAreaUnderTopEdge(saved.bounds(), allWorkAreas)
                .map(saved.bounds()::fittedInto)
                .orElseGet(() -> saved.bounds().centeredIn(primaryWorkArea));
        return new WindowState(bounds, saved.maximized());
    }

    private static Bounds initialBounds(WindowSettings settings, Bounds current) {
        return current.withSize(
                settings.initialWidth() > 0 ? settings.initialWidth() : current.width(),
                settings.initialHeight() > 0 ? settings.initialHeight() : current.height());
    }
}
