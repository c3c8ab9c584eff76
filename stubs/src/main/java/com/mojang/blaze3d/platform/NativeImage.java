// Stand-in for Minecraft's NativeImage (stubs/): a picture decoded by stb_image into native RGBA bytes.
package com.mojang.blaze3d.platform;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import org.lwjgl.stb.STBImage;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

public final class NativeImage implements AutoCloseable {

    private final int width;
    private final int height;
    private ByteBuffer pixels;

    private NativeImage(int width, int height, ByteBuffer pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public static NativeImage read(InputStream input) throws IOException {
        byte[] bytes = input.readAllBytes();
        ByteBuffer encoded = MemoryUtil.memAlloc(bytes.length).put(bytes).flip();
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer width = stack.mallocInt(1);
            IntBuffer height = stack.mallocInt(1);
            IntBuffer channels = stack.mallocInt(1);
            ByteBuffer pixels = STBImage.stbi_load_from_memory(encoded, width, height, channels, 4);
            if (pixels == null) {
                throw new IOException("Could not load image: " + STBImage.stbi_failure_reason());
            }
            return new NativeImage(width.get(0), height.get(0), pixels);
        } finally {
            MemoryUtil.memFree(encoded);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Each pixel's R, G, B, A bytes read as one little-endian int: red in the low byte, alpha on top. */
    public int[] getPixelsRGBA() {
        int[] result = new int[width * height];
        // Once close has run, pixels is null and this line throws NullPointerException, whereas
        // Minecraft's NativeImage first checks that the image is still allocated and throws
        // IllegalStateException.
        pixels.duplicate().order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(result);
        return result;
    }

    @Override
    public void close() {
        if (pixels != null) {
            STBImage.stbi_image_free(pixels);
            pixels = null;
        }
    }
}
