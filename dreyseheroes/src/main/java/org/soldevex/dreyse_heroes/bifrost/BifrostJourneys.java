package org.soldevex.dreyse_heroes.bifrost;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.Entity;

/**
 * Server-lifetime ledger of in-flight {@link BifrostJourney}s: ticking them, releasing
 * riders who quit, and releasing everyone when the server stops.
 */
public final class BifrostJourneys {

    /**
     * A journey stays listed until its tick() returns false or the server stops; the list is
     * static, so it outlives a single server run.
     */
    private static final List<BifrostJourney> IN_FLIGHT = new ArrayList<>();

    private BifrostJourneys() {
    }

    public static void init() {
        TickEvent.SERVER_POST.register(server -> {
            // Returning early spares the idle server a list copy on every tick.
            if (IN_FLIGHT.isEmpty()) {
                return;
            }
            // Finished journeys are removed while ticking -- iterate over a copy.
            for (BifrostJourney journey : List.copyOf(IN_FLIGHT)) {
                if (!journey.tick()) {
                    IN_FLIGHT.remove(journey);
                }
            }
        });
        // A rider who quits is released.
        PlayerEvent.PLAYER_QUIT.register(BifrostJourneys::release);
        // Nothing in flight may leak gravity-off to the next world load.
        LifecycleEvent.SERVER_STOPPING.register(server -> {
            for (BifrostJourney journey : IN_FLIGHT) {
                journey.releaseAll();
            }
            // Cleared so journeys from a stopped server can never tick after the next server
            // starts in the same process.
            IN_FLIGHT.clear();
        });
    }

    static void start(BifrostJourney journey) {
        IN_FLIGHT.add(journey);
    }

    /** Drops a rider from every journey, restoring its physics. */
    public static void release(Entity rider) {
        if (IN_FLIGHT.isEmpty()) {
            return;
        }
        UUID id = rider.m_20148_();
        // Every journey is visited, not just the first carrier, so a rider listed in several is
        // freed from all.
        for (BifrostJourney journey : IN_FLIGHT) {
            journey.release(id);
        }
    }

    /** Whether the entity is currently a rider of any journey in flight. */
    public static boolean isRiding(Entity entity) {
        if (IN_FLIGHT.isEmpty()) {
            return false;
        }
        UUID id = entity.m_20148_();
        for (BifrostJourney journey : IN_FLIGHT) {
            if (journey.carries(id)) {
                return true;
            }
        }
        return false;
    }
}
