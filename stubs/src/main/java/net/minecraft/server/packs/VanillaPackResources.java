// Stand-in for Minecraft's VanillaPackResources (stubs/): the vanilla art is not here, so it holds nothing.
package net.minecraft.server.packs;

public final class VanillaPackResources implements PackResources {
}
