// Stand-in for Minecraft's Screen (stubs/): nothing is drawn, a screen only has a title.
package net.minecraft.client.gui.screens;

public class Screen {

    private final String title;

    public Screen(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** Called once the screen is shown. */
    public void init() {
    }
}
