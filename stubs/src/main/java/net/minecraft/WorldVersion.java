// Stand-in for Minecraft's WorldVersion (stubs/).
package net.minecraft;

public interface WorldVersion {

    String getName();

    boolean isStable();
}
