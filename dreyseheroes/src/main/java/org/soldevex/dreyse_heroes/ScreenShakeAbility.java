/*
 * Client-side ability that, on every tick it is enabled, pushes its configured maximum angle to
 * the shared ScreenShakeHandler and adds its trauma amount, so holding it for 10 ticks at the
 * default 0.1 adds 1.0 trauma in total.
 */
package org.soldevex.dreyse_heroes;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

import org.soldevex.dreyse_heroes.client.ScreenShakeHandler;

public class ScreenShakeAbility extends Ability {

    public static final PalladiumProperty<Float> TRAUMA = new FloatProperty("trauma")
        .configurable("Trauma added per tick (default 0.1)");

    public static final PalladiumProperty<Float> MAX_ANGLE = new FloatProperty("max_angle")
        .configurable("Max shake angle in degrees (default 5)");

    public ScreenShakeAbility() {
        super();
        this.withProperty(TRAUMA, 0.1f);
        this.withProperty(MAX_ANGLE, 5.0f);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!entity.m_9236_().m_5776_()) return;
        if (!enabled) return;
        // The angle is set again on every enabled tick, before that tick's trauma is added.
        ScreenShakeHandler.setMaxAngle(entry.getProperty(MAX_ANGLE));
        ScreenShakeHandler.addTrauma(entry.getProperty(TRAUMA));
    }
}
