/*
 * Drives three periodic server handlers by ticking the shared game to exact multiples of their
 * intervals: power unlocks for rooted Kryptonians every 1200 ticks, an age refresh every 12000
 * ticks, and solar energy saved to KryptonianSavedData. Day changes set the level time to day *
 * 24000. Unlocks are counted as the granted advancements under kryptonian/ for each name in POOL.
 * The energy test quits and rejoins the player through TestGame, so the bar is fetched again from
 * each new player object.
 */
package org.soldevex.dreyse_heroes;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.threetag.palladium.power.energybar.EnergyBar;
import net.threetag.palladium.power.energybar.EnergyBarReference;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** KryptonianUnlockHandler (every 1200 ticks), KryptonianAgeRefresh (every 12000) and EnergyBarPersistenceHandler. */
class KryptonianHandlersTest {

    private static final TestGame game;
    /**
     * Names of the Kryptonian power advancements; unlocked() counts how many of them the player
     * holds.
     */
    private static final List<String> POOL = List.of("flight", "heat_vision", "xray_vision", "frost_breath", "thunderclap", "coal_crush", "rage_mode");

    static {
        try { game = TestGame.start(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    private static ServerPlayer join(String name) {
        ServerPlayer p = new ServerPlayer(game.server, game.server.m_129783_(), new GameProfile(UUID.randomUUID(), name));
        game.server.addPlayer(p);
        return p;
    }

    /** Ticks until the server tick count is the next multiple of n. */
    private static void tickTo(int n) { game.tick(n - game.server.m_129921_() % n); }

    /**
     * Converts a day number to ticks at 24000 per day, so day(4) passes 96000.
     */
    private static void day(int day) { game.server.m_129783_().m_8615_(day * 24000L); }

    private static boolean has(ServerPlayer p, String path) {
        return p.m_8960_().m_135996_(game.server.m_129889_().m_136041_(new ResourceLocation("dreyse_heroes", path))).m_8193_();
    }

    private static long unlocked(ServerPlayer p) { return POOL.stream().filter(a -> has(p, "kryptonian/" + a)).count(); }

    @Test
    void aRootedKryptonianGetsAPowerEveryTwoDays() {
        ServerPlayer p = join("Unlock");
        day(4);
        tickTo(1200);
        // Without kryptonian/root the unlock tick grants nothing, even on day 4.
        assertEquals(0, unlocked(p), "no kryptonian/root");
        p.m_8960_().grantAll(game.server.m_129889_().m_136041_(new ResourceLocation("dreyse_heroes:kryptonian/root")));
        tickTo(1200);
        // Once rooted, the next unlock tick grants exactly one power from POOL.
        assertEquals(1, unlocked(p));
        // The unlock message is recognised by the spaced dash it contains.
        assertTrue(p.messages.stream().map(Component::getString).anyMatch(m -> m.contains(" \u2014 ")), "the unlock message");
        day(5);
        tickTo(1200);
        assertEquals(1, unlocked(p), "one day later");
        day(6);
        tickTo(1200);
        // Day 6 is two days after the unlock on day 4, so a second power comes.
        assertEquals(2, unlocked(p));
        day(1); // time went back: the unlock day follows, then two days from there
        tickTo(1200);
        day(2);
        tickTo(1200);
        assertEquals(2, unlocked(p));
        day(3);
        tickTo(1200);
        // Day 1 became the new unlock day, so day 2 granted nothing and day 3, two days on, grants
        // the third.
        assertEquals(3, unlocked(p));
    }

    @Test
    void refreshMovesTheAgeDayBackAfterTimeWentBackwards() {
        ServerPlayer p = join("Refresh");
        day(5);
        game.command("dreyse age max Refresh");
        KryptonianSavedData data = KryptonianSavedData.get(game.server);
        // The age command records the current day, 5, as the player's last day.
        assertEquals(5, data.getLastDay(p.m_20148_()));
        day(1);
        // At the 12000-tick refresh the stored day 5 lies after the current day 1, so it is moved
        // back to 1.
        tickTo(12000);
        assertEquals(1, data.getLastDay(p.m_20148_()));
    }

    @Test
    void solarEnergyIsSavedEveryMinuteAndOnQuitAndRestoredAfterJoin() {
        EnergyBarReference solar = new EnergyBarReference(new ResourceLocation("dreyse_heroes:kryptonian"), "solar_energy");
        game.command("superpower add dreyse_heroes:kryptonian Dev");
        // After the first minute of the kryptonian power the 1200-tick save writes the bar's
        // current value to saved data.
        tickTo(1200);
        KryptonianSavedData data = KryptonianSavedData.get(game.server);
        int minute = solar.getEntry(game.player).get();
        assertTrue(minute > 0);
        assertEquals(minute, data.getSolarEnergy(game.player.m_20148_()));
        game.tick(100);
        int atQuit = solar.getEntry(game.player).get();
        ServerPlayer back = game.rejoin();
        EnergyBar bar = solar.getEntry(back);
        // The saved value matches the bar at quit, 100 ticks after the last periodic save, so
        // quitting itself saves it.
        assertEquals(atQuit, data.getSolarEnergy(back.m_20148_()), "saved on quit");
        // The rejoined player is a new object whose bar starts at 0.
        assertEquals(0, bar.get(), "a fresh player's bar");
        game.tick(39);
        assertTrue(bar.get() < atQuit);
        game.tick(1);
        // The restore happens exactly 40 ticks after join: after 39 ticks the bar is still below
        // the saved value, after 40 it equals it.
        assertEquals(atQuit, bar.get(), "restored 40 ticks after join");
        game.rejoin();
        game.tick(10);
        bar = solar.getEntry(game.rejoin());
        game.tick(40);
        // Quitting 10 ticks after joining, before the 40-tick restore, must not overwrite the
        // saved value with the still-empty bar, so the next join restores it.
        assertEquals(atQuit, bar.get(), "a quit before the restore keeps the saved value");
        bar.set(0); // all spent
        // The zero left at quit is what gets saved, so this join does not bring back the earlier
        // value.
        bar = solar.getEntry(game.rejoin());
        game.tick(40);
        assertTrue(bar.get() < atQuit, "a spent bar is not refilled on rejoin");
    }
}
