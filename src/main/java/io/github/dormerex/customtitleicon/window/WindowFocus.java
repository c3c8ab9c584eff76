package io.github.dormerex.customtitleicon.window;

import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWNativeWin32;

/** Whether the game window is the one the user is looking at. */
public final class WindowFocus {

    private WindowFocus() {}

    /**
     * On Windows, whether the window is the foreground window; elsewhere,
     * whether GLFW reports it as focused.
     */
    public static boolean isInForeground(long handle) {
        if (GLFW.glfwGetPlatform() == GLFW.GLFW_PLATFORM_WIN32) {
            // HWND equality compares the native pointers.
            return handle(handle).equals(User32.INSTANCE.GetForegroundWindow());
        }
        return GLFW.glfwGetWindowAttrib(handle, GLFW.GLFW_FOCUSED) == GLFW.GLFW_TRUE;
    }

    public static WinDef.HWND handle(long glfwHandle) {
        // Only called on the Win32 platform; TitleBar and isInForeground both check it first.
        return new WinDef.HWND(new Pointer(GLFWNativeWin32.glfwGetWin32Window(glfwHandle)));
    }
}
