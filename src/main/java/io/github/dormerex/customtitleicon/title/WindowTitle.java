/*
 * Builds the custom window title from static state shared by both entry points: apply stores the
 * settings, clears the failure flag, logs unresolved placeholders and asks Minecraft to refresh
 * its title, which leads to compose being called. compose picks the format for the current menu,
 * single player or multiplayer state, fills placeholders from freshly built TitleVariables and
 * strips the result. An empty result tells the caller to keep the vanilla title; this happens when
 * there are no settings yet, after an earlier failure, or when the rendered title is blank.
 */
package io.github.dormerex.customtitleicon.title;

import com.mojang.logging.LogUtils;

import java.util.Optional;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;

import org.slf4j.Logger;

/**
 * Composes the game's window title from the current config. The result is returned by the
 * injected {@link Minecraft#createTitle()} in {@code MinecraftMixin}.
 */
public final class WindowTitle {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static TitleSettings settings;
    private static boolean failed;

    private WindowTitle() {
    }

    /**
     * Sets the title and reports every placeholder that is wrong right away, so typos in the
     * config are not silently shown in the window title.
     */
    public static void apply(Minecraft minecraft, TitleSettings newSettings) {
        settings = newSettings;
        // Clearing the flag lets a new config try again after an earlier format failed.
        failed = false;

        warnAboutUnresolved(minecraft, newSettings);

        minecraft.updateTitle();
    }

    /**
     * @return the title to use, or empty so the vanilla title is used
     */
    public static Optional<String> compose(Minecraft minecraft) {
        // Settings stay null until the first apply, so the vanilla title is used until then.
        if (settings == null || failed) {
            return Optional.empty();
        }

        try {
            var title = settings.templateFor(stateOf(minecraft))
                .render(variables(minecraft, settings)::resolve)
                .strip();
            // A title that strips to nothing falls back to vanilla; for example, a menu format of
            // just {world} renders as an empty string there.
            return title.isEmpty() ? Optional.empty() : Optional.of(title);
        } catch (RuntimeException e) {
            // A broken format falls back to the vanilla title until the next config is applied.
            failed = true;
            LOGGER.error("Could not build the window title, using the vanilla title until the config changes", e);
            return Optional.empty();
        }
    }

    private static void warnAboutUnresolved(Minecraft minecraft, TitleSettings settings) {
        var variables = variables(minecraft, settings);

        // Warnings use the variables as they are at apply time, and a known variable with an empty
        // value, such as {world} on the menu, still counts as resolved.
        settings.placeholders().stream()
            .filter(placeholder -> variables.resolve(placeholder).isEmpty())
            .forEach(WindowTitle::warnAboutUnresolved);
    }

    private static void warnAboutUnresolved(Placeholder placeholder) {
        if (placeholder.name().equals(TitleVariables.MOD_VERSION) && placeholder.hasArgument()) {
            LOGGER.warn(
                "Mod '{}' in title variable {} is not loaded, the variable is shown as written",
                placeholder.argument(),
                placeholder.text()
            );
            return;
        }

        // This also covers {modversion} written without a mod id, which resolve rejects.
        LOGGER.warn("Unknown title variable {}, it is shown as written", placeholder.text());
    }

    private static GameState stateOf(Minecraft minecraft) {
        var connection = minecraft.getConnection();

        // A connection that exists but is no longer connected is treated as the menu.
        if (connection == null || !connection.getConnection().isConnected()) {
            return GameState.MENU;
        }

        return minecraft.getSingleplayerServer() != null ? GameState.SINGLEPLAYER : GameState.MULTIPLAYER;
    }

    private static TitleVariables variables(Minecraft minecraft, TitleSettings settings) {
        // With showServerAddress off, {address} resolves to an empty string rather than staying as
        // written.
        return new TitleVariables(
            settings.packName(),
            settings.packVersion(),
            SharedConstants.getCurrentVersion().getName(),
            FMLLoader.versionInfo().neoForgeVersion(),
            ModList.get().size(),
            minecraft.getUser().getName(),
            worldName(minecraft),
            serverName(minecraft),
            settings.showServerAddress() ? serverAddress(minecraft) : "",
            WindowTitle::modVersion
        );
    }

    private static String worldName(Minecraft minecraft) {
        var server = minecraft.getSingleplayerServer();
        return server == null ? "" : server.getWorldData().getLevelName();
    }

    private static String serverName(Minecraft minecraft) {
        var server = minecraft.getCurrentServer();
        return server == null ? "" : server.name;
    }

    private static String serverAddress(Minecraft minecraft) {
        var server = minecraft.getCurrentServer();
        return server == null ? "" : server.ip;
    }

    private static Optional<String> modVersion(String modId) {
        return ModList.get().getModContainerById(modId).map(container -> container.getModInfo().getVersion().toString());
    }
}
