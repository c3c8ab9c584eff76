// Stand-in for Minecraft's Minecraft class (stubs/): the game's start order, its main-thread loop and
// typed commands in place of the menus. No rendering, no networking, no worlds.
package net.minecraft.client;

import com.mojang.blaze3d.platform.IconSet;
import com.mojang.blaze3d.platform.Window;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.SharedConstants;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.Connection;
import net.minecraft.server.packs.VanillaPackResources;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.GameShuttingDownEvent;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

public class Minecraft {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String COMMANDS = """
            Commands: world <name> | join <name> <address> | menu | disconnect | config [modid] | quit""";
    private static Minecraft instance;

    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final VanillaPackResources vanillaPackResources = new VanillaPackResources();
    private final User user;
    private final Window window;
    private ClientPacketListener connection;
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private Screen screen;
    private boolean gameLoadFinished;
    private boolean running = true;

    public Minecraft(User user, boolean fullscreen) {
        instance = this;
        this.user = user;
        this.window = new Window(fullscreen, createTitle());
        try {
            window.setIcon(vanillaPackResources,
                    SharedConstants.getCurrentVersion().isStable() ? IconSet.RELEASE : IconSet.SNAPSHOT);
        } catch (IOException e) {
            LOGGER.error("Could not set the window icon", e);
        }
        ModLoader.loadMods();
        gameLoadFinished = true;
        setScreen(new Screen("Title screen"));
        updateTitle();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Runs the task now on the game thread, else queues it for the game thread. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == gameThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public Window getWindow() {
        return window;
    }

    public User getUser() {
        return user;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public boolean isGameLoadFinished() {
        return gameLoadFinished;
    }

    public VanillaPackResources getVanillaPackResources() {
        return vanillaPackResources;
    }

    public void updateTitle() {
        String title = createTitle();
        window.setTitle(title);
        LOGGER.info("Window title: {}", title);
    }

    private String createTitle() {
        StringBuilder title = new StringBuilder("Minecraft ").append(SharedConstants.getCurrentVersion().getName());
        if (connection != null && connection.getConnection().isConnected()) {
            title.append(singleplayerServer != null ? " - Singleplayer" : " - Multiplayer (3rd-party Server)");
        }
        return title.toString();
    }

    /** Posts ScreenEvent.Opening for a screen, shows it and updates the title; null is the world itself. */
    public void setScreen(Screen newScreen) {
        // A null screen stays null here, meaning the world is shown; Minecraft instead opens the
        // title screen when no level is loaded and a death screen when the player is dying.
        if (newScreen != null) {
            newScreen = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(newScreen)).getNewScreen();
            LOGGER.info("Screen: {}", newScreen.getTitle());
        }
        // The screen being replaced gets no removed() call, unlike in Minecraft, where the old
        // screen is told it is going away before the new one is set.
        screen = newScreen;
        if (screen != null) {
            screen.init();
        }
        updateTitle();
    }

    /** The main-thread loop: window events, queued tasks and typed commands, then the shutdown. */
    public void run() {
        Thread input = new Thread(this::readCommands, "Command input");
        input.setDaemon(true);
        input.start();
        while (running && !window.shouldClose()) {
            GLFW.glfwWaitEventsTimeout(0.05);
            for (Runnable task; (task = tasks.poll()) != null; ) {
                task.run();
            }
        }
        NeoForge.EVENT_BUS.post(new GameShuttingDownEvent());
        window.close();
    }

    private void readCommands() {
        LOGGER.info(COMMANDS);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String command = line.strip();
                execute(() -> command(command));
            }
        } catch (IOException e) {
            LOGGER.warn("Could not read commands", e);
        }
        execute(() -> running = false);
    }

    private void command(String line) {
        String[] words = line.split("\\s+", 2);
        String argument = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "world" -> enter(new IntegratedServer(() -> argument), null);
            case "join" -> {
                int space = argument.lastIndexOf(' ');
                enter(null, new ServerData(argument.substring(0, Math.max(space, 0)), argument.substring(space + 1)));
            }
            case "menu" -> leave(new Screen("Title screen"));
            case "disconnect" -> {
                if (connection != null) {
                    connection.getConnection().disconnect();
                }
                leave(new DisconnectedScreen("Disconnected by the server"));
            }
            case "config" -> openConfigScreen(argument.isEmpty() ? "customtitleicon" : argument);
            case "quit" -> running = false;
            case "" -> { }
            default -> LOGGER.info(COMMANDS);
        }
    }

    private void enter(IntegratedServer server, ServerData serverData) {
        singleplayerServer = server;
        currentServer = serverData;
        connection = new ClientPacketListener(new Connection());
        setScreen(null);
    }

    private void leave(Screen next) {
        connection = null;
        singleplayerServer = null;
        currentServer = null;
        setScreen(next);
    }

    private void openConfigScreen(String modId) {
        ModList.get().getModContainerById(modId)
                .ifPresentOrElse(
                        container -> container.getCustomExtension(IConfigScreenFactory.class)
                                .ifPresentOrElse(
                                        factory -> setScreen(factory.createScreen(container, screen)),
                                        () -> LOGGER.info("{} has no config screen", modId)),
                        () -> LOGGER.info("No mod {}", modId));
    }
}
