// Stand-in for NeoForge's GameShuttingDownEvent (stubs/): posted on NeoForge.EVENT_BUS when the game quits.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public final class GameShuttingDownEvent extends Event {
}
