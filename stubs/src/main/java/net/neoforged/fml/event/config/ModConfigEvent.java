// Stand-in for NeoForge's ModConfigEvent (stubs/): posted on the mod's bus when its config is loaded or reloaded.
package net.neoforged.fml.event.config;

import net.neoforged.bus.api.Event;

public abstract class ModConfigEvent extends Event {

    public static final class Loading extends ModConfigEvent {
    }

    public static final class Reloading extends ModConfigEvent {
    }
}
