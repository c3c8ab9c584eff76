/*
 * Defines the client TOML config with NeoForge's ModConfigSpec builder in five sections: pack,
 * title, icon, titlebar and window. It exposes typed getters for the entries the running game
 * reads. titleSettings and titleBarSettings build new value objects on each call, so callers see
 * values from the latest load or reload. The package-visible key constants are also used by
 * StartupConfig to read the same file before NeoForge loads it, so a renamed key must stay valid
 * for both. Entries are validated: the theme against TitleBarTheme.CONFIG_VALUES, colors through
 * TitleBarColor.isValid, and sizes within 0 to 16384.
 */
package io.github.dormerex.customtitleicon.config;

import io.github.dormerex.customtitleicon.title.TitleSettings;
import io.github.dormerex.customtitleicon.title.TitleTemplate;
import io.github.dormerex.customtitleicon.titlebar.TitleBarColor;
import io.github.dormerex.customtitleicon.titlebar.TitleBarSettings;
import io.github.dormerex.customtitleicon.titlebar.TitleBarTheme;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {

    /**
     * Registered by CustomTitleIcon and resolved in the config folder by StartupConfig, so both
     * read one file.
     */
    public static final String FILE_NAME = "customtitleicon-client.toml";
    public static final String ICON_FOLDER = "customtitleicon";
    /**
     * Resolves to "customtitleicon/icon.png", relative to the config folder.
     */
    public static final String DEFAULT_ICON_FILE = ICON_FOLDER + "/icon.png";

    // TOML paths shared with StartupConfig.
    static final String ICON = "icon";
    static final String ICON_FILE = "file";
    static final String TITLE_BAR = "titlebar";
    static final String THEME = "theme";
    static final String CAPTION_COLOR = "caption_color";
    static final String TEXT_COLOR = "text_color";
    static final String BORDER_COLOR = "border_color";
    static final String WINDOW = "window";
    static final String INITIAL_WIDTH = "initial_width";
    static final String INITIAL_HEIGHT = "initial_height";
    static final String START_MAXIMIZED = "start_maximized";
    static final String REMEMBER_SIZE = "remember_size";

    /**
     * Private because StartupConfig reads no pack or title entries.
     */
    private static final String PACK = "pack";
    private static final String TITLE = "title";
    /**
     * Upper bound of the range for initial width and height. Values outside 0 to 16384 do not pass
     * the spec.
     */
    private static final int MAX_WINDOW_SIZE = 16384;

    /**
     * Built last in the constructor, after every entry has been defined on the builder.
     */
    private final ModConfigSpec spec;

    private final ModConfigSpec.ConfigValue<String> packName;
    private final ModConfigSpec.ConfigValue<String> packVersion;
    private final ModConfigSpec.ConfigValue<String> menuTitle;
    private final ModConfigSpec.ConfigValue<String> singleplayerTitle;
    private final ModConfigSpec.ConfigValue<String> multiplayerTitle;
    private final ModConfigSpec.BooleanValue showServerAddress;
    private final ModConfigSpec.ConfigValue<String> iconFile;
    private final ModConfigSpec.ConfigValue<String> theme;
    private final ModConfigSpec.ConfigValue<String> captionColor;
    private final ModConfigSpec.ConfigValue<String> textColor;
    private final ModConfigSpec.ConfigValue<String> borderColor;
    private final ModConfigSpec.BooleanValue flashWhenLoaded;
    private final ModConfigSpec.BooleanValue flashOnDisconnect;
    private final ModConfigSpec.IntValue initialWidth;
    private final ModConfigSpec.IntValue initialHeight;
    private final ModConfigSpec.BooleanValue startMaximized;
    private final ModConfigSpec.BooleanValue rememberSize;

    public ClientConfig() {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Each push opens a TOML table that the matching pop closes. A missing pop would nest the
        // next section's keys inside this one.
        builder.comment("Modpack details, used by the {packname} and {packversion} title variables.")
                .translation(translationKey(PACK))
                .push(PACK);
        this.packName = builder
                .comment("Name of the modpack.")
                .translation(translationKey(PACK, "name"))
                .define("name", "");
        this.packVersion = builder
                .comment("Version of the modpack.")
                .translation(translationKey(PACK, "version"))
                .define("version", "");
        builder.pop();

        builder.comment(
                        "Window title for each game state.",
                        "Variables: {packname}, {packversion}, {mcversion}, {neoforge}, {modcount}, {username},",
                        "{world} (singleplayer world name), {server} (server name from the server list),",
                        "{address} (server address, see show_server_address), {modversion:<modid>}.",
                        "Unknown variables are shown as written.")
                .translation(translationKey(TITLE))
                .push(TITLE);
        // The default template fills {mcversion}. The other two title entries default to empty.
        this.menuTitle = builder
                .comment("Title in the menus. Leave empty to keep the vanilla title.")
                .translation(translationKey(TITLE, "default"))
                .define("default", "Minecraft {mcversion}");
        this.singleplayerTitle = builder
                .comment("Title in a singleplayer world, including one opened to LAN. Empty uses the default title.")
                .translation(translationKey(TITLE, "singleplayer"))
                .define("singleplayer", "");
        this.multiplayerTitle = builder
                .comment("Title on a server or in a LAN world of another player. Empty uses the default title.")
                .translation(translationKey(TITLE, "multiplayer"))
                .define("multiplayer", "");
        this.showServerAddress = builder
                .comment("Fill {address} with the server address. When off, {address} is empty, which is safer for streaming.")
                .translation(translationKey(TITLE, "show_server_address"))
                .define("show_server_address", false);
        builder.pop();

        builder.comment("Window icon. Not supported on macOS and Wayland, where the setting is ignored.")
                .translation(translationKey(ICON))
                .push(ICON);
        // Uses the shared ICON_FILE key because StartupConfig reads icon.file at startup.
        this.iconFile = builder
                .comment(
                        "Square PNG with transparency, relative to the config folder. 256x256 or 512x512 is recommended.",
                        "Sizes 16, 24, 32, 48, 64, 128 and 256 are generated from it.",
                        "A file next to it named like icon-16.png is used for that size instead of a generated one.",
                        "Leave empty to keep the vanilla icon.")
                .translation(translationKey(ICON, ICON_FILE))
                .define(ICON_FILE, DEFAULT_ICON_FILE);
        builder.pop();

        builder.comment("Title bar look on Windows. Ignored on other systems.")
                .translation(translationKey(TITLE_BAR))
                .push(TITLE_BAR);
        // Only values in TitleBarTheme.CONFIG_VALUES are accepted. The default is the system
        // theme's config value.
        this.theme = builder
                .comment(
                        "system follows the Windows setting for apps (light or dark), light and dark force one.",
                        "Needs Windows 10 version 1809 or newer.")
                .translation(translationKey(TITLE_BAR, THEME))
                .defineInList(THEME, TitleBarTheme.SYSTEM.configValue(), TitleBarTheme.CONFIG_VALUES);
        // Each value must pass isColor, so anything TitleBarColor.isValid rejects does not pass
        // the spec.
        this.captionColor = builder
                .comment("Title bar background as #RRGGBB. Empty uses the system color. Windows 11 only.")
                .translation(translationKey(TITLE_BAR, CAPTION_COLOR))
                .define(CAPTION_COLOR, "", ClientConfig::isColor);
        this.textColor = builder
                .comment("Title text as #RRGGBB. Empty uses the system color. Windows 11 only.")
                .translation(translationKey(TITLE_BAR, TEXT_COLOR))
                .define(TEXT_COLOR, "", ClientConfig::isColor);
        this.borderColor = builder
                .comment("Window border as #RRGGBB. Empty uses the system color. Windows 11 only.")
                .translation(translationKey(TITLE_BAR, BORDER_COLOR))
                .define(BORDER_COLOR, "", ClientConfig::isColor);
        builder.pop();

        builder.comment("Game window. Size settings take effect at the next start and are skipped in fullscreen.")
                .translation(translationKey(WINDOW))
                .push(WINDOW);
        this.flashWhenLoaded = builder
                .comment("Flash the taskbar button when the game has finished loading and the window is in the background.")
                .translation(translationKey(WINDOW, "flash_when_loaded"))
                .define("flash_when_loaded", true);
        this.flashOnDisconnect = builder
                .comment("Flash the taskbar button when a server disconnects or kicks you and the window is in the background.")
                .translation(translationKey(WINDOW, "flash_on_disconnect"))
                .define("flash_on_disconnect", false);
        // No getter in this class reads this entry. It is defined so the file holds it, and
        // StartupConfig reads it at the next start, which is why it is marked for game restart.
        this.initialWidth = builder
                .comment("Window width when no saved size is used. 0 keeps the default width.")
                .translation(translationKey(WINDOW, INITIAL_WIDTH))
                .gameRestart()
                .defineInRange(INITIAL_WIDTH, 0, 0, MAX_WINDOW_SIZE);
        this.initialHeight = builder
                .comment("Window height when no saved size is used. 0 keeps the default height.")
                .translation(translationKey(WINDOW, INITIAL_HEIGHT))
                .gameRestart()
                .defineInRange(INITIAL_HEIGHT, 0, 0, MAX_WINDOW_SIZE);
        this.startMaximized = builder
                .comment("Start with a maximized window when no saved size is used.")
                .translation(translationKey(WINDOW, START_MAXIMIZED))
                .gameRestart()
                .define(START_MAXIMIZED, false);
        // Not marked for restart, because rememberSize() is read at shutdown by CustomTitleIcon.
        // StartupConfig also reads it at startup.
        this.rememberSize = builder
                .comment(
                        "Remember the window size, position and maximized state between starts.",
                        "Saved in customtitleicon/window-state.json in the game folder, next to the config and mods folders.")
                .translation(translationKey(WINDOW, REMEMBER_SIZE))
                .define(REMEMBER_SIZE, false);
        builder.pop();

        this.spec = builder.build();
    }

    public ModConfigSpec spec() {
        return spec;
    }

    /**
     * Wraps each title string in a new TitleTemplate on every call, so a reloaded config gives new
     * templates.
     */
    public TitleSettings titleSettings() {
        return new TitleSettings(
                packName.get(),
                packVersion.get(),
                new TitleTemplate(menuTitle.get()),
                new TitleTemplate(singleplayerTitle.get()),
                new TitleTemplate(multiplayerTitle.get()),
                showServerAddress.get());
    }

    public String iconFile() {
        return iconFile.get();
    }

    /**
     * Takes the same four raw strings that StartupConfig passes, so the live config and the
     * startup reader parse title bar settings one way.
     */
    public TitleBarSettings titleBarSettings() {
        return TitleBarSettings.parse(theme.get(), captionColor.get(), textColor.get(), borderColor.get());
    }

    public boolean flashWhenLoaded() {
        return flashWhenLoaded.get();
    }

    public boolean flashOnDisconnect() {
        return flashOnDisconnect.get();
    }

    public boolean rememberSize() {
        return rememberSize.get();
    }

    /**
     * Example: translationKey(TITLE_BAR, THEME) gives
     * "customtitleicon.configuration.titlebar.theme".
     */
    private static String translationKey(String... path) {
        return "customtitleicon.configuration." + String.join(".", path);
    }

    /**
     * Takes Object because the spec validates raw values. Any non-String, such as a number, fails.
     */
    private static boolean isColor(Object value) {
        return value instanceof String color && TitleBarColor.isValid(color);
    }
}
