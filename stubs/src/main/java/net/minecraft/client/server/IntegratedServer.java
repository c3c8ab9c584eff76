// Stand-in for Minecraft's IntegratedServer (stubs/): the singleplayer server, holding only its world's data.
package net.minecraft.client.server;

import net.minecraft.world.level.storage.WorldData;

public record IntegratedServer(WorldData getWorldData) {
}
