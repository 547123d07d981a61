/*
 * Every 1200 server ticks, this class unlocks one random kryptonian ability advancement per
 * eligible online player and tells them in chat. Eligibility requires the kryptonian root
 * advancement and at least MIN_DAYS days since the day recorded in a dummy scoreboard objective.
 * That objective doubles as per-player state. It is reset to today after each unlock, and clamped
 * back to today when it lies in the future, either during the tick or through resyncUnlockDay.
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.event.events.common.TickEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Score;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class KryptonianUnlockHandler {

    private static final ResourceLocation ROOT_ADV = new ResourceLocation("dreyse_heroes", "kryptonian/root");
    private static final ResourceLocation HEAT_VIS_ADV = new ResourceLocation("dreyse_heroes", "kryptonian/heat_vision");
    private static final ResourceLocation RAGE_MODE_ADV = new ResourceLocation("dreyse_heroes", "kryptonian/rage_mode");
    private static final String SCOREBOARD_OBJ = "kryp_unlock_day";

    /**
     * Each row is a prefix and a suffix placed around the power name. The prefix and suffix are
     * gold and the name is bold aqua.
     */
    private static final String[][] UNLOCK_MESSAGES = {
        {"The yellow sun has awoken something new in you \u2014 ", "."},
        {"Your Kryptonian cells remember what was always yours \u2014 ", " is yours."},
        {"A dormant instinct surfaces from deep within \u2014 ", " awakens."},
        {"The solar energy saturating your body has evolved \u2014 ", " is yours."},
        {"Krypton's legacy stirs in your blood \u2014 ", " awakens."},
        {"Something ancient shifts beneath your skin \u2014 ", " surfaces."},
    };
    /**
     * The minimum gap in whole days between two unlocks for the same player.
     */
    private static final int MIN_DAYS = 2;
    private static final int CHECK_INTERVAL = 1200; // 60 seconds

    /**
     * Candidate unlocks before filtering. RAGE_MODE_ADV is appended per player only when heat
     * vision is complete.
     */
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
        if (server.m_129921_() % CHECK_INTERVAL != 0) return;

        ServerScoreboard scoreboard = server.m_129896_();
        Objective obj = getOrCreate(scoreboard);
        // This day number is not masked, unlike the calculation in KryptonianAgeRefresh. Both
        // divide level time by 24000.
        int absoluteDay = (int) (server.m_129783_().m_46468_() / 24000L);

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            Advancement rootAdv = server.m_129889_().m_136041_(ROOT_ADV);
            if (rootAdv == null) continue;
            // Players without the completed root advancement are skipped before any score entry is
            // created for them.
            if (!player.m_8960_().m_135996_(rootAdv).m_8193_()) continue;

            // This fetches the score, creating it if absent. A new entry starts at 0, so a fresh
            // player becomes eligible once the day reaches MIN_DAYS.
            Score scoreEntry = scoreboard.m_83471_(player.m_36316_().getName(), obj);

            if (scoreEntry.m_83400_() > absoluteDay) {
                scoreEntry.m_83402_(absoluteDay);
            }

            // Example: last unlock on day 5. On day 6 the gap is 1 and the player is skipped; on
            // day 7 the gap is 2 and an unlock happens.
            if (absoluteDay - scoreEntry.m_83400_() < MIN_DAYS) continue;

            // Rage Mode only joins the pool once Heat Vision is unlocked.
            List<ResourceLocation> pool = new ArrayList<>(List.of(BASE_POOL));
            Advancement hvAdv = server.m_129889_().m_136041_(HEAT_VIS_ADV);
            if (hvAdv != null
                    && player.m_8960_().m_135996_(hvAdv).m_8193_()) {
                pool.add(RAGE_MODE_ADV);
            }
            // Drops advancements that are unknown to the server or already complete. When nothing
            // remains, the player is skipped without updating the score, so they are rechecked
            // every interval.
            pool.removeIf(id -> {
                Advancement adv = server.m_129889_().m_136041_(id);
                return adv == null
                        || player.m_8960_().m_135996_(adv).m_8193_();
            });
            if (pool.isEmpty()) continue;

            // The choice uses the player's own random source, so each candidate is equally likely.
            ResourceLocation pick = pool.get(player.m_217043_().m_188503_(pool.size()));
            Advancement picked = server.m_129889_().m_136041_(pick);
            if (picked == null) continue;

            AdvancementProgress progress = player.m_8960_().m_135996_(picked);
            for (String criterion : progress.m_8219_()) {
                player.m_8960_().m_135988_(picked, criterion);
            }

            // Pick a random flavor message for the unlock notice.
            // Extract readable name from ResourceLocation path (e.g. rage_mode)
            String powerName = pick.m_135815_().substring(pick.m_135815_().lastIndexOf('/') + 1).replace('_', ' ');
            String[] msg = UNLOCK_MESSAGES[player.m_217043_().m_188503_(UNLOCK_MESSAGES.length)];
            player.m_213846_(
                Component.m_237113_(msg[0]).m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_(powerName).m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_(msg[1]).m_130940_(ChatFormatting.GOLD))
            );

            // Recording today restarts the MIN_DAYS wait. This runs only after an unlock has been
            // granted and announced.
            scoreEntry.m_83402_(absoluteDay);
        }
    }

    /**
     * Returns false without creating anything when the player has no score yet. Otherwise it only
     * lowers values that lie ahead of today and reports whether it did so.
     */
    public static boolean resyncUnlockDay(MinecraftServer server, ServerPlayer player) {
        ServerScoreboard scoreboard = server.m_129896_();
        Objective obj = getOrCreate(scoreboard);
        String name = player.m_36316_().getName();
        if (!scoreboard.m_83461_(name, obj)) return false;

        int absoluteDay = (int) (server.m_129783_().m_46468_() / 24000L);
        Score scoreEntry = scoreboard.m_83471_(name, obj);
        if (scoreEntry.m_83400_() <= absoluteDay) return false;

        scoreEntry.m_83402_(absoluteDay);
        return true;
    }

    /**
     * Creates the objective lazily with the dummy criterion, so only this code changes its values.
     */
    private static Objective getOrCreate(ServerScoreboard scoreboard) {
        Objective obj = scoreboard.m_83477_(SCOREBOARD_OBJ);
        if (obj == null) {
            obj = scoreboard.m_83436_(SCOREBOARD_OBJ, ObjectiveCriteria.f_83588_,
                    Component.m_237113_("Kryptonian Unlock Day"), ObjectiveCriteria.RenderType.INTEGER);
        }
        return obj;
    }

}
