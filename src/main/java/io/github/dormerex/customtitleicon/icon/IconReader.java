package io.github.dormerex.customtitleicon.icon;

import java.io.IOException;
import java.nio.file.Path;

/** Decodes a picture on disk into packed ARGB {@link IconImage} at its natural size. */
@FunctionalInterface
public interface IconReader {
	/** Reads the picture at natural size, throwing if the file is missing or undecodable. */
	IconImage read(Path file) throws IOException;
}
