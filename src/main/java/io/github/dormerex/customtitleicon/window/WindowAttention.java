package io.github.dormerex.customtitleicon.window;

import io.github.dormerex.customtitleicon.config.ClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Flags the taskbar entry when the game has something to report while it is in
 * the background.
 */
public final class WindowAttention {

    private final ClientConfig config;
    /**
     * Per instance, so the loaded flash fires at most once for each WindowAttention.
     */
    private boolean loadingFinished;

    public WindowAttention(ClientConfig config) {
        this.config = config;
    }

    /**
     * Requests attention on the first screen after loading has finished, and
     * when the disconnect screen opens.
     */
    public void onScreenOpening(ScreenEvent.Opening event) {
        Minecraft minecraft = Minecraft.getInstance();

        // The first screen opening after loading marks loading as seen even when flashing on load
        // is off, so it never fires later.
        if (!loadingFinished && minecraft.isGameLoadFinished()) {
            loadingFinished = true;
            if (config.flashWhenLoaded()) {
                requestIfInactive(minecraft);
            }
        }

        // Checked independently of the loading step, so one opening can request attention from
        // both.
        if (event.getNewScreen() instanceof DisconnectedScreen && config.flashOnDisconnect()) {
            requestIfInactive(minecraft);
        }
    }

    private static void requestIfInactive(Minecraft minecraft) {
        long handle = minecraft.getWindow().getWindow();
        // While in the foreground, the user is already looking at the game.
        if (!WindowFocus.isInForeground(handle)) {
            GLFW.glfwRequestWindowAttention(handle);
        }
    }
}
