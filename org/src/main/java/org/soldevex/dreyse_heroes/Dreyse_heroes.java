/*
 * Common setup that registers blocks, effects, attributes, abilities, conditions, tick callbacks,
 * networking and persistence in a fixed order.
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.event.events.common.TickEvent;

import org.soldevex.dreyse_heroes.network.HeroNetwork;

public final class Dreyse_heroes {
    public static final String MOD_ID = "dreyse_heroes";

    public static void init() {
        ModBlocks.init();
        ModEffects.init();
        ModAttributes.init();
        ModAbilities.init();
        ModConditions.init();
        FlightHandler.init();
        HeroNetwork.init();
        // Kryptonite checks run after every player tick, alongside the flight callback registered
        // by FlightHandler.
        TickEvent.PLAYER_POST.register(KryptoniteHandler::tick);
        KryptonianUnlockHandler.init();
        EnergyBarPersistenceHandler.init();
    }
}
