/*
 * Tests aeon_dialogue, which is given through the test power dreyse_tests:ab2_aeon. The first test
 * grants an advancement while the player looks at a placed block. It then collects the A.E.O.N.
 * lines from game.told() across two waits and expects exactly three: the look line, the
 * advancement line and one joke. After a save and reload of the data storage, nothing repeats on
 * the same day, and moving on one day brings one new line. The second test checks that an entity
 * is spoken of when the block draws nothing, and that it is repeated only after a timer.
 */
package org.soldevex.dreyse_heroes;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.DimensionDataStorage;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** aeon_dialogue (power dreyse_tests:ab2_aeon): advancement, look and joke lines, and its saved data. */
class AeonDialogueAbilityTest {

    private static final TestGame game;
    /**
     * The exact look line expected for the block placed at (0, 65, 3).
     */
    private static final String DIAMONDS = "<A.E.O.N.>: Diamond ore detected. Extraction noted.";

    static {
        try { game = TestGame.start(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    private static List<String> aeon(String chat) {
        return chat.lines().filter(l -> l.startsWith("<A.E.O.N.>: ")).toList();
    }

    @Test
    void commentsOnTheAdvancementAndTheLookedAtBlockThenJokesOnceADay() {
        // Standing at (0.5, 64, 0.5) with yaw 0, the player looks along +z at the block 3 cells
        // ahead, at eye height.
        game.player.m_7678_(0.5, 64, 0.5, 0, 0);
        game.player.m_9236_().m_46597_(new BlockPos(0, 65, 3), Blocks.f_50089_.m_49966_());
        game.command("superpower add dreyse_tests:ab2_aeon Dev");
        // Granting every criterion of story/mine_diamond completes that advancement, which the
        // ability comments on.
        game.player.m_8960_().grantAll(game.server.m_129889_().m_136041_(new ResourceLocation("story/mine_diamond")));
        // The result is discarded, so the lines collected below count only what is said from here
        // on, which relies on told() returning only what was said since its last call.
        game.told();
        game.tick(100);
        List<String> lines = new ArrayList<>(aeon(game.told()));
        // The looked-at block is replaced before the long wait, so the look line cannot be
        // repeated for it.
        game.player.m_9236_().m_46597_(new BlockPos(0, 65, 3), Blocks.f_50016_.m_49966_());
        game.tick(4000);
        lines.addAll(aeon(game.told()));
        assertEquals(1, lines.stream().filter(l -> l.startsWith(DIAMONDS)).count(), lines.toString());
        // The advancement line also mentions Diamond, so it is counted separately from the look
        // line.
        assertEquals(1, lines.stream().filter(l -> l.contains("Diamond") && !l.startsWith(DIAMONDS)).count(), lines.toString());
        assertEquals(3, lines.size(), lines.toString());   // and one joke this day

        DimensionDataStorage storage = game.server.m_129783_().m_8895_();
        storage.m_78151_();
        // A flush to disk followed by a reload proves that the spoken-line record is restored from
        // saved data rather than kept in memory.
        storage.reload();                                  // what was said is remembered through a save and load
        game.tick(4000);
        assertEquals(0, aeon(game.told()).size());

        // The time moves to 24000 plus its remainder modulo 24000, for example from 8100 to 32100,
        // which is the same hour on day 1, so the once-a-day joke becomes due again.
        game.server.m_129783_().m_8615_(24000 + game.server.m_129783_().m_46468_() % 24000);
        game.tick(4000);
        assertEquals(1, aeon(game.told()).size());
    }

    @Test
    void withNothingToSayOfTheBlockItSpeaksOfTheEntityThenWaitsItsTimer() {
        ServerPlayer p = new ServerPlayer(game.server, game.server.m_129783_(), new GameProfile(UUID.randomUUID(), "Watcher"));
        game.server.addPlayer(p);
        game.command("superpower add dreyse_tests:ab2_aeon Watcher");
        // From (50.5, 64, 0.5), looking south at the block 6 cells ahead, with the creeper 3 cells
        // ahead in between.
        p.m_7678_(50.5, 64, 0.5, 0, 0);
        p.m_9236_().m_46597_(new BlockPos(50, 65, 6), Blocks.f_50069_.m_49966_());    // a block it has nothing to say of
        game.spawn(EntityType.CREEPER, 50.5, 64, 3.5);
        game.tick(20);
        // The entity line comes within 20 ticks, and it names the creeper.
        assertEquals(1, creepers(p));
        game.tick(580);
        assertEquals(1, creepers(p));
        // There is still only one line after 600 ticks and two after 1220, so the repeat timer
        // ends somewhere between those two tick counts.
        game.tick(620);
        assertEquals(2, creepers(p));
    }

    private static long creepers(ServerPlayer p) {
        return p.messages.stream().map(Component::getString).filter(l -> l.startsWith("<A.E.O.N.>: ") && l.contains("Creeper")).count();
    }
}
