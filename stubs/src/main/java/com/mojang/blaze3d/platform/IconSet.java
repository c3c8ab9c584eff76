// Stand-in for Minecraft's IconSet (stubs/): which of the vanilla icon sets the window shows.
package com.mojang.blaze3d.platform;

public enum IconSet {
    RELEASE,
    SNAPSHOT
}
