/*
 * Keeps each player's Kryptonian solar energy bar across sessions by copying its value into
 * KryptonianSavedData. Values are saved on quit and whenever the server tick count is a multiple
 * of 1200. After a join, the restore waits 40 ticks; until then the player's name stays in
 * pendingRestore and saving skips them. A player who quits before the restore fires is dropped
 * from the map, so their stored value stays as it was.
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.power.energybar.EnergyBar;
import net.threetag.palladium.power.energybar.EnergyBarReference;

public class EnergyBarPersistenceHandler {

    /**
     * 1200 ticks is one minute at the normal 20 ticks per second.
     */
    private static final int SAVE_INTERVAL = 1200;
    /**
     * Join time is recorded as the server tick count. A player who joins at tick 500 is restored
     * on the first server tick at or after 540.
     */
    private static final int RESTORE_DELAY = 40;

    private static final EnergyBarReference SOLAR_ENERGY = new EnergyBarReference(
            new ResourceLocation(Dreyse_heroes.MOD_ID, "kryptonian"), "solar_energy");

    // Player name -> server tick at which the player joined
    private static final Map<String, Integer> pendingRestore = new HashMap<>();

    public static void init() {
        TickEvent.SERVER_POST.register(EnergyBarPersistenceHandler::onServerTick);
        PlayerEvent.PLAYER_JOIN.register(EnergyBarPersistenceHandler::onPlayerJoin);
        PlayerEvent.PLAYER_QUIT.register(EnergyBarPersistenceHandler::onPlayerQuit);
    }

    private static void onServerTick(MinecraftServer server) {
        int tick = server.m_129921_();

        if (tick % SAVE_INTERVAL == 0) {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                // A bar not yet restored holds nothing to save.
                if (!pendingRestore.containsKey(player.m_36316_().getName()))
                    saveBar(server, player);
            }
        }

        pendingRestore.entrySet().removeIf(entry -> {
            if (tick - entry.getValue() < RESTORE_DELAY)
                return false;
            // The lookup is by name because the map is keyed by name. A player who is gone by then
            // is dropped without a restore.
            ServerPlayer player = server.m_6846_().m_11255_(entry.getKey());
            if (player != null)
                restoreBar(server, player);
            return true;
        });
    }

    private static void onPlayerJoin(Player player) {
        if (!(player instanceof ServerPlayer sp))
            return;
        pendingRestore.put(sp.m_36316_().getName(), sp.m_20194_().m_129921_());
    }

    private static void onPlayerQuit(Player player) {
        if (!(player instanceof ServerPlayer sp))
            return;
        if (pendingRestore.remove(sp.m_36316_().getName()) == null)
            saveBar(sp.m_20194_(), sp);
    }

    private static void saveBar(MinecraftServer server, ServerPlayer player) {
        EnergyBar bar = SOLAR_ENERGY.getEntry(player);
        if (bar == null)
            return;
        int value = bar.get();
        if (value < 0)
            return;
        KryptonianSavedData.get(server).setSolarEnergy(player.m_20148_(), value);
    }

    private static void restoreBar(MinecraftServer server, ServerPlayer player) {
        int saved = KryptonianSavedData.get(server).getSolarEnergy(player.m_20148_());
        // A saved value of zero, or none at all, leaves the bar at whatever value it started with.
        if (saved <= 0)
            return;

        EnergyBar bar = SOLAR_ENERGY.getEntry(player);
        if (bar == null)
            return;
        bar.set(saved);
    }
}
