// Stand-in for NeoForge's ScreenEvent (stubs/): Opening is posted on NeoForge.EVENT_BUS before a screen shows.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {

    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static final class Opening extends ScreenEvent {

        public Opening(Screen screen) {
            super(screen);
        }

        public Screen getNewScreen() {
            return getScreen();
        }
    }
}
