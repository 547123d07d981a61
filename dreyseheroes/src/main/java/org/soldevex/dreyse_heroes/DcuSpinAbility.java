/*
 * Turns this ability, while it is enabled on a player, into one shared spin rate that
 * DcuSpinClientHandler reads. Only client-side ticks write the rate. An enabled tick on a player
 * copies the configured degrees per tick. Any other tick, and the last tick, reset it to zero,
 * which the handler treats as stopped.
 */
package org.soldevex.dreyse_heroes;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

public class DcuSpinAbility extends Ability {

    public static final PalladiumProperty<Float> SPIN_SPEED = new FloatProperty("spin_speed")
            .configurable("Degrees to spin per tick (default 55)");

    // Written on the client by this ability, read by DcuSpinClientHandler each player tick.
    public static volatile float activeSpinSpeed = 0f;

    public DcuSpinAbility() {
        this.withProperty(SPIN_SPEED, 55f);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Server-side ticks return here, so activeSpinSpeed is written only on the client.
        if (!entity.m_9236_().m_5776_()) return;
        if (enabled && entity instanceof Player) {
            activeSpinSpeed = entry.getProperty(SPIN_SPEED);
        } else {
            activeSpinSpeed = 0f;
        }
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (entity.m_9236_().m_5776_()) {
            activeSpinSpeed = 0f;
        }
    }
}
