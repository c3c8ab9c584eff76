package io.github.dormerex.customtitleicon.mixin;

import com.mojang.blaze3d.platform.IconSet;
import com.mojang.blaze3d.platform.Window;

import io.github.dormerex.customtitleicon.WindowStartup;
import io.github.dormerex.customtitleicon.titlebar.TitleBar;
import io.github.dormerex.customtitleicon.window.Bounds;
import io.github.dormerex.customtitleicon.window.GameWindow;

import net.minecraft.server.packs.PackResources;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Window.class)
abstract class WindowMixin {

    @Shadow
    private int windowedX;

    @Shadow
    private int windowedY;

    @Shadow
    private int windowedWidth;

    @Shadow
    private int windowedHeight;

    @Shadow
    private boolean fullscreen;

    @Shadow
    private int x;

    @Shadow
    private int y;

    @Shadow
    private int width;

    @Shadow
    private int height;

    @Shadow
    public abstract long getWindow();

    /**
     * Places the startup window right before the constructor applies the display mode, and
     * copies the chosen bounds into both the current and the windowed fields.
     */
    @Inject(
        method = "<init>",
        at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/platform/Window;setMode()V")
    )
    private void customtitleicon$placeWindow(CallbackInfo callback) {
        // Startup placement and the windowed bounds are left to vanilla when the window starts
        // fullscreen.
        if (fullscreen) {
            return;
        }

        // The vanilla bounds are passed in as the starting point; empty means they are kept as
        // they are.
        WindowStartup.placeWindow(getWindow(), new Bounds(x, y, width, height)).ifPresent(bounds -> {
            // Both the current and the windowed fields are written so they agree when setMode runs
            // next.
            windowedX = x = bounds.x();
            windowedY = y = bounds.y();
            windowedWidth = width = bounds.width();
            windowedHeight = height = bounds.height();
        });
    }

    /**
     * Maximizes the startup window when configured and writes the resulting position and size
     * back into this window's fields.
     */
    @Inject(
        method = "<init>",
        at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/platform/Window;refreshFramebufferSize()V")
    )
    private void customtitleicon$maximizeWindow(CallbackInfo callback) {
        // This runs after setMode, so the maximized state is not overwritten by the vanilla mode
        // switch.
        if (fullscreen || !GameWindow.maximizeAtStartup()) {
            return;
        }

        GLFW.glfwMaximizeWindow(getWindow());

        // GLFW returns the maximized position and size through one-element arrays.
        int[] positionX = new int[1];
        int[] positionY = new int[1];
        GLFW.glfwGetWindowPos(getWindow(), positionX, positionY);

        int[] width = new int[1];
        int[] height = new int[1];
        GLFW.glfwGetWindowSize(getWindow(), width, height);

        // Only the current fields change; the windowed fields keep the bounds from before
        // maximizing.
        x = positionX[0];
        y = positionY[0];
        this.width = width[0];
        this.height = height[0];
    }

    /**
     * Records the current bounds, then lets {@link WindowStartup#applyAppearanceOnce} apply the
     * custom appearance; the vanilla icon is skipped when it reports that it did.
     */
    @Inject(method = "setIcon", at = @At("HEAD"), cancellable = true)
    private void customtitleicon$setIcon(PackResources packResources, IconSet iconSet, CallbackInfo callback) {
        // Bounds are recorded whether or not the custom appearance replaces the vanilla icon.
        this.customtitleicon$observeBounds();

        // When it reports false, the vanilla icon is set as usual.
        if (WindowStartup.applyAppearanceOnce(getWindow())) {
            callback.cancel();
        }
    }

    /**
     * Switching the display mode can reset the title bar, so it is applied again afterwards.
     */
    @Inject(method = "setMode", at = @At("TAIL"))
    private void customtitleicon$setMode(CallbackInfo callback) {
        TitleBar.reapply(getWindow());
    }

    /**
     * Reports the window's bounds after every move or resize.
     */
    @Inject(method = {"onMove", "onResize"}, at = @At("TAIL"))
    private void customtitleicon$onBoundsChanged(long window, int first, int second, CallbackInfo callback) {
        // One handler serves both methods because their signatures match; the bounds are read from
        // the fields, not from the two arguments.
        this.customtitleicon$observeBounds();
    }

    @Inject(method = "onFocus", at = @At("HEAD"))
    private void customtitleicon$onFocus(long window, boolean focused, CallbackInfo callback) {
        // Only gaining focus on this window's own handle reaches the title bar; losing focus is
        // ignored.
        if (focused && window == this.getWindow()) {
            TitleBar.onFocusGained(window);
        }
    }

    private void customtitleicon$observeBounds() {
        // Fullscreen bounds are never reported, so observers only see windowed positions and
        // sizes.
        if (!fullscreen) {
            GameWindow.observe(this.getWindow(), new Bounds(x, y, width, height));
        }
    }
}
