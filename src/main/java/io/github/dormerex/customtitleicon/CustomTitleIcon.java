/*
 * Client-only mod entry point. The constructor creates the icon folder, registers the client
 * config and its in-game config screen, and wires the event listeners. Both config loading and
 * reloading go through applyConfig. It reads the settings on the calling thread, then hands the
 * title, title bar and icon updates to the game thread through Minecraft.execute. Screen openings
 * go to a WindowAttention that shares the same config. At shutdown the window state is saved when
 * remember_size is on.
 */
package io.github.dormerex.customtitleicon;

import io.github.dormerex.customtitleicon.config.ClientConfig;
import io.github.dormerex.customtitleicon.icon.IconImage;
import io.github.dormerex.customtitleicon.icon.WindowIcon;
import io.github.dormerex.customtitleicon.title.TitleSettings;
import io.github.dormerex.customtitleicon.title.WindowTitle;
import io.github.dormerex.customtitleicon.titlebar.TitleBar;
import io.github.dormerex.customtitleicon.titlebar.TitleBarSettings;
import io.github.dormerex.customtitleicon.window.GameWindow;
import io.github.dormerex.customtitleicon.window.WindowAttention;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.GameShuttingDownEvent;

/**
 * Loaded only on the client distribution, so the client classes used below are always present.
 */
@Mod(value = CustomTitleIcon.MOD_ID, dist = Dist.CLIENT)
public final class CustomTitleIcon {

    public static final String MOD_ID = "customtitleicon";

    /**
     * Shared by the config events, WindowAttention and the shutdown hook. Its values are only
     * meaningful once NeoForge has loaded the registered file.
     */
    private final ClientConfig config = new ClientConfig();

    public CustomTitleIcon(IEventBus modBus, ModContainer container) {
        WindowIcon.createFolder();

        container.registerConfig(ModConfig.Type.CLIENT, config.spec(), ClientConfig.FILE_NAME);
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // Loading passes false, so the icon is reread only when the configured path differs from
        // the one already shown. Reloading passes true, which forces a reread so that edits to the
        // image file take effect.
        modBus.addListener(ModConfigEvent.Loading.class, event -> applyConfig(false));
        modBus.addListener(ModConfigEvent.Reloading.class, event -> applyConfig(true));
        WindowAttention attention = new WindowAttention(config);
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Opening.class, attention::onScreenOpening);
        // Only saves when remember_size is on at shutdown, so turning it off stops further saves.
        NeoForge.EVENT_BUS.addListener(GameShuttingDownEvent.class, event -> saveWindowState());
    }

    private void saveWindowState() {
        if (config.rememberSize()) {
            GameWindow.saveState();
        }
    }

    private void applyConfig(boolean reloaded) {
        TitleSettings titleSettings = config.titleSettings();
        TitleBarSettings titleBarSettings = config.titleBarSettings();
        String iconFile = config.iconFile();
        // Example: a first load whose icon path is already loaded skips the reload. Any reload
        // event, or a changed path, loads the file again.
        boolean reloadIcon = reloaded || !WindowIcon.isLoadedFrom(iconFile);
        // The icon file is read here, before switching to the game thread. When no reload is
        // needed the empty list is never applied.
        List<IconImage> icons = reloadIcon ? WindowIcon.load(iconFile) : List.of();
        Minecraft minecraft = Minecraft.getInstance();

        // Settings were captured above, so the task applies a fixed snapshot even if the config
        // changes before it runs.
        minecraft.execute(() -> {
            WindowTitle.apply(minecraft, titleSettings);
            TitleBar.apply(minecraft.getWindow().getWindow(), titleBarSettings);

            if (reloadIcon) {
                WindowIcon.apply(minecraft, icons);
            }
        });
    }
}
