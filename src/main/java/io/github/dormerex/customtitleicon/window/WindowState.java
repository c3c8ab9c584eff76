/*
 * Converts a window state to and from a pretty-printed JSON object with x, y, width, height and
 * maximized fields. fromJson returns empty instead of throwing on bad input, so a corrupt saved
 * file is treated like no saved state.
 */
package io.github.dormerex.customtitleicon.window;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Optional;

/** The window's position, size and maximized state. */
public record WindowState(Bounds bounds, boolean maximized) {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Reads the saved state, empty if malformed or without a visible area. */
    public static Optional<WindowState> fromJson(String json) {
        try {
            // Throws when the top level is not an object, for example an array; the catch below
            // turns that into empty.
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            Bounds bounds = new Bounds(
                    object.get("x").getAsInt(),
                    object.get("y").getAsInt(),
                    object.get("width").getAsInt(),
                    object.get("height").getAsInt());
            // The field is optional and defaults to false, so a file without it still loads.
            boolean maximized = object.has("maximized") && object.get("maximized").getAsBoolean();
            // A width or height of zero or less, such as width 0, fails hasArea and yields empty.
            return bounds.hasArea() ? Optional.of(new WindowState(bounds, maximized)) : Optional.empty();
        } catch (RuntimeException e) {
            // Covers malformed JSON and missing or mistyped fields alike.
            return Optional.empty();
        }
    }

    public String toJson() {
        JsonObject object = new JsonObject();
        object.addProperty("x", bounds.x());
        object.addProperty("y", bounds.y());
        object.addProperty("width", bounds.width());
        object.addProperty("height", bounds.height());
        object.addProperty("maximized", maximized);
        return GSON.toJson(object);
    }
}
