package io.github.dormerex.customtitleicon.title;

import java.util.Locale;

/**
 * A {variable} found in a title format string.
 *
 * @param text  the placeholder exactly as written in the string ({@code {modversion:gravia}})
 * @param name  the variable name, lowercased ({@code modversion})
 * @param argument the text after the first colon ({@code gravia}), empty when there is none
 */
public record Placeholder(String text, String name, String argument) {

    public static Placeholder of(String text, String name, String argument) {
        // ROOT keeps lowercasing independent of the system locale; a null argument becomes empty,
        // so hasArgument never sees null.
        return new Placeholder(text, name.toLowerCase(Locale.ROOT), argument == null ? "" : argument);
    }

    public boolean hasArgument() {
        return !this.argument.isEmpty();
    }
}
