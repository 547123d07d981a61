// Stand-in for Architectury's ClientTickEvent (host, not rebuilt): fired by the stand-in Minecraft's tick().
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.client.Minecraft;

public interface ClientTickEvent<T> {
    Event<Client> CLIENT_PRE = EventFactory.createLoop(Client.class);
    Event<Client> CLIENT_POST = EventFactory.createLoop(Client.class);

    void tick(T instance);

    interface Client extends ClientTickEvent<Minecraft> {}
}
