/*
 * Tests call MjolnirWorthiness.canLift with a null second argument and change one condition at a
 * time: karma on either side of 500, creative mode, an effect, Palladium powers and advancements.
 * Extra players join under fixed UUIDs, and the karma command drives the sweep that plants
 * hammers, with its reply checked for the unworthy notice.
 */
package org.soldevex.dreyse_heroes.mjolnir;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameType;
import net.threetag.palladium.power.PowerManager;
import org.junit.jupiter.api.Test;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** Who may lift the hammer, and the sweep that plants the hammers of those who may not. */
class MjolnirWorthinessTest extends MjolnirPlay {

    /**
     * Joins a player named P followed by n, whose UUID ends in the digits 1 and n (n 3 gives
     * ...013); a two-digit n makes the string too long for UUID.fromString. Each listed
     * advancement is granted in full.
     */
    private ServerPlayer join(int n, String... advancements) {
        ServerPlayer other = new ServerPlayer(game.server, level,
                new GameProfile(UUID.fromString("00000000-0000-0000-0000-00000000001" + n), "P" + n));
        game.server.addPlayer(other);
        for (String id : advancements) other.m_8960_().grantAll(game.server.m_129889_().m_136041_(new ResourceLocation(id)));
        return other;
    }

    private static void power(ServerPlayer p, String id) {
        // Adds the dreyse_heroes power with that id through the player's Palladium handler; get()
        // throws if the player has no handler.
        PowerManager.getPowerHandler(p).get().addPower(PowerManager.getPower(new ResourceLocation("dreyse_heroes", id)));
    }

    @Test
    void anUnworthyPlayersHammersArePlantedOnTheSpot() {
        player.m_21008_(InteractionHand.MAIN_HAND, hammer());
        // A second hammer in slot 5 shows that the sweep reaches the inventory as well as the
        // hand.
        player.m_150109_().m_6836_(5, hammer());
        String told = game.command("dreyse karma set Dev 0"); // the karma hook enforces at once
        game.tick(20);
        assertFalse(player.m_150109_().f_35974_.stream().anyMatch(MjolnirPlay::isHammer));
        // Both hammers end up planted in one column at x 0, z 0, one above the other.
        assertTrue(level.m_7702_(new BlockPos(0, 64, 0)) instanceof MjolnirBlockEntity);
        assertTrue(level.m_7702_(new BlockPos(0, 65, 0)) instanceof MjolnirBlockEntity);
        assertTrue(told.contains("no longer worthy"));
    }

    @Test
    void karmaCreativeAndTheHeroOfTheVillageMayLift() {
        // 499 fails and 500 passes, so the karma bound of 500 is inclusive.
        game.command("dreyse karma set Dev 499");
        assertFalse(MjolnirWorthiness.canLift(player, null));
        game.command("dreyse karma set Dev 500");
        assertTrue(MjolnirWorthiness.canLift(player, null));
        game.command("dreyse karma set Dev 0");
        player.setGameMode(GameType.CREATIVE);
        assertTrue(MjolnirWorthiness.canLift(player, null));
        // Back in survival with karma still 0, only the effect added next can allow the lift.
        player.setGameMode(GameType.SURVIVAL);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19595_, 100));
        assertTrue(MjolnirWorthiness.canLift(player, null));
    }

    @Test
    void powersAndDeedsMayLift() {
        ServerPlayer akuma = join(1);
        assertFalse(MjolnirWorthiness.canLift(akuma, null));
        power(akuma, "akumadreyse");
        assertTrue(MjolnirWorthiness.canLift(akuma, null));

        ServerPlayer dragonSlayer = join(2, "minecraft:end/kill_dragon");
        assertFalse(MjolnirWorthiness.canLift(dragonSlayer, null));
        power(dragonSlayer, "thor"); // Thor's power needs one deed only
        assertTrue(MjolnirWorthiness.canLift(dragonSlayer, null));

        ServerPlayer thor = join(3);
        power(thor, "thor");
        // Thor's power with no deed is not enough.
        assertFalse(MjolnirWorthiness.canLift(thor, null));

        // Two deeds, the dragon kill and summoning the Wither, are enough without any power.
        assertTrue(MjolnirWorthiness.canLift(join(4, "minecraft:end/kill_dragon", "minecraft:nether/summon_wither"), null));
    }
}
