// Stand-in for Minecraft's ClientPacketListener (stubs/): the client side of a world or server session.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

public record ClientPacketListener(Connection getConnection) {
}
