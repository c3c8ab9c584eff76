// Stand-in for Minecraft's Connection (stubs/): nothing is contacted, it only says whether it is open.
package net.minecraft.network;

public final class Connection {

    private volatile boolean connected = true;

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }
}
