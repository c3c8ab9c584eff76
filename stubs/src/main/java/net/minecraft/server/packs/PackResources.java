// Stand-in for Minecraft's PackResources (stubs/).
package net.minecraft.server.packs;

public interface PackResources {
}
