// Stand-in for Minecraft's WorldData (stubs/).
package net.minecraft.world.level.storage;

public interface WorldData {

    String getLevelName();
}
