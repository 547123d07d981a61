package org.soldevex.dreyse_heroes;

import dev.architectury.event.events.common.TickEvent;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Idempotent pass over online players' kryptonian stats.
 *
 * Clamps any stored day counter that points past the current game day back to
 * today, both for the age "last day" value and the unlock-day scoreboard
 * entry. Runs periodically on the server and is also reachable through the
 * age refresh command.
 *
 * Safe to call repeatedly — a player whose state is already consistent is a
 * no-op.
 */
public final class KryptonianAgeRefresh {

    /** 12000 ticks = 10 minutes at 20 TPS. */
    private static final int SWEEP_INTERVAL = 12000;

    private KryptonianAgeRefresh() {
    }

    /**
     * Registers the slow periodic sweep.
     */
    public static void init() {
        TickEvent.SERVER_POST.register(KryptonianAgeRefresh::onServerTick);
    }

    private static void onServerTick(MinecraftServer server) {
        // Fires on every tick counter that is a multiple of 12000, including tick 0.
        if (server.m_129921_() % SWEEP_INTERVAL != 0) return;
        refreshAll(server);
    }

    /**
     * Runs {@link #refresh} for every online player. Returns how many actually
     * had stale state fixed.
     */
    public static int refreshAll(MinecraftServer server) {
        int resynced = 0;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (refresh(server, player)) {
                resynced++;
            }
        }
        return resynced;
    }

    /**
     * Re-syncs this player's age-day counter (without retroactively crediting
     * any gap) and clamps their kryptonian unlock-day to the current day.
     * Returns true if anything was actually stale and got fixed.
     */
    public static boolean refresh(MinecraftServer server, ServerPlayer player) {
        KryptonianSavedData data = KryptonianSavedData.get(server);
        UUID uuid = player.m_20148_();
        // Same masked day formula as the age "max" command, so the comparison below matches what
        // that command stores.
        int currentDay = (int) ((player.m_9236_().m_46468_() / 24000L) & 0x7fff_ffffL);

        boolean changed = false;

        // A last-day value ahead of the current day is re-anchored to today.
        if (data.getLastDay(uuid) > currentDay) {
            data.setLastDay(uuid, currentDay);
            changed = true;
        }

        // Runs whether or not the last-day check changed anything. The two clamps are independent,
        // and either one marks the player as changed.
        if (KryptonianUnlockHandler.resyncUnlockDay(server, player)) {
            changed = true;
        }

        return changed;
    }
}
