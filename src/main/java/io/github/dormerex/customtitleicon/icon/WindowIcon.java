package io.github.dormerex.customtitleicon.icon;

import com.mojang.blaze3d.platform.IconSet;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import io.github.dormerex.customtitleicon.config.ClientConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.neoforged.fml.loading.FMLPaths;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWImage;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;

/**
 * Applies the configured picture to the game window as a set of window icons. Pictures are loaded relative to the
 * config directory. Unsupported platforms get the vanilla icon untouched, and any failure there leaves it as well.
 *
 * <p>GLFW can only set the window icon on Windows and X11.
 */
public final class WindowIcon {
	private static final Logger LOGGER = LogUtils.getLogger();

	// the loader's warnings go to the log
	private static final IconSetLoader LOADER = new IconSetLoader(WindowIcon::readPng, LOGGER::warn);

	// an unsupported platform is reported once, not on every load
	private static boolean unsupportedPlatformReported;
	// whether a custom icon is on the window: lets changing the setting back restore vanilla without touching it
	private static boolean customIconShown;
	/**
	 * Null until the first load, so isLoadedFrom returns false before then.
	 */
	private static String loadedFile;

	private WindowIcon() {
	}

	/** Creates the icon folder, if absent, where the user drops pictures. */
	public static void createFolder() {
		Path folder = FMLPaths.CONFIGDIR.get().resolve(ClientConfig.ICON_FOLDER);
		try {
			Files.createDirectories(folder);
		} catch (IOException e) {
			LOGGER.warn("Could not create the icon folder {}", folder, e);
		}
	}

	/**
	 * Loads the picture and applies it as the window icon set.
	 *
	 * @return whether a custom icon was set
	 */
	public static boolean showAtStartup(long window, String configuredFile) {
		try {
			// load handles its own failures. This catch is for the GLFW call.
			List<IconImage> icons = load(configuredFile);
			if (icons.isEmpty()) {
				return false;
			}
			setWindowIcon(window, icons);
			// Set only after GLFW has taken the icons, so a failure leaves the flag as it was.
			customIconShown = true;
			return true;
		} catch (RuntimeException e) {
			LOGGER.warn("Could not set the window icon at startup, using the vanilla icon", e);
			return false;
		}
	}

	/** Whether the last {@link #load} was for {@code configuredFile}. */
	public static boolean isLoadedFrom(String configuredFile) {
		return configuredFile.equals(loadedFile);
	}

	/** Loads the window icon set for {@code configuredFile}. An empty list means the vanilla icon is shown. */
	public static List<IconImage> load(String configuredFile) {
		// Recorded before any early return, so a blank, invalid or missing path also counts as
		// loaded.
		loadedFile = configuredFile;
		if (configuredFile.isBlank() || !isPlatformSupported()) {
			return List.of();
		}
		Path file;
		try {
			// An absolute configured path replaces the config directory instead of resolving under
			// it.
			file = FMLPaths.CONFIGDIR.get().resolve(configuredFile);
		} catch (InvalidPathException e) {
			LOGGER.warn("Window icon path '{}' is not valid ({}), using the vanilla icon", configuredFile, e.getReason());
			return List.of();
		}
		try {
			return LOADER.load(file);
		} catch (NoSuchFileException e) {
			// the default path missing is normal, so it is only logged as info
			if (configuredFile.equals(ClientConfig.DEFAULT_ICON_FILE)) {
				LOGGER.info("No window icon at {}, using the vanilla icon", file);
			} else {
				LOGGER.warn("Window icon {} does not exist, using the vanilla icon", file);
			}
		} catch (IOException | RuntimeException e) {
			LOGGER.warn("Window icon {} could not be loaded ({}), using the vanilla icon", file, e.getMessage());
		}
		return List.of();
	}

	/**
	 * Applies one of the sets {@link #load} produced onto the Minecraft window.
	 *
	 * <p>An empty list resets a previously shown custom icon to the vanilla one, so switching the setting back to an
	 * empty path does not need a client restart.
	 *
	 * @param minecraft the game whose window receives the pictures
	 * @param icons from {@link #load}; empty means the vanilla icon
	 */
	public static void apply(Minecraft minecraft, List<IconImage> icons) {
		// An empty list changes the window only when a custom icon is on it, so the vanilla icon
		// is otherwise left alone.
		if (!icons.isEmpty()) {
			setWindowIcon(minecraft.getWindow().getWindow(), icons);
			customIconShown = true;
		} else if (customIconShown) {
			restoreVanillaIcon(minecraft);
			customIconShown = false;
		}
	}

	/** Whether GLFW can set a window icon on the current platform: Windows or X11. */
	private static boolean isPlatformSupported() {
		int platform = GLFW.glfwGetPlatform();
		if (platform == GLFW.GLFW_PLATFORM_WIN32 || platform == GLFW.GLFW_PLATFORM_X11) {
			return true;
		}
		if (!unsupportedPlatformReported) {
			unsupportedPlatformReported = true;
			LOGGER.info("Window icons cannot be set on this platform (macOS or Wayland), keeping the default icon");
		}
		return false;
	}

	/** Decodes a PNG into its packed ARGB pixels, alpha non-premultiplied. */
	private static IconImage readPng(Path file) throws IOException {
		try (InputStream input = Files.newInputStream(file);
			 NativeImage image = NativeImage.read(input)) {
			// These pixels hold red in the low byte and blue in bits 16-23. The loop converts them
			// in place to IconImage's layout.
			int[] pixels = image.getPixelsRGBA();
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = abgrToArgb(pixels[i]);
			}
			return new IconImage(image.getWidth(), image.getHeight(), pixels);
		}
	}

	/** Swaps the red and blue bytes of a packed alpha-leading pixel. */
	private static int abgrToArgb(int abgr) {
		// Example: 0x80332211 becomes 0x80112233.
		return (abgr & 0xFF00FF00) | ((abgr & 0xFF) << 16) | ((abgr >>> 16) & 0xFF);
	}

	/**
	 * Hands the icon set to GLFW and refreshes the taskbar button.
	 *
	 * <p>GLFW copies the pixels, so the buffers are freed as soon as the call returns.
	 */
	private static void setWindowIcon(long window, List<IconImage> icons) {
		List<ByteBuffer> buffers = new ArrayList<>(icons.size());
		try (MemoryStack stack = MemoryStack.stackPush()) {
			// The image structs live on the stack and go away with it. Each pixel buffer joins the
			// list right after allocation, so the finally also frees buffers from a loop that
			// threw.
			GLFWImage.Buffer images = GLFWImage.malloc(icons.size(), stack);
			for (int i = 0; i < icons.size(); i++) {
				IconImage icon = icons.get(i);
				ByteBuffer pixels = rgbaBytes(icon);
				buffers.add(pixels);
				images.position(i).width(icon.width()).height(icon.height()).pixels(pixels);
			}
			// Rewinds the buffer, since GLFW takes the remaining structs as the icon count. After
			// the loop only the last struct would remain.
			GLFW.glfwSetWindowIcon(window, images.position(0));
			TaskbarButton.refreshInBackground(window);
		} finally {
			buffers.forEach(MemoryUtil::memFree);
		}
	}

	/** Flattens the image into one copy of its packed pixels in RGBA byte order. */
	private static ByteBuffer rgbaBytes(IconImage icon) {
		int[] argb = icon.pixels();
		// Four bytes per pixel: a 256-pixel icon takes 262,144 bytes.
		ByteBuffer bytes = MemoryUtil.memAlloc(argb.length * 4);
		for (int pixel : argb) {
			// GLFW expects R, G, B, A bytes, and each cast keeps only the channel's low byte.
			bytes.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel).put((byte) (pixel >>> 24));
		}
		// flip moves the position back to 0, where the address handed to GLFW starts.
		return bytes.flip();
	}

	/** Puts the vanilla icon set back on the window and refreshes the taskbar button. */
	private static void restoreVanillaIcon(Minecraft minecraft) {
		// Stable versions get the release icons, all others the snapshot ones.
		IconSet iconSet = SharedConstants.getCurrentVersion().isStable() ? IconSet.RELEASE : IconSet.SNAPSHOT;
		try {
			// If this throws, the window keeps the custom icon, yet apply still clears
			// customIconShown.
			minecraft.getWindow().setIcon(minecraft.getVanillaPackResources(), iconSet);
			TaskbarButton.refreshInBackground(minecraft.getWindow().getWindow());
		} catch (IOException e) {
			LOGGER.warn("Could not restore the vanilla window icon", e);
		}
	}
}
