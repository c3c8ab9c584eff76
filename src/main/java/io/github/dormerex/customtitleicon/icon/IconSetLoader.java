package io.github.dormerex.customtitleicon.icon;

import java.io.IOException;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.Consumer;

/**
 * Turns one configured picture into the set of window icons for the game to set. Correctly sized hand-drawn variants
 * next to the picture are used as they are; every other size is downscaled directly from the picture itself, so
 * repeated resampling never softens the icon further, and small pictures are never blown up.
 */
public final class IconSetLoader {
	private final IconReader reader;
	// a setting the user should see, not crash log material
	private final Consumer<String> warnings;

	public IconSetLoader(IconReader reader, Consumer<String> warnings) {
		this.reader = reader;
		this.warnings = warnings;
	}

	/**
	 * Loads the icon set for {@code iconFile}.
	 *
	 * @return the icons, smallest size first
	 * @throws NoSuchFileException when that picture file does not exist
	 * @throws IOException when it cannot be read or is not square
	 */
	public List<IconImage> load(Path iconFile) throws IOException {
		// The source is read first, so a missing picture throws before any variant is looked up.
		IconImage source = reader.read(iconFile);
		if (!source.isSquare()) {
			throw new InvalidIconException("the image is " + source.width() + "x" + source.height()
				+ ", it must be square");
		}
		SortedMap<Integer, IconImage> icons = new TreeMap<>();
		// hand-drawn variants for every standard size they exist for
		for (int size : IconSizes.STANDARD) {
			// Variants are looked for at every standard size, even above the source size. A
			// 32-pixel picture can still get a hand-drawn 256 icon this way.
			handDrawn(iconFile, size).ifPresent(icon -> icons.put(size, icon));
		}
		// every remaining size the source covers, downscaled from the source itself; a rejected hand-drawn variant
		// simply falls through to a size generated here
		for (int size : IconSizes.generatedFrom(source.width())) {
			// computeIfAbsent keeps any hand-drawn variant. generatedFrom never yields a size
			// above the source width, which downscale requires.
			icons.computeIfAbsent(size, missing -> IconResampler.downscale(source, missing));
		}
		// The TreeMap's key order gives the smallest-first list.
		return List.copyOf(icons.values());
	}

	/** The hand-drawn variant of {@code iconFile} made for {@code size}: the same name with {@code -<size>} inserted. */
	public static Path handDrawnPath(Path iconFile, int size) {
		String name = iconFile.getFileName().toString();
		int extension = name.lastIndexOf('.');
		// Example: icon.png at 32 gives icon-32.png. A name whose only dot leads, such as .png,
		// gets the suffix appended: .png-32.
		String variant = extension > 0
			? name.substring(0, extension) + '-' + size + name.substring(extension)
			: name + '-' + size;
		return iconFile.resolveSibling(variant);
	}

	/** The hand-drawn variant for {@code size}, if a correctly sized one sits next to {@code iconFile}. */
	private Optional<IconImage> handDrawn(Path iconFile, int size) {
		Path file = handDrawnPath(iconFile, size);
		try {
			IconImage icon = reader.read(file);
			if (icon.width() == size && icon.height() == size) {
				return Optional.of(icon);
			}
			warnings.accept(file + " is " + icon.width() + "x" + icon.height() + " instead of " + size + "x" + size
				+ ", generating that size instead");
		} catch (NoSuchFileException e) {
			// optional sibling: most users have no variant for most sizes
		} catch (IOException e) {
			warnings.accept(file + " could not be read (" + e.getMessage() + "), generating that size instead");
		}
		return Optional.empty();
	}
}
