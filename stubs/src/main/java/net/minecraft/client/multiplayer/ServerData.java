// Stand-in for Minecraft's ServerData (stubs/): a server list entry.
package net.minecraft.client.multiplayer;

public final class ServerData {

    public String name;
    public String ip;

    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }
}
