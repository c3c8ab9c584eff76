/*
 * Covers the icon path from file to pixel data: WindowIcon.load reads real PNGs beside the game's
 * config folder, IconSetLoader builds the set through a supplied reader and warning sink,
 * IconResampler scales each size down, and IconSizes chooses which sizes are made. Only the first
 * test needs GLFW and a display; the others work on in-memory IconImage values, with a map
 * standing in for the files. Pixels are ints with alpha in the top byte.
 */
package io.github.dormerex.customtitleicon.icon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class IconTest {

    /**
     * Opaque red and blue as ARGB ints, the form IconImage.pixel returns.
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    @Test
    @EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
    void iconSetIsLoadedFromThePngBesideItsHandDrawnVariant(@TempDir Path gameDir) throws IOException {
        // GLFW is initialised because WindowIcon.load runs with it, and so the test needs DISPLAY.
        assertTrue(GLFW.glfwInit());
        // Makes the config folder gameDir/config, which the relative paths given to
        // WindowIcon.load start from.
        FMLPaths.loadAbsolutePaths(gameDir);
        Path folder = Files.createDirectories(gameDir.resolve("config/customtitleicon"));
        writePng(folder.resolve("icon.png"), 300, 300, RED);
        writePng(folder.resolve("icon-32.png"), 32, 32, BLUE);
        writePng(folder.resolve("wide.png"), 300, 200, RED);

        // icon.png is 300 pixels, at least the 256 that IconSizes.generatedFrom maps to the full
        // STANDARD list, so every standard size is expected.
        List<IconImage> icons = WindowIcon.load("customtitleicon/icon.png");

        assertEquals(IconSizes.STANDARD, icons.stream().map(IconImage::width).toList());
        // Index 2 holds the 32 pixel image, so blue there shows the hand-drawn icon-32.png
        // replaced the one scaled from the red source.
        assertEquals(BLUE, icons.get(2).pixel(5, 5));
        assertEquals(RED, icons.get(6).pixel(100, 100));
        // Unlike IconSetLoader, which throws for a non-square image, WindowIcon.load turns a
        // non-square or missing file into an empty list.
        assertEquals(List.of(), WindowIcon.load("customtitleicon/wide.png"));
        assertEquals(List.of(), WindowIcon.load("customtitleicon/missing.png"));
    }

    @Test
    void variantsOfTheWrongSizeAreReplacedAndLargerOnesKept() throws IOException {
        // A 48 pixel source with a 16 variant that is really 20 wide and a 256 variant larger than
        // the source.
        Map<Path, IconImage> files = Map.of(
                Path.of("icon.png"), square(48, RED),
                Path.of("icon-16.png"), square(20, BLUE),
                Path.of("icon-256.png"), square(256, BLUE),
                Path.of("wide.png"), new IconImage(4, 2, new int[8]));
        List<String> warnings = new ArrayList<>();
        // Any path not in the map throws NoSuchFileException, as a missing variant file such as
        // icon-24.png would.
        IconSetLoader loader = new IconSetLoader(file -> {
            IconImage image = files.get(file);
            if (image == null) {
                throw new NoSuchFileException(file.toString());
            }
            return image;
        }, warnings::add);

        List<IconImage> icons = loader.load(Path.of("icon.png"));

        // 48 gives 16, 24, 32 and 48 as for generatedFrom, and the 256 variant is kept though it
        // is larger than the source.
        assertEquals(List.of(16, 24, 32, 48, 256), icons.stream().map(IconImage::width).toList());
        // The 20 pixel icon-16.png was dropped, so the 16 pixel image is scaled from the red
        // source.
        assertEquals(RED, icons.getFirst().pixel(0, 0));
        // The single warning is for the wrong-sized variant; the list is shown if the count
        // differs.
        assertEquals(1, warnings.size(), warnings.toString());
        assertThrows(InvalidIconException.class, () -> loader.load(Path.of("wide.png")));
    }

    @Test
    void downscalingAveragesPremultipliedCoveredPixels() {
        // One opaque red pixel beside transparent green ones: the green must not bleed into the edge.
        IconImage edge = new IconImage(2, 2, new int[] {RED, 0x0000FF00, 0x0000FF00, 0x0000FF00});
        // All four pixels fall under the one output pixel; only red has weight once premultiplied,
        // so alpha is 255 / 4 = 63.75, rounded to 0x40, and the colour stays pure red.
        assertEquals(0x40FF0000, IconResampler.downscale(edge, 1).pixel(0, 0));

        // Black left half, white right half: 4 to 3 pixels puts half of each under the middle pixel.
        int[] halves = new int[16];
        for (int i = 0; i < halves.length; i++) {
            // i % 4 < 2 makes the first two columns of each 4 pixel row black.
            halves[i] = i % 4 < 2 ? 0xFF000000 : 0xFFFFFFFF;
        }
        IconImage scaled = IconResampler.downscale(new IconImage(4, 4, halves), 3);
        // Output pixel 1 covers source x from 4/3 to 8/3: two thirds of a black and two thirds of
        // a white pixel, so 127.5 rounds to 0x80.
        assertEquals(List.of(0xFF000000, 0xFF808080, 0xFFFFFFFF),
                List.of(scaled.pixel(0, 1), scaled.pixel(1, 1), scaled.pixel(2, 1)));

        IconImage same = square(8, RED);
        // The same size gives back the same object, and a larger target throws because downscale
        // never enlarges.
        assertSame(same, IconResampler.downscale(same, 8));
        assertThrows(IllegalArgumentException.class, () -> IconResampler.downscale(same, 9));
    }

    @Test
    void sizesCoverTheSourceWithoutEnlargingIt() {
        // A 40 pixel source gives the standard sizes below 40 plus 40 itself; 512 is capped at the
        // standard list; 8, below every standard size, gives only 8.
        assertEquals(List.of(16, 24, 32, 40), List.copyOf(IconSizes.generatedFrom(40)));
        assertEquals(IconSizes.STANDARD, List.copyOf(IconSizes.generatedFrom(256)));
        assertEquals(IconSizes.STANDARD, List.copyOf(IconSizes.generatedFrom(512)));
        assertEquals(List.of(8), List.copyOf(IconSizes.generatedFrom(8)));
    }

    private static IconImage square(int size, int argb) {
        // Row-major, size * size pixels all of one colour.
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, argb);
        return new IconImage(size, size, pixels);
    }

    private static void writePng(Path file, int width, int height, int argb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ImageIO.write(image, "png", file.toFile());
    }
}
