package io.github.dormerex.customtitleicon.window;

/** An axis-aligned rectangle. */
public record Bounds(int x, int y, int width, int height) {

    /** Whether the point lies inside the rectangle, right and bottom edges excluded. */
    public boolean contains(int pointX, int pointY) {
        // Half-open, so two monitors sharing an edge never both contain the same point.
        return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
    }

    public boolean hasArea() {
        return width > 0 && height > 0;
    }

    public Bounds shrunkBy(int left, int top, int right, int bottom) {
        // Each size stays at least 1, so a frame larger than the area still leaves a rectangle
        // with area.
        return new Bounds(x + left, y + top, Math.max(1, width - left - right), Math.max(1, height - top - bottom));
    }

    public Bounds withSize(int newWidth, int newHeight) {
        return new Bounds(x, y, newWidth, newHeight);
    }

    /**
     * Moves and resizes the rectangle just enough to lie inside {@code area}.
     * The size is capped first, so the move can always succeed.
     */
    public Bounds fittedInto(Bounds area) {
        // Example: a 2000-wide window at x=3000 fitted into an area at x=0 with width 1920 becomes
        // 1920 wide at x=0.
        int fittedWidth = Math.min(width, area.width);
        int fittedHeight = Math.min(height, area.height);
        return new Bounds(
                Math.clamp(x, area.x, area.x + area.width - fittedWidth),
                Math.clamp(y, area.y, area.y + area.height - fittedHeight),
                fittedWidth,
                fittedHeight
        );
    }

    /**
     * The rectangle centered in {@code area}. Each side longer than the area's
     * is shrunk to fit.
     */
    public Bounds centeredIn(Bounds area) {
        int fittedWidth = Math.min(width, area.width);
        int fittedHeight = Math.min(height, area.height);
        return new Bounds(
                area.x + (area.width - fittedWidth) / 2,
                area.y + (area.height - fittedHeight) / 2,
                fittedWidth,
                fittedHeight
        );
    }
}
