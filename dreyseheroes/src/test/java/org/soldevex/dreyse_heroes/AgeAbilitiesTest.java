/*
 * Tests the age abilities by jumping the day time forward one day at a time and reading attribute
 * values and chat. Each joined player has a random UUID, so its saved age is its own. day() sets
 * the time and ticks twice, because the age and the modifiers are updated on successive ticks. The
 * tests share one game, so each starts with day(0) before joining players.
 */
package org.soldevex.dreyse_heroes;

import com.mojang.authlib.GameProfile;
import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.storage.DimensionDataStorage;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** kryptonian_age, viltrumite_age, body_recomp (test powers dreyse_tests:ab1_*, Max_Age 4, Armor_Gain 1) and viltrumite_elite. */
class AgeAbilitiesTest {

    /**
     * The order matches the final lines in gainsStopAtMaxAgeWithOneLastLine, which are compared by
     * index.
     */
    private static final List<String> AGE_POWERS = List.of("ab1_kryptonian", "ab1_viltrumite", "ab1_body_recomp");
    private static final TestGame game;
    private static int players;

    static {
        try { game = TestGame.start(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** A new player (own UUID, so own saved ages) given the test power. */
    private static ServerPlayer joined(String power) {
        // The shared counter gives names P1, P2 and so on across all tests, so the superpower
        // command always targets the newest player.
        ServerPlayer p = new ServerPlayer(game.server, game.server.m_129783_(), new GameProfile(UUID.randomUUID(), "P" + ++players));
        game.server.addPlayer(p);
        game.command("superpower add dreyse_tests:" + power + " " + p.m_36316_().getName());
        // One tick lets the added power take effect before the caller reads any values.
        game.tick(1);
        return p;
    }

    /** Sets the day time to the start of the given day and ticks twice (the age moves on one tick, the modifiers the next). */
    private static void day(long day) {
        // The day is multiplied as a long, so large day numbers cannot overflow int arithmetic.
        game.server.m_129783_().m_8615_(day * 24000L);
        game.tick(2);
    }

    /**
     * Reads the current computed value of the attribute instance, with all modifiers applied.
     */
    private static double value(ServerPlayer p, Attribute attribute) { return p.m_21051_(attribute).m_22135_(); }

    private static String chat(ServerPlayer p) { return String.join("\n", p.messages.stream().map(Component::getString).toList()); }

    @Test
    void kryptonianAgeGrowsWithTheDaysAndItsThresholdBlocksSmallHits() {
        day(0);
        ServerPlayer p = joined("ab1_kryptonian");
        day(1);
        // After one day, age 1 gives f_22284_ 1, f_22276_ 22 and a threshold of 5.25, which is 5
        // plus 0.25 per age, as at the end of gainsStopAtMaxAge.
        assertEquals(1.0, value(p, Attributes.f_22284_), 1e-6);
        assertEquals(22.0, value(p, Attributes.f_22276_), 1e-6);
        assertEquals(5.25, value(p, ModAttributes.DAMAGE_THRESHOLD.get()), 1e-6);
        assertTrue(chat(p).contains("Your body is shedding its limits. [Output: 1]"));
        // A hit of 5 is under the 5.25 threshold and is blocked, while a hit of 6 goes over it and
        // lands.
        assertFalse(TestGame.hurt(p, 5f, "generic", null));
        assertTrue(TestGame.hurt(p, 6f, "generic", null));

        game.command("superpower remove dreyse_tests:ab1_kryptonian " + p.m_36316_().getName());
        game.tick(1);
        // One tick after the power is removed, all three values are back to their base values of
        // 0, 20 and 0.
        assertEquals(0.0, value(p, Attributes.f_22284_));
        assertEquals(20.0, value(p, Attributes.f_22276_));
        assertEquals(0.0, value(p, ModAttributes.DAMAGE_THRESHOLD.get()));
    }

    @Test
    void viltrumiteAndBodyRecompAgeGrowAndLeaveWithTheirPower() {
        day(0);
        ServerPlayer v = joined("ab1_viltrumite"), b = joined("ab1_body_recomp");
        day(1);
        assertEquals(1.0, value(v, Attributes.f_22284_), 1e-6);
        // The viltrumite threshold at age 1 is 5.125, which is a smaller step than the kryptonian
        // one.
        assertEquals(5.125, value(v, ModAttributes.DAMAGE_THRESHOLD.get()), 1e-6);
        assertTrue(chat(v).contains("You are becoming something lesser beings cannot comprehend. [Age: 1]"));
        assertEquals(1.0, value(b, Attributes.f_22284_), 1e-6);
        assertEquals(0.25, value(b, Attributes.f_22278_), 1e-6);
        // body_recomp raises f_22284_ and f_22278_ but adds no damage threshold.
        assertEquals(0.0, value(b, ModAttributes.DAMAGE_THRESHOLD.get()));
        assertTrue(chat(b).contains("<A.E.O.N.>: Secondary tissue bonding confirmed."));

        game.command("superpower remove dreyse_tests:ab1_viltrumite " + v.m_36316_().getName());
        game.command("superpower remove dreyse_tests:ab1_body_recomp " + b.m_36316_().getName());
        game.tick(1);
        assertEquals(0.0, value(v, Attributes.f_22284_));
        assertEquals(0.0, value(v, ModAttributes.DAMAGE_THRESHOLD.get()));
        assertEquals(0.0, value(b, Attributes.f_22284_));
        assertEquals(0.0, value(b, Attributes.f_22278_));
    }

    @Test
    void ageNeverGrowsOnADayGoingBackwards() {
        day(0);
        ServerPlayer k = joined("ab1_kryptonian"), v = joined("ab1_viltrumite"), b = joined("ab1_body_recomp");
        day(1);
        day(2);
        day(1);
        // Going from day 2 back to day 1 leaves every age at 2, never higher.
        for (ServerPlayer p : List.of(k, v, b)) assertEquals(2.0, value(p, Attributes.f_22284_), 1e-6);
        // kryptonian re-syncs its day counter when time goes back, so day 2 counts again; the others wait for day 3
        day(2);
        // Only the kryptonian grows on the repeated day 2, which makes it 3, while the other two
        // wait for day 3.
        assertEquals(3.0, value(k, Attributes.f_22284_), 1e-6);
        assertEquals(2.0, value(v, Attributes.f_22284_), 1e-6);
        assertEquals(2.0, value(b, Attributes.f_22284_), 1e-6);
        day(3);
        assertEquals(3.0, value(v, Attributes.f_22284_), 1e-6);
        assertEquals(3.0, value(b, Attributes.f_22284_), 1e-6);
    }

    @Test
    void gainsStopAtMaxAgeWithOneLastLine() {
        day(0);
        List<ServerPlayer> ps = AGE_POWERS.stream().map(AgeAbilitiesTest::joined).toList();
        // With Max_Age 4, seven days would give age 7, but growth stops at 4.
        for (int d = 1; d <= 7; d++) day(d);
        List<String> last = List.of("THE YELLOW SUN HAS GIVEN ALL IT CAN. YOU STAND ABOVE THIS WORLD.",
                "YOUR BODY HAS BEEN REFINED TO ITS PEAK. THE EMPIRE WOULD BE PROUD.",
                "<A.E.O.N.>: Full symbiosis achieved.");
        for (int i = 0; i < 3; i++) {
            ServerPlayer p = ps.get(i);
            assertEquals(4.0, value(p, Attributes.f_22284_), 1e-6);
            String chat = chat(p);
            // The first and last index are equal, so the final line is not repeated on later days.
            assertEquals(chat.indexOf(last.get(i)), chat.lastIndexOf(last.get(i)));
            assertTrue(chat.contains(last.get(i)));
            // Four chat lines in all: one each for ages 1 to 3, and then the final line in place
            // of an age-4 line.
            assertEquals(4, chat.split("\n").length, chat); // ages 1..3, then the last line
        }
        // 5.0 + 4 × 0.25 = 6.0, the kryptonian threshold at the capped age of 4.
        assertEquals(5.0 + 4 * 0.25, value(ps.get(0), ModAttributes.DAMAGE_THRESHOLD.get()), 1e-6);
    }

    @Test
    void savedAgesSurviveASaveAndLoad() {
        day(0);
        List<ServerPlayer> ps = AGE_POWERS.stream().map(AgeAbilitiesTest::joined).toList();
        day(1);
        day(2);
        DimensionDataStorage storage = game.server.m_129783_().m_8895_();
        storage.m_78151_();
        storage.reload();
        // Each age ability keeps its own saved-data entry under these three names.
        for (String name : List.of("dreyse_heroes_kryptonian", "dreyse_heroes_viltrumite", "dreyse_heroes_body_recomp"))
            assertTrue(storage.disk().containsKey(name), name);
        // still day 2: ages and last days came back, so nothing grows and nothing resets
        game.tick(2);
        // The time is unchanged after the reload, so the ages stay at 2, which shows that both the
        // age and the last counted day were restored.
        for (ServerPlayer p : ps) assertEquals(2.0, value(p, Attributes.f_22284_), 1e-6);
        day(3);
        for (ServerPlayer p : ps) assertEquals(3.0, value(p, Attributes.f_22284_), 1e-6);
    }

    @Test
    void kryptonianGrantsKingdomComeAfterAnHourOfHighSolarEnergyPastAge55() {
        day(0);
        ServerPlayer p = joined("ab1_kryptonian");
        for (int d = 1; d <= 55; d++) day(d);
        // age 55 from the last tick of day 55 on; the solar bar fills every tick (auto increase 100000)
        Advancement kingdomCome = game.server.m_129889_().m_136041_(new ResourceLocation("dreyse_heroes", "kingdom_come"));
        // At 20 ticks a second, an hour is 72,000 ticks: there is still no advancement after
        // 71,990, and it is granted by 72,010.
        game.tick(71_990);
        assertFalse(p.m_8960_().m_135996_(kingdomCome).m_8193_());
        game.tick(20);
        assertTrue(p.m_8960_().m_135996_(kingdomCome).m_8193_());
        // Granting the advancement also announces it in chat under the player's name.
        assertTrue(chat(p).contains(p.m_36316_().getName() + " has made the advancement [Kingdom Come]"));
    }

    @Test
    void viltrumiteEliteAddsItsFlatModifiersWhileEnabled() {
        ServerPlayer p = game.player;
        game.command("superpower add dreyse_tests:ab1_keys Dev");
        // keys(1) turns the ability on and keys(0) turns it off, and each change is read one tick
        // later.
        game.keys(1);
        game.tick(1);
        // Enabled, it adds flat amounts: 3 to f_22284_, 10 to f_22276_ (20 becomes 30) and 0.8 to
        // f_22278_.
        assertEquals(3.0, value(p, Attributes.f_22284_), 1e-6);
        assertEquals(30.0, value(p, Attributes.f_22276_), 1e-6);
        assertEquals(0.8, value(p, Attributes.f_22278_), 1e-6);
        game.keys(0);
        game.tick(1);
        assertEquals(0.0, value(p, Attributes.f_22284_));
        assertEquals(20.0, value(p, Attributes.f_22276_));
        assertEquals(0.0, value(p, Attributes.f_22278_));
    }
}
