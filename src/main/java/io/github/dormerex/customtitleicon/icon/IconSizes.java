package io.github.dormerex.customtitleicon.icon;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The sizes window icons are offered in, and the sizes a source picture of a given side length covers. Pure, so it is
 * unit-testable without an OpenGL context.
 */
public final class IconSizes {
	/** The standard icon sizes, smallest first. */
	public static final List<Integer> STANDARD = List.of(16, 24, 32, 48, 64, 128, 256);

	/**
	 * This relies on STANDARD being sorted ascending.
	 */
	private static final int LARGEST = STANDARD.getLast();

	private IconSizes() {
	}

	/**
	 * The sizes to generate from a square source of side {@code sourceSize}: every standard size not larger than it,
	 * plus the source size itself when it is below the largest standard size.
	 */
	public static SortedSet<Integer> generatedFrom(int sourceSize) {
		SortedSet<Integer> sizes = new TreeSet<>();
		STANDARD.stream().filter(size -> size <= sourceSize).forEach(sizes::add);
		// Example: a source of 40 gives 16, 24, 32, 40. A source of 300 gives only the seven
		// standard sizes.
		if (sourceSize < LARGEST) {
			sizes.add(sourceSize);
		}
		return sizes;
	}
}
