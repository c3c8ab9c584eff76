/*
 * Runs the mod inside the launched game process and checks what a player would see: the printed
 * window title and screen, the config file the mod writes, the saved window state and the window's
 * X11 properties read through xprop. Each test first writes a config under a fresh game directory,
 * or none so the mod writes its defaults, then starts the game, sends typed commands and waits for
 * printed lines. Closing the game in try-with-resources sends quit and force-kills it after 20
 * seconds, so files written at shutdown can be read after the block. The class runs only when
 * DISPLAY is set, since the game opens a real window.
 */
package io.github.dormerex.customtitleicon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.dormerex.customtitleicon.window.Bounds;
import io.github.dormerex.customtitleicon.window.WindowState;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.junit.jupiter.api.io.TempDir;

/** The jobs that start in the game itself, with the mod loaded, its mixins applied and its config watched. */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class GameTest {

    /**
     * JUnit makes a new directory for each test, so no test sees another's config, icon or
     * window-state file.
     */
    @TempDir
    Path gameDir;

    @Test
    void titleFollowsTheGameState() throws Exception {
        // Game.start writes this text as config/customtitleicon-client.toml before launching and
        // always passes the user name Dev, which the {username} placeholder fills in.
        try (Game game = Game.start(gameDir, """
                [pack]
                name = "Pack"
                [title]
                default = "{packname} menu for {username}"
                singleplayer = "{world} on {mcversion}"
                multiplayer = "{server} at {address}"
                show_server_address = true
                """)) {
            // Game.await removes each line it reads, so these awaits must follow the order in
            // which the game prints the titles; a line skipped by one await cannot match a later
            // one.
            game.await("Window title: Pack menu for Dev");
            game.send("world Alpha");
            game.await("Window title: Alpha on 1.21.1");
            game.send("join My Server mc.example.org");
            // The address appears only because show_server_address is true in the config above.
            game.await("Window title: My Server at mc.example.org");
            game.send("menu");
            // Going back to the menu must bring back the default template, not keep the
            // multiplayer title.
            game.await("Window title: Pack menu for Dev");
        }
    }

    @Test
    void editingTheConfigWhilePlayingChangesTitleAndIcon() throws Exception {
        // This path matches the icon file the written default config names, so the mod picks up
        // this icon without any config of its own.
        Path icon = gameDir.resolve("config/customtitleicon/icon.png");
        Files.createDirectories(icon.getParent());
        // A blank 64 by 64 image is enough, since only the icon size reported by xprop is checked.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", icon.toFile());
        try (Game game = Game.start(gameDir, null)) {
            game.await("Screen: Title screen");
            // xprop lists each image of _NET_WM_ICON as "Icon (W x H)"; the window is found by its
            // default title.
            assertTrue(Game.windowProperty("Minecraft 1.21.1", "_NET_WM_ICON").contains("Icon (64 x 64)"));
            Path config = Game.configFile(gameDir);
            // Edits the file the mod wrote while the game runs: a new title template and an empty
            // icon file, which should bring back the vanilla icon.
            Files.writeString(config, Files.readString(config)
                    .replace("Minecraft {mcversion}", "Edited {modcount}")
                    .replace("customtitleicon/icon.png", ""));
            game.await("Window title: Edited 3");
            String icons = "";
            // xprop prints nothing useful until a window with the new title exists, and the icon
            // may change after the title, so this polls up to 50 times, 100 ms apart, until output
            // appears without the 64 by 64 icon.
            for (int i = 0; i < 50 && (icons.isEmpty() || icons.contains("Icon (64 x 64)")); i++) {
                Thread.sleep(100);
                icons = Game.windowProperty("Edited 3", "_NET_WM_ICON");
            }
            // The stub Window's vanilla placeholder set holds 16 and 32 pixel squares, so a 32 by
            // 32 entry shows that set is back.
            assertTrue(icons.contains("Icon (32 x 32)") && !icons.contains("Icon (64 x 64)"), icons);
        }
    }

    @Test
    void configIsWrittenWithDefaultsCorrectedAndListed() throws Exception {
        // Holds a bad colour, a bad theme and a negative width beside one valid colour; the
        // written file must keep the valid value and replace the rest.
        try (Game game = Game.start(gameDir, """
                [titlebar]
                caption_color = "red"
                text_color = "#102030"
                theme = "blue"
                [window]
                initial_width = -3
                """)) {
            game.await("Screen: Title screen");
            String config = Files.readString(Game.configFile(gameDir));
            for (String expected : new String[] {"[pack]", "[title]", "[icon]", "[titlebar]", "[window]",
                    "#Window icon.", "caption_color = \"\"", "text_color = \"#102030\"", "theme = \"system\"",
                    "initial_width = 0", "file = \"customtitleicon/icon.png\""}) {
                assertTrue(config.contains(expected), expected);
            }
            // The icon folder must exist even though this test put no icon in it.
            assertTrue(Files.isDirectory(gameDir.resolve("config/customtitleicon")));
            // The config command makes the game print each setting with its label; the two awaits
            // follow its print order.
            game.send("config");
            game.await("Caption Color: \"\"");
            game.await("Remember Size and Position: false");
        }
    }

    @Test
    void windowStateIsSavedAtShutdown() throws Exception {
        // The window state file lives in gameDir/customtitleicon, outside the config folder.
        try (Game game = Game.start(gameDir, "[window]\nremember_size = true\ninitial_width = 700\n")) {
            game.await("Screen: Title screen");
        }
        // Read after the try block has closed the game, because the state is written only at
        // shutdown.
        Optional<WindowState> saved = WindowState.fromJson(
                Files.readString(gameDir.resolve("customtitleicon/window-state.json")));
        // orElse(0) turns a missing or unreadable file into a failed equality instead of an
        // exception.
        assertEquals(700, saved.map(WindowState::bounds).map(Bounds::width).orElse(0));
    }

    @Test
    void disconnectFlashesTheWindowInTheBackground() throws Exception {
        try (Game game = Game.start(gameDir, """
                [title]
                default = "Flash test"
                [window]
                flash_when_loaded = false
                flash_on_disconnect = true
                """)) {
            game.await("Window title: Flash test");
            // A second window from xmessage, given a second to appear, leaves the game window in
            // the background when it disconnects.
            Process other = new ProcessBuilder("xmessage", "other window").start();
            try {
                Thread.sleep(1000);
                game.send("disconnect");
                game.await("Screen: Disconnected");
                String state = "";
                // Polls for up to about five seconds, since the window manager may set the state
                // after the screen changes.
                for (int i = 0; i < 50 && !state.contains("DEMANDS_ATTENTION"); i++) {
                    Thread.sleep(100);
                    state = Game.windowProperty("Flash test", "_NET_WM_STATE");
                }
                assertTrue(state.contains("_NET_WM_STATE_DEMANDS_ATTENTION"), state);
            } finally {
                // Kills xmessage even when the assertion fails, so no stray window is left for
                // later tests.
                other.destroy();
            }
        }
    }
}
