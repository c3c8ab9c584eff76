package io.github.dormerex.customtitleicon.title;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A title format string with {variable} placeholders.
 */
public record TitleTemplate(String source) {

    /**
     * Names are letters only, and an argument may not contain braces. For example,
     * {modversion:gravia} gives name modversion and argument gravia.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([A-Za-z]+)(?::([^{}]*))?}");

    public boolean isBlank() {
        return this.source.isBlank();
    }

    /**
     * Replaces every placeholder {@code values} knows with its value. Placeholders it does not
     * know are left untouched, so a typo shows up in the title instead of silently disappearing.
     */
    public String render(Function<Placeholder, Optional<String>> values) {
        return PLACEHOLDER.matcher(this.source).replaceAll(match -> {
            var placeholder = placeholderOf(match);
            // quoteReplacement keeps a dollar sign or backslash in a value, such as a server name,
            // from being read as a group reference.
            return Matcher.quoteReplacement(values.apply(placeholder).orElse(placeholder.text()));
        });
    }

    public Set<Placeholder> placeholders() {
        var placeholders = new LinkedHashSet<Placeholder>();
        // Duplicates collapse, so a placeholder used twice is listed once.
        PLACEHOLDER.matcher(this.source).results().map(TitleTemplate::placeholderOf).forEach(placeholders::add);
        return placeholders;
    }

    private static Placeholder placeholderOf(MatchResult match) {
        return Placeholder.of(match.group(), match.group(1), match.group(2));
    }
}
