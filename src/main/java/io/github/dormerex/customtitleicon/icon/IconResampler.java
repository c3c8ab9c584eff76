package io.github.dormerex.customtitleicon.icon;

/**
 * Downscales square icons with a box filter, computed in premultiplied float: transparency fades evenly instead of
 * dragging its colour into the edge.
 */
public final class IconResampler {
	// the number of floats per pixel in the filter buffers: RGB plus alpha
	private static final int CHANNELS = 4;

	private IconResampler() {
	}

	/**
	 * Returns {@code source} shrunk to a {@code size x size} square.
	 *
	 * @param size between 1 and {@code source.width()} inclusive; equal to the source size returns the source itself
	 */
	public static IconImage downscale(IconImage source, int size) {
		if (!source.isSquare()) {
			throw new IllegalArgumentException("Source must be square, got " + source.width() + "x" + source.height());
		}
		if (size < 1 || size > source.width()) {
			throw new IllegalArgumentException("Cannot downscale " + source.width() + " pixels to " + size);
		}
		if (size == source.width()) {
			// No copy is needed, because an IconImage cannot change.
			return source;
		}
		// premultiply so the average fades gracefully at the edges instead of dragging stray colour in from
		// invisible pixels; the pixels are resized as rows, the buffers transposed between passes, and the
		// destination coordinate reads as (column, row) again from the final buffer
		Span[] spans = spans(source.width(), size);
		// The first pass resizes rows of source width and transposes them into size columns. The
		// second pass reads those columns as rows of length source.height(). That length equals
		// the width because the source is square, so the same spans fit both passes.
		float[] columns = resizeRowsAndTranspose(premultiply(source), source.width(), source.height(), spans);
		float[] result = resizeRowsAndTranspose(columns, source.height(), size, spans);
		return unpremultiply(result, size);
	}

	/**
	 * The destination pixels as weighted sums over source pixels: for each of {@code targetLength} pixels, where the
	 * source block starts and the overlap fraction of each of its covered source pixels, by exact integer
	 * arithmetic.
	 */
	private static Span[] spans(int sourceLength, int targetLength) {
		Span[] spans = new Span[targetLength];
		for (int i = 0; i < targetLength; i++) {
			// compare the source positions (i * sourceLength, (i + 1) * sourceLength) against the target grid in
			// units of 1 / targetLength pixel: whole source pixels exactly, no floating point at the edges
			long start = (long) i * sourceLength;
			long end = start + sourceLength;
			int first = (int) (start / targetLength);
			// Using end - 1 keeps a block that ends exactly on a source boundary from pulling in
			// the next pixel with zero weight.
			int last = (int) ((end - 1) / targetLength);
			float[] weights = new float[last - first + 1];
			for (int k = first; k <= last; k++) {
				long overlap = Math.min(end, (long) (k + 1) * targetLength) - Math.max(start, (long) k * targetLength);
				weights[k - first] = (float) overlap / sourceLength;
			}
			spans[i] = new Span(first, weights);
		}
		return spans;
	}

	private record Span(int first, float[] weights) {
	}

	/**
	 * Resizes every row to {@code spans.length} pixels and writes the buffer transposed, so successive calls alternate
	 * axes and the destination coordinate reads as (column, row) on the way out.
	 */
	private static float[] resizeRowsAndTranspose(float[] pixels, int width, int height, Span[] spans) {
		int targetWidth = spans.length;
		// Java zero-fills the new array, so the sums below start from 0.
		float[] result = new float[targetWidth * height * CHANNELS];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < targetWidth; x++) {
				Span span = spans[x];
				// Transposed write: the output holds targetWidth rows of height pixels.
				int target = (x * height + y) * CHANNELS;
				for (int k = 0; k < span.weights().length; k++) {
					int source = (y * width + span.first() + k) * CHANNELS;
					float weight = span.weights()[k];
					for (int channel = 0; channel < CHANNELS; channel++) {
						result[target + channel] += pixels[source + channel] * weight;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Scales each colour channel by the pixel's alpha and stores the alpha as is; every channel stays in 0..255.
	 *
	 * @return the pixels premultiplied, 4 channels each in row-major order
	 */
	private static float[] premultiply(IconImage image) {
		int[] argb = image.pixels();
		float[] result = new float[argb.length * CHANNELS];
		for (int i = 0; i < argb.length; i++) {
			int pixel = argb[i];
			// The unsigned shift keeps alpha in 0..255, where a signed shift would go negative for
			// alpha 128 and above.
			float alpha = pixel >>> 24;
			float coverage = alpha / 255F;
			result[i * CHANNELS] = ((pixel >> 16) & 0xff) * coverage;
			result[i * CHANNELS + 1] = ((pixel >> 8) & 0xff) * coverage;
			result[i * CHANNELS + 2] = (pixel & 0xff) * coverage;
			result[i * CHANNELS + 3] = alpha;
		}
		return result;
	}

	/** Inverse of {@link #premultiply}, rounding every channel to the nearest 8-bit packed ARGB pixel. */
	private static IconImage unpremultiply(float[] pixels, int size) {
		int[] argb = new int[size * size];
		for (int i = 0; i < argb.length; i++) {
			float alpha = pixels[i * CHANNELS + 3];
			int a = toByte(alpha);
			// A pixel whose averaged alpha rounds to 0 stays all-zero. This also keeps the
			// division below from ever seeing a zero alpha.
			if (a != 0) {
				float scale = 255F / alpha;
				// Float rounding can push a channel slightly past 255, which toByte clamps.
				int r = toByte(pixels[i * CHANNELS] * scale);
				int g = toByte(pixels[i * CHANNELS + 1] * scale);
				int b = toByte(pixels[i * CHANNELS + 2] * scale);
				argb[i] = (a << 24) | (r << 16) | (g << 8) | b;
			}
		}
		return new IconImage(size, size, argb);
	}

	private static int toByte(float value) {
		return Math.clamp(Math.round(value), 0, 255);
	}
}
