package io.github.dormerex.customtitleicon.icon;

import com.mojang.logging.LogUtils;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.COM.COMUtils;
import com.sun.jna.platform.win32.COM.Unknown;
import com.sun.jna.platform.win32.Guid;
import com.sun.jna.platform.win32.Ole32;
import com.sun.jna.platform.win32.WTypes;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.ptr.PointerByReference;

import io.github.dormerex.customtitleicon.window.WindowFocus;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

/**
 * Refreshes the taskbar button so it picks up the icon GLFW just set; otherwise the new icon shows there only once the
 * window is activated.
 */
final class TaskbarButton {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final Guid.CLSID TASKBAR_LIST = new Guid.CLSID("56FDF344-FD6D-11d0-958A-006097C9A090");
	private static final Guid.IID TASKBAR_LIST_INTERFACE = new Guid.IID("56FDF342-FD6D-11d0-958A-006097C9A090");
	// once a COM call fails the taskbar is out of reach and retrying on every icon change buys nothing
	private static boolean failed;

	private TaskbarButton() {
	}

	/**
	 * Refreshes the button after a window icon change, on Windows only and only while the game window is not in the
	 * foreground.
	 */
	static void refreshInBackground(long glfwWindow) {
		// Checked before any COM class is touched, so other platforms never load them.
		if (failed || GLFW.glfwGetPlatform() != GLFW.GLFW_PLATFORM_WIN32) {
			return;
		}
		try {
			if (!WindowFocus.isInForeground(glfwWindow)) {
				recreate(WindowFocus.handle(glfwWindow));
			}
		} catch (RuntimeException | LinkageError e) {
			failed = true;
			LOGGER.warn("Could not refresh the taskbar button, the new icon shows there once the window is activated", e);
		}
	}

	/** Deletes the window's tab and adds it again, which makes the taskbar capture the icon just set. */
	private static void recreate(WinDef.HWND window) {
		// an already initialised thread also reports success and needs the matching uninitialize
		boolean initialized = COMUtils.SUCCEEDED(Ole32.INSTANCE.CoInitializeEx(null, Ole32.COINIT_APARTMENTTHREADED));
		try {
			var ref = new PointerByReference();
			if (COMUtils.SUCCEEDED(Ole32.INSTANCE.CoCreateInstance(TASKBAR_LIST, null, WTypes.CLSCTX_INPROC_SERVER,
				TASKBAR_LIST_INTERFACE, ref))) {
				var taskbar = new TaskbarList(ref.getValue());
				try {
					taskbar.recreateTab(window);
				} finally {
					// Released even when a call throws, and before the CoUninitialize below, as
					// COM requires.
					taskbar.Release();
				}
			}
		} finally {
			if (initialized) {
				Ole32.INSTANCE.CoUninitialize();
			}
		}
	}

	/**
	 * The taskbar list component, called through its vtable; every call passes the interface pointer itself as the
	 * first argument.
	 */
	private static final class TaskbarList extends Unknown {
		// vtable slots of ITaskbarList; slots 0-2 belong to IUnknown
		private static final int HR_INIT = 3;
		private static final int ADD_TAB = 4;
		private static final int DELETE_TAB = 5;

		TaskbarList(Pointer pointer) {
			super(pointer);
		}

		/** Initialises the list, then deletes the window's tab and adds it again. */
		void recreateTab(WinDef.HWND window) {
			// Delete and add run only after HrInit succeeds, and their results are ignored. The
			// tab is deleted first so that the add creates a fresh one.
			if (COMUtils.SUCCEEDED(_invokeNativeInt(HR_INIT, new Object[] {getPointer()}))) {
				_invokeNativeInt(DELETE_TAB, new Object[] {getPointer(), window});
				_invokeNativeInt(ADD_TAB, new Object[] {getPointer(), window});
			}
		}
	}
}
