/*
 * Which title format applies: main menu, single player world or multiplayer server.
 */
package io.github.dormerex.customtitleicon.title;

public enum GameState {
    MENU,
    SINGLEPLAYER,
    MULTIPLAYER
}
