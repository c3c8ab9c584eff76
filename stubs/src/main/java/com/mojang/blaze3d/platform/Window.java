// Stand-in for Minecraft's Window (stubs/): a real GLFW window without a renderer (GLFW_NO_API).
package com.mojang.blaze3d.platform;

import java.io.IOException;
import java.nio.ByteBuffer;

import net.minecraft.server.packs.PackResources;

import org.lwjgl.glfw.Callbacks;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.glfw.GLFWImage;
import org.lwjgl.glfw.GLFWVidMode;
import org.lwjgl.system.MemoryStack;

public final class Window implements AutoCloseable {

    private static final int DEFAULT_WIDTH = 854;
    private static final int DEFAULT_HEIGHT = 480;
    /** The placeholder vanilla icon: plain squares of these sizes. */
    private static final int[] PLACEHOLDER_ICON_SIZES = {16, 32};

    private final long window;
    private int windowedX;
    private int windowedY;
    private int windowedWidth;
    private int windowedHeight;
    private boolean fullscreen;
    private int x;
    private int y;
    private int width;
    private int height;
    private int framebufferWidth;
    private int framebufferHeight;
    private boolean focused;

    /** As the game does: create the window, then setMode(), then refreshFramebufferSize(), then the callbacks. */
    public Window(boolean fullscreen, String title) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start; is there a display (DISPLAY, Xvfb)?");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        long monitor = GLFW.glfwGetPrimaryMonitor();
        GLFWVidMode mode = GLFW.glfwGetVideoMode(monitor);
        this.fullscreen = fullscreen;
        // The window always starts at 854 by 480, centred on the primary monitor. Minecraft's
        // Window takes its starting size from the display data passed to its constructor.
        this.width = this.windowedWidth = DEFAULT_WIDTH;
        this.height = this.windowedHeight = DEFAULT_HEIGHT;
        this.x = this.windowedX = mode.width() / 2 - width / 2;
        this.y = this.windowedY = mode.height() / 2 - height / 2;
        this.window = GLFW.glfwCreateWindow(width, height, title, fullscreen ? monitor : 0L, 0L);
        if (window == 0L) {
            throw new IllegalStateException("GLFW could not create the window");
        }
        setMode();
        refreshFramebufferSize();
        // Minecraft also registers a framebuffer-size callback, among others. With only these
        // three callbacks, framebufferWidth and framebufferHeight keep the values
        // refreshFramebufferSize read during construction.
        GLFW.glfwSetWindowPosCallback(window, this::onMove);
        GLFW.glfwSetWindowSizeCallback(window, this::onResize);
        GLFW.glfwSetWindowFocusCallback(window, this::onFocus);
    }

    public long getWindow() {
        return window;
    }

    public boolean shouldClose() {
        return GLFW.glfwWindowShouldClose(window);
    }

    public void setTitle(String title) {
        GLFW.glfwSetWindowTitle(window, title);
    }

    /** Sets the vanilla icon set; its art is a blank placeholder here. */
    public void setIcon(PackResources packResources, IconSet iconSet) throws IOException {
        // Both arguments are ignored, so every call sets the same grey 16 and 32 pixel squares.
        // Minecraft instead reads the chosen icon set's images from the given pack.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            GLFWImage.Buffer images = GLFWImage.malloc(PLACEHOLDER_ICON_SIZES.length, stack);
            for (int i = 0; i < PLACEHOLDER_ICON_SIZES.length; i++) {
                int size = PLACEHOLDER_ICON_SIZES[i];
                ByteBuffer pixels = stack.malloc(size * size * 4);
                for (int pixel = 0; pixel < size * size; pixel++) {
                    pixels.put((byte) 0x80).put((byte) 0x80).put((byte) 0x80).put((byte) 0xFF);
                }
                images.position(i).width(size).height(size).pixels(pixels.flip());
            }
            GLFW.glfwSetWindowIcon(window, images.position(0));
        }
    }

    private void setMode() {
        if (fullscreen) {
            long monitor = GLFW.glfwGetPrimaryMonitor();
            GLFWVidMode mode = GLFW.glfwGetVideoMode(monitor);
            x = 0;
            y = 0;
            width = mode.width();
            height = mode.height();
            GLFW.glfwSetWindowMonitor(window, monitor, x, y, width, height, mode.refreshRate());
        } else {
            x = windowedX;
            y = windowedY;
            width = windowedWidth;
            height = windowedHeight;
            GLFW.glfwSetWindowMonitor(window, 0L, x, y, width, height, -1);
        }
    }

    private void refreshFramebufferSize() {
        int[] framebufferWidth = new int[1];
        int[] framebufferHeight = new int[1];
        GLFW.glfwGetFramebufferSize(window, framebufferWidth, framebufferHeight);
        this.framebufferWidth = framebufferWidth[0] > 0 ? framebufferWidth[0] : 1;
        this.framebufferHeight = framebufferHeight[0] > 0 ? framebufferHeight[0] : 1;
    }

    private void onMove(long window, int x, int y) {
        this.x = x;
        this.y = y;
    }

    private void onResize(long window, int width, int height) {
        this.width = width;
        this.height = height;
    }

    private void onFocus(long window, boolean focused) {
        if (window == this.window) {
            this.focused = focused;
        }
    }

    @Override
    public void close() {
        Callbacks.glfwFreeCallbacks(window);
        GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
    }
}
