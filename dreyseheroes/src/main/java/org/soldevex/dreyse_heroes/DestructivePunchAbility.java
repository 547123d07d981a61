/*
 * On each server tick while enabled, breaks a sphere of blocks centred REACH blocks in front of
 * the entity along its look vector, with a jagged rim and water left in place. It then plays the
 * shared burst effect. Client ticks and levels that are not a ServerLevel return early.
 */
package org.soldevex.dreyse_heroes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * Destroys a sphere in front of the player every tick while active.
 */
public class DestructivePunchAbility extends Ability {

    public static final PalladiumProperty<Float> RADIUS = new FloatProperty("radius")
            .configurable("Destruction radius of each punch's shockwave");

    public static final PalladiumProperty<Float> REACH = new FloatProperty("reach")
            .configurable("How far in front of the player the shockwave is centered");

    private static final int SOUND_COOLDOWN = 3;

    public DestructivePunchAbility() {
        this.withProperty(RADIUS, 3f)
                .withProperty(REACH, 2.5f);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!enabled || entity.m_9236_().m_5776_()) return;
        if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) return;

        // With the defaults, the centre is 2.5 blocks along the look vector. The radius of 3
        // exceeds that, so the sphere also reaches back past the start point.
        Vec3 center = entity.m_146892_().m_82549_(
                entity.m_20252_(1.0F).m_82490_(entry.getProperty(REACH)));

        // true erodes the outer rim; false keeps water blocks.
        int destroyed = DestructionUtil.breakSphere(serverLevel, center, entry.getProperty(RADIUS), true, false);
        // The effect plays only when something broke and f_19797_ is a multiple of 3, for example
        // at 0, 3 or 6.
        if (destroyed > 0 && entity.f_19797_ % SOUND_COOLDOWN == 0) {
            DestructionUtil.playBurstFx(serverLevel, center);
        }
    }
}
