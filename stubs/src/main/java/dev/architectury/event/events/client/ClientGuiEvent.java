// Stand-in for Architectury's ClientGuiEvent (host, not rebuilt): the HUD event, fired by the stand-in Minecraft's frame.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.client.gui.GuiGraphics;

public interface ClientGuiEvent {
    Event<RenderHud> RENDER_HUD = EventFactory.createLoop(RenderHud.class);

    @FunctionalInterface
    interface RenderHud {
        void renderHud(GuiGraphics graphics, float tickDelta);
    }
}
