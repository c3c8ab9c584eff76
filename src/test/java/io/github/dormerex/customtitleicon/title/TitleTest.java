/*
 * Checks how a title template fills in placeholders from TitleVariables, and how TitleSettings
 * picks a template per game state and lists the placeholders it uses.
 */
package io.github.dormerex.customtitleicon.title;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class TitleTest {

    /**
     * The mod version lookup knows only "known"; the server name holds $ and a backslash, and the
     * address is empty.
     */
    private static final TitleVariables VARIABLES = new TitleVariables("Pack", "2.0", "1.21.1", "21.1.77", 3,
            "Dev", "Alpha", "$1 \\ Srv", "", modId -> modId.equals("known") ? Optional.of("1.0") : Optional.empty());

    @Test
    void unknownNamesAndArgumentsStayAsWritten() {
        TitleTemplate template = new TitleTemplate(
                "{nope} {world:x} {modversion} {modversion:missing} {modversion:known} {WORLD} {address}|");
        // Unknown names, bad arguments and unknown mods stay as written, {WORLD} still matches
        // despite case, and the empty address leaves "Alpha |".
        assertEquals("{nope} {world:x} {modversion} {modversion:missing} 1.0 Alpha |",
                template.render(VARIABLES::resolve));
    }

    @Test
    void valuesWithDollarSignsAndBackslashesAreInsertedAsTheyAre() {
        assertEquals("on $1 \\ Srv", new TitleTemplate("on {server}").render(VARIABLES::resolve));
    }

    @Test
    void blankWorldFormatsFallBackToTheMenuAndEachPlaceholderIsListedOnce() {
        // The singleplayer template is only a space, so it counts as blank.
        TitleSettings settings = new TitleSettings("", "", new TitleTemplate("Menu {a}"), new TitleTemplate(" "),
                new TitleTemplate("{b} {a}"), false);
        assertEquals("Menu {a}", settings.templateFor(GameState.SINGLEPLAYER).source());
        assertEquals("{b} {a}", settings.templateFor(GameState.MULTIPLAYER).source());
        assertEquals(List.of("{a}", "{b}"), settings.placeholders().stream().map(Placeholder::text).toList());

        TitleSettings blankMenu = new TitleSettings("", "", new TitleTemplate(""), new TitleTemplate(""),
                new TitleTemplate(""), false);
        // With every template blank no fallback applies and the result stays blank.
        assertTrue(blankMenu.templateFor(GameState.MULTIPLAYER).isBlank());
    }
}
