package io.github.dormerex.customtitleicon.titlebar;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;

/** Minimal binding to the single DWM call we need: {@code DwmSetWindowAttribute}. */
interface DwmApi extends StdCallLibrary {

    /**
     * Loaded when the interface is first initialized; a load failure reaches callers as a
     * LinkageError, which TitleBar catches.
     */
    DwmApi INSTANCE = Native.load("dwmapi", DwmApi.class);

    /** @return an HRESULT, negative on failure. */
    int DwmSetWindowAttribute(WinDef.HWND hwnd, int attribute, IntByReference value, int size);
}
