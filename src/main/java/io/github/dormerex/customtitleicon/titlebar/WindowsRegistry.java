package io.github.dormerex.customtitleicon.titlebar;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

/** Reads the Windows settings the title bar depends on; only called on Windows. */
final class WindowsRegistry {

    private static final String CURRENT_VERSION = "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
    private static final String PERSONALIZE = "Software\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize";

    private WindowsRegistry() {}

    /**
     * The Windows build, such as 22631. TitleBar calls this outside its try block, so an unreadable
     * value gives 0, which fails the build check, instead of throwing.
     */
    static int buildNumber() {
        try {
            return Integer.parseInt(Advapi32Util.registryGetStringValue(
                    WinReg.HKEY_LOCAL_MACHINE, CURRENT_VERSION, "CurrentBuildNumber").strip());
        } catch (RuntimeException | LinkageError e) {
            return 0;
        }
    }

    /** Whether apps use the dark theme (AppsUseLightTheme = 0); light when the value cannot be read. */
    static boolean appsUseDarkTheme() {
        try {
            return Advapi32Util.registryGetIntValue(WinReg.HKEY_CURRENT_USER, PERSONALIZE, "AppsUseLightTheme") == 0;
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }
}
