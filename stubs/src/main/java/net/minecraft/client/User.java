// Stand-in for Minecraft's User (stubs/): the player name given with --username.
package net.minecraft.client;

public record User(String getName) {
}
