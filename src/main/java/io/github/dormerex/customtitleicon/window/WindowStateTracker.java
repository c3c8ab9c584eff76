package io.github.dormerex.customtitleicon.window;

import java.util.Optional;

/**
 * Keeps the latest observed window state so it can be saved later.
 */
public final class WindowStateTracker {

    /**
     * Null until the first observation with area.
     */
    private Bounds normalBounds;
    private boolean maximized;

    /**
     * Records the frame after the window moved, resized or changed maximized
     * state.
     *
     * <p>While maximized, the bounds only replace the normal ones when none
     * are known yet, so restoring into windowed mode keeps the last normal
     * size. Bounds without area are ignored.
     */
    public void observe(Bounds bounds, boolean maximizedState) {
        if (!bounds.hasArea()) {
            return;
        }
        // Example: normal 800x600, then maximized 1920x1040; 800x600 is kept and only the flag
        // changes.
        if (!maximizedState || normalBounds == null) {
            normalBounds = bounds;
        }
        // The flag always follows the latest frame, so it is saved alongside the last normal
        // bounds.
        maximized = maximizedState;
    }

    /** Empty until a frame with area has been observed. */
    public Optional<WindowState> current() {
        return Optional.ofNullable(normalBounds).map(bounds -> new WindowState(bounds, maximized));
    }
}
