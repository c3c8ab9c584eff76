// Stand-in for Minecraft's DisconnectedScreen (stubs/): shown when the server ends the session.
package net.minecraft.client.gui.screens;

public class DisconnectedScreen extends Screen {

    public DisconnectedScreen(String reason) {
        super("Disconnected: " + reason);
    }
}
