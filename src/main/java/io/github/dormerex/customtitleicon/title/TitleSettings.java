package io.github.dormerex.customtitleicon.title;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Everything the window title needs.
 *
 * @param packName        replaces {packname}
 * @param packVersion     replaces {packversion}
 * @param menu            the format string used on the main menu
 * @param singleplayer    the format string used in a single player world
 * @param multiplayer     the format string used on a multiplayer server
 * @param showServerAddress whether the {address} variable may expose the server IP
 */
public record TitleSettings(
    String packName,
    String packVersion,
    TitleTemplate menu,
    TitleTemplate singleplayer,
    TitleTemplate multiplayer,
    boolean showServerAddress
) {
    public TitleTemplate templateFor(GameState state) {
        var template = switch (state) {
            case MENU -> this.menu;
            case SINGLEPLAYER -> this.singleplayer;
            case MULTIPLAYER -> this.multiplayer;
        };

        // A blank singleplayer or multiplayer format falls back to the menu format. A blank menu
        // format stays blank, and WindowTitle then shows the vanilla title.
        return template.isBlank() ? this.menu : template;
    }

    /**
     * Every placeholder any of the three format strings uses, so mistakes can be reported once,
     * up front, instead of on every title update.
     */
    public Set<Placeholder> placeholders() {
        // The set drops placeholders repeated across formats, since records compare text, name and
        // argument. It keeps first-seen order, so warnings follow the format order.
        var placeholders = new LinkedHashSet<>(this.menu.placeholders());
        placeholders.addAll(this.singleplayer.placeholders());
        placeholders.addAll(this.multiplayer.placeholders());
        return placeholders;
    }
}
