// Stand-in for Forge's Event, on the served bus's Event (cancellable ones: ICancellableEvent).
package net.minecraftforge.eventbus.api;

public abstract class Event extends net.neoforged.bus.api.Event {
}
