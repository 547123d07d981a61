/*
 * Each server-side player tick keeps a flight-speed modifier in step with the CAN_FLY attribute. A
 * value of at least 1 adds a fixed +1.0 additive modifier to FLIGHT_SPEED; anything lower removes
 * it and, for players that carry a hero flight handler, sets the flight type to NONE. The modifier
 * is checked first, so it is added or removed only when the state changes, not on every tick.
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.event.events.common.TickEvent;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.soldevex.dreyse_heroes.entity.HeroFlightHandler;
import org.soldevex.dreyse_heroes.entity.HeroPlayerExtension;

public class FlightHandler {

    /**
     * The fixed id lets later ticks find and remove the same modifier, so it must not collide with
     * another modifier on this attribute.
     */
    private static final UUID FLIGHT_SPEED_MOD = UUID.fromString("a3f1c2d4-b5e6-7890-abcd-ef1234567890");
    private static final double FLIGHT_SPEED_VALUE = 1.0D;

    public static void init() {
        TickEvent.PLAYER_POST.register(player -> {
            if (player.m_9236_().m_5776_())
                return;

            AttributeInstance canFlyAttr = player.m_21051_(ModAttributes.CAN_FLY.get());
            if (canFlyAttr == null)
                return;

            // The attribute is read as a flag: 0.5 means unable to fly, while 1.0 or 2.0 means
            // able.
            boolean canFly = canFlyAttr.m_22135_() >= 1D;

            AttributeInstance flightSpeed = player.m_21051_(ModAttributes.FLIGHT_SPEED.get());
            if (flightSpeed == null)
                return;

            boolean hasModifier = flightSpeed.m_22111_(FLIGHT_SPEED_MOD) != null;

            if (canFly && !hasModifier) {
                flightSpeed.m_22118_(new AttributeModifier(
                        FLIGHT_SPEED_MOD,
                        "dreyse_heroes.can_fly",
                        FLIGHT_SPEED_VALUE,
                        AttributeModifier.Operation.ADDITION));
            } else if (!canFly && hasModifier) {
                flightSpeed.m_22120_(FLIGHT_SPEED_MOD);
                if (player instanceof HeroPlayerExtension ext)
                    ext.getHeroFlightHandler()
                            .setFlightType(HeroFlightHandler.FlightType.NONE);
            }
        });
    }
}
