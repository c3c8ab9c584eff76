// Stand-in for Minecraft's SharedConstants (stubs/): the game is 1.21.1, a stable release.
package net.minecraft;

public final class SharedConstants {

    private static final WorldVersion CURRENT_VERSION = new WorldVersion() {
        @Override
        public String getName() {
            return "1.21.1";
        }

        @Override
        public boolean isStable() {
            return true;
        }
    };

    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        return CURRENT_VERSION;
    }
}
