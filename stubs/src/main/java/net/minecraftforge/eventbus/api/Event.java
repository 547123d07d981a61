// Stand-in for Forge's eventbus Event (host, not rebuilt): base of the events posted on an IEventBus.
package net.minecraftforge.eventbus.api;

public class Event {
}
