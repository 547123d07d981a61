/*
 * Every 1200 server ticks, walks the online players who have completed the kryptonian root
 * advancement. Once at least three game days have passed since a player's last unlock, it
 * completes one randomly chosen locked power advancement for them, messages them and records the
 * day. The last-unlock day is kept in a scoreboard objective keyed by player name. Rage Mode joins
 * the pool only once Heat Vision is complete. init must be called once to hook the tick.
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.event.events.common.TickEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Score;

/**
 * Day-based unlock system for Kryptonian powers.
 * Players with the Kryptonian root advancement get a random locked power
 * at most once every 3 in-game days (= 72000 ticks).
 */
public class KryptonianUnlockHandler {

    private static final ResourceLocation ROOT_ADV  = new ResourceLocation("dreyse_heroes", "kryptonian/root");
    private static final ResourceLocation HEAT_VIS_ADV = new ResourceLocation("dreyse_heroes", "kryptonian/heat_vision");
    private static final ResourceLocation RAGE_MODE_ADV = new ResourceLocation("dreyse_heroes", "kryptonian/rage_mode");

    /**
     * Name of the objective whose per-player score holds the game day of that player's last
     * unlock.
     */
    private static final String SCOREBOARD_OBJ = "kryp_unlock_day";
    private static final int    MIN_DAYS       = 3;
    // Check every 60 seconds
    private static final int    CHECK_INTERVAL = 1200;

    // Powers that can be unlocked over time
    private static final ResourceLocation[] BASE_POOL = {
        new ResourceLocation("dreyse_heroes", "kryptonian/flight"),
        new ResourceLocation("dreyse_heroes", "kryptonian/heat_vision"),
        new ResourceLocation("dreyse_heroes", "kryptonian/xray_vision"),
        new ResourceLocation("dreyse_heroes", "kryptonian/frost_breath"),
        new ResourceLocation("dreyse_heroes", "kryptonian/thunderclap"),
        new ResourceLocation("dreyse_heroes", "kryptonian/coal_crush"),
    };

    public static void init() {
        TickEvent.SERVER_POST.register(KryptonianUnlockHandler::onServerTick);
    }

    private static void onServerTick(MinecraftServer server) {
        // The body runs only on ticks that are exact multiples of 1200, so the per-player work
        // below is spread far apart.
        if (server.m_129921_() % CHECK_INTERVAL != 0) return;

        var scoreboard = server.m_129896_();
        // The objective is fetched or created before any score lookup. Days come from integer
        // division, so a time of 150000 gives 150000 / 24000 = 6.
        var obj = getOrCreate(scoreboard);

        // Convert game days: 24000 ticks per day
        int absoluteDay = (int) (server.m_129783_().m_46468_() / 24000L);

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Only process players who have the Kryptonian root advancement
            Advancement rootAdv = server.m_129889_().m_136041_(ROOT_ADV);
            // If the root advancement is not loaded, every player is skipped. Otherwise only
            // players whose root progress is done go on.
            if (rootAdv == null || !player.m_8960_().m_135996_(rootAdv).m_8193_()) continue;

            // Day of the last unlock
            Score scoreEntry = scoreboard.m_83471_(player.m_36316_().getName(), obj);
            int unlockDay = scoreEntry.m_83400_();

            // A fresh score reads 0, so a new Kryptonian first qualifies on day 3. After an unlock
            // on day 5, day 7 gives 7 - 5 = 2 and is skipped, while day 8 passes.
            if (absoluteDay - unlockDay < MIN_DAYS) continue;

            // Build unlockable pool
            List<ResourceLocation> pool = new ArrayList<>(java.util.List.of(BASE_POOL));

            // Rage Mode only if Heat Vision is unlocked
            Advancement hvAdv = server.m_129889_().m_136041_(HEAT_VIS_ADV);
            if (hvAdv != null && player.m_8960_().m_135996_(hvAdv).m_8193_()) {
                // Rage Mode is added before the removal pass, so it is offered once Heat Vision is
                // done and it is still locked.
                pool.add(RAGE_MODE_ADV);
            }

            // Remove already-unlocked entries
            pool.removeIf(id -> {
                // Ids with no loaded advancement are dropped as well, so the ids left are ones
                // that resolved during this pass.
                Advancement adv = server.m_129889_().m_136041_(id);
                return adv == null || player.m_8960_().m_135996_(adv).m_8193_();
            });

            // When nothing is left to unlock, the score stays unchanged, so this player is checked
            // again on every interval.
            if (pool.isEmpty()) continue;

            // Pick a random locked power
            ResourceLocation pick = pool.get(player.m_217043_().m_188503_(pool.size()));
            // The index comes from the player's random source in the range 0 to size - 1; for
            // example, 4 locked powers give 0 to 3.
            Advancement picked = server.m_129889_().m_136041_(pick);
            if (picked == null) continue;

            // Grant all criteria
            AdvancementProgress progress = player.m_8960_().m_135996_(picked);
            // Awarding each remaining criterion completes the advancement, which is the state the
            // gating checks above read on later passes.
            for (String criterion : progress.m_8219_()) {
                player.m_8960_().m_135988_(picked, criterion);
            }

            // Notify
            String powerName = pick.m_135815_()
                    .substring(pick.m_135815_().lastIndexOf('/') + 1)
                    .replace('_', ' ');
            // The shown name is the path after the last slash with underscores turned into spaces,
            // so kryptonian/frost_breath reads as "frost breath". The prefix is gold and bold, the
            // text white, and the name aqua and bold.
            player.m_213846_(Component.m_237113_("[Kryptonian] ")
                    .m_130938_(s -> s.m_178520_(0xFFAA00).m_131136_(true))
                    .m_7220_(Component.m_237113_("A new power stirs: ")
                            .m_130938_(s -> s.m_178520_(0xFFFFFF).m_131136_(false)))
                    .m_7220_(Component.m_237113_(powerName)
                            .m_130938_(s -> s.m_178520_(0x55FFFF).m_131136_(true))));

            // Update last unlock day
            scoreEntry.m_83402_(absoluteDay);
        }
    }

    /**
     * Looks the objective up by name and creates it with an integer display if it is absent.
     * Because this runs on every checking pass, a removed objective comes back with fresh scores.
     */
    private static net.minecraft.world.scores.Objective getOrCreate(net.minecraft.server.ServerScoreboard scoreboard) {
        var obj = scoreboard.m_83477_(SCOREBOARD_OBJ);
        if (obj == null) {
            obj = scoreboard.m_83436_(SCOREBOARD_OBJ,
                    net.minecraft.world.scores.criteria.ObjectiveCriteria.f_83588_,
                    Component.m_237113_("Kryptonian Unlock Day"),
                    net.minecraft.world.scores.criteria.ObjectiveCriteria.RenderType.INTEGER);
        }
        return obj;
    }
}
