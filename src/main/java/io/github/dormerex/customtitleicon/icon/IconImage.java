package io.github.dormerex.customtitleicon.icon;

/**
 * An immutable picture: {@code width x height} pixels stored top-to-bottom and left-to-right, each as a packed
 * ARGB int (red in bits 16-23, green in 8-15, blue in 0-7, alpha in 24-31, alpha non-premultiplied).
 *
 * <p>Pure Java with no GLFW types, so {@link IconResampler} and {@link IconSetLoader} are unit-testable without an OpenGL
 * context.
 */
public final class IconImage {
	private final int width;
	private final int height;
	// packed ARGB pixels, argb.length == width * height
	private final int[] argb;

	public IconImage(int width, int height, int[] argb) {
		if (width < 1 || height < 1 || argb.length != width * height) {
			throw new IllegalArgumentException("Expected " + width + "x" + height + " pixels, got " + argb.length);
		}
		this.width = width;
		this.height = height;
		// Copied so that later writes to the caller's array cannot change this image.
		this.argb = argb.clone();
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	public boolean isSquare() {
		return width == height;
	}

	/** The packed ARGB pixel at {@code (x, y)}. */
	public int pixel(int x, int y) {
		// Row-major index: in a 4-pixel-wide image, (1, 2) is argb[9].
		return argb[y * width + x];
	}

	/** The pixels as packed ARGB ints, in row-major order. */
	public int[] pixels() {
		// Each call returns a fresh copy, so callers may overwrite it.
		return argb.clone();
	}
}
