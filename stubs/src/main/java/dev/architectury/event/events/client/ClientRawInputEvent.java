// Stand-in for Architectury's ClientRawInputEvent (host, not rebuilt): mouse events, fired by the stand-in Minecraft's input methods.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.architectury.event.EventResult;

import net.minecraft.client.Minecraft;

public interface ClientRawInputEvent {
    Event<MouseScrolled> MOUSE_SCROLLED = EventFactory.createEventResult(MouseScrolled.class);
    Event<MouseClicked> MOUSE_CLICKED_PRE = EventFactory.createEventResult(MouseClicked.class);

    @FunctionalInterface
    interface MouseScrolled {
        EventResult mouseScrolled(Minecraft client, double amount);
    }

    @FunctionalInterface
    interface MouseClicked {
        EventResult mouseClicked(Minecraft client, int button, int action, int mods);
    }
}
