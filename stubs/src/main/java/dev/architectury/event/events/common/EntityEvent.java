// Stand-in for Architectury's EntityEvent (host, not rebuilt): fired by LivingEntity hurt/death.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.architectury.event.EventResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public interface EntityEvent {
    Event<LivingHurt> LIVING_HURT = EventFactory.createEventResult(LivingHurt.class);
    Event<LivingDeath> LIVING_DEATH = EventFactory.createEventResult(LivingDeath.class);

    interface LivingHurt { EventResult hurt(LivingEntity entity, DamageSource source, float amount); }
    interface LivingDeath { EventResult die(LivingEntity entity, DamageSource source); }
}
