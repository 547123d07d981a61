// Stand-in for Palladium's PalladiumClientEvents (host, not rebuilt): the animation registration event.
package net.threetag.palladium.event;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;

public interface PalladiumClientEvents {
    Event<RegisterAnimations> REGISTER_ANIMATIONS = EventFactory.createLoop(RegisterAnimations.class);

    @FunctionalInterface
    interface RegisterAnimations {
        void register(BiConsumer<ResourceLocation, PalladiumAnimation> registry);
    }
}
