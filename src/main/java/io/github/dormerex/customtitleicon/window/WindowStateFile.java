package io.github.dormerex.customtitleicon.window;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Optional;

/**
 * Where the saved window state lives, along with the legacy location it is
 * moved from.
 */
public record WindowStateFile(Path file, Path legacyFile) {

    /**
     * Moves a legacy state file into place. When the current file already
     * exists, the legacy file is deleted instead and false is returned.
     *
     * @throws IOException when the move or delete fails
     */
    public boolean moveLegacyFile() throws IOException {
        if (!Files.exists(legacyFile)) {
            return false;
        }
        if (Files.exists(file)) {
            // The current file wins; deleting the legacy copy keeps the move from being retried on
            // the next start.
            Files.delete(legacyFile);
            return false;
        }
        // The target directory may not exist yet on the first run.
        Files.createDirectories(file.getParent());
        // Without options the move fails if the target appeared meanwhile, rather than overwriting
        // it.
        Files.move(legacyFile, file);
        return true;
    }

    /** The saved state's contents, empty when there is no saved state yet. */
    public Optional<String> read() throws IOException {
        try {
            return Optional.of(Files.readString(file, StandardCharsets.UTF_8));
        } catch (NoSuchFileException e) {
            return Optional.empty();
        }
    }

    /** @throws IOException when the file cannot be written */
    public void write(WindowState state) throws IOException {
        Files.createDirectories(file.getParent());
        // Replaces any existing contents with the new state.
        Files.writeString(file, state.toJson(), StandardCharsets.UTF_8);
    }
}
