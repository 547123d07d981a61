/*
 * Tests three abilities that rewrite blocks, by placing a block in the cell a player looks at,
 * running one tick and reading back the block id. The static block gives game.player the key test
 * power. Melt and evaporate are held through game.keys, whose value matches 1 << (key − 1): key 3
 * gives 4, and key 4 gives 8. Extinguish is checked on a fresh player with its own power and no
 * key. Every player looks west, so the target is two cells west of the player, one block up.
 */
package org.soldevex.dreyse_heroes;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** melt (key 3 of dreyse_tests:ab1_keys), evaporate (key 4) and extinguish (dreyse_tests:ab1_extinguish, radius 1). */
class BlockConversionAbilitiesTest {

    private static final TestGame game;
    private static final ServerLevel level;

    static {
        try { game = TestGame.start(); } catch (Exception e) { throw new RuntimeException(e); }
        level = game.server.m_129783_();
        // The power is added once for the whole class, so each test only needs to set which key is
        // held.
        game.command("superpower add dreyse_tests:ab1_keys Dev");
    }

    /** A player at (x+0.5, 64, 0.5) looking west looks at the block (x-2, 65, 0). A new one, given the test power: */
    private static void lookingWest(int x, String power) {
        ServerPlayer p = new ServerPlayer(game.server, level, new GameProfile(UUID.randomUUID(), "P" + x));
        // A yaw of 90 faces west, so a player at x + 0.5 looks at (x − 2, 65, 0).
        p.m_7678_(x + 0.5, 64, 0.5, 90, 0);
        game.server.addPlayer(p);
        game.command("superpower add dreyse_tests:" + power + " P" + x);
    }

    private static void set(int x, int y, int z, String id) { level.m_46597_(new BlockPos(x, y, z), block(id).m_49966_()); }

    private static Block block(String id) { return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id)); }

    private static String at(int x, int y, int z) {
        // Returns only the path of the block id, for example "lava" without the namespace, to
        // match the strings in the rules.
        return BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(new BlockPos(x, y, z)).m_60734_()).m_135815_();
    }

    /** Each block in turn at the looked-at cell, one tick of the held ability, then what it became. */
    private static void converts(int x, Map<String, String> rules) {
        // LinkedHashMap keeps insertion order, so the blocks are tried in the order written. Each
        // one is set fresh into the cell before its tick.
        rules.forEach((from, to) -> {
            set(x - 2, 65, 0, from);
            game.tick(1);
            // The source block id is the failure message, so a failing entry is named.
            assertEquals(to, at(x - 2, 65, 0), from);
        });
    }

    @Test
    void meltTurnsRockToLavaClearsGlassAndMeltsTheIceAround() {
        game.player.m_7678_(0.5, 64, 0.5, 90, 0);
        // Key 3 (value 4) holds melt for every tick until keys(0) releases it.
        game.keys(4);
        Map<String, String> rules = new LinkedHashMap<>();
        rules.put("stone", "lava");
        rules.put("iron_ore", "lava");
        rules.put("magma_block", "lava");
        rules.put("glass", "air");
        rules.put("water", "air");
        // A log is left as it is, which shows that only the listed materials melt.
        rules.put("oak_log", "oak_log");
        converts(0, rules);

        set(-2, 65, 0, "ice");
        set(-1, 66, 2, "packed_ice");   // within 3 of the hit block
        set(-2, 65, 4, "blue_ice");     // 4 away
        game.tick(1);
        assertEquals("water", at(-2, 65, 0));
        assertEquals("water", at(-1, 66, 2));
        // The packed ice is 1, 1 and 2 cells from the hit block along x, y and z, within 3, while
        // the blue ice is 4 away along z and stays frozen.
        assertEquals("blue_ice", at(-2, 65, 4));
        // The key is released so that melt does not keep running into the other tests.
        game.keys(0);
    }

    @Test
    void evaporateHeatsTheLookedAtBlock() {
        game.player.m_7678_(20.5, 64, 0.5, 90, 0);
        game.keys(8);
        Map<String, String> rules = new LinkedHashMap<>();
        rules.put("ice", "water");
        rules.put("snow_block", "water");
        rules.put("snow", "air");
        rules.put("wet_sponge", "sponge");
        rules.put("grass_block", "coarse_dirt");
        rules.put("stone", "magma_block");
        rules.put("poppy", "dead_bush");
        rules.put("tube_coral_block", "dead_tube_coral_block");
        rules.put("exposed_copper", "copper_block");
        rules.put("water_cauldron", "cauldron");
        rules.put("oak_log", "oak_log");
        // Bamboo planks are not treated as a plant, so they stay unchanged even though bamboo is.
        rules.put("bamboo_planks", "bamboo_planks"); // not a plant
        converts(20, rules);

        set(18, 65, 0, "pumpkin");
        game.tick(1);
        BlockState carved = level.m_8055_(new BlockPos(18, 65, 0));
        assertEquals("carved_pumpkin", at(18, 65, 0));
        // The player stands east of the pumpkin, at x 20.5, so the carved face points east toward
        // the player.
        assertEquals(Direction.EAST, carved.m_61143_(HorizontalDirectionalBlock.f_54117_)); // facing the player
        game.tick(1);
        // One more tick turns the carved pumpkin into a jack o'lantern that keeps the same facing.
        assertEquals("jack_o_lantern", at(18, 65, 0));
        assertEquals(Direction.EAST, level.m_8055_(new BlockPos(18, 65, 0)).m_61143_(HorizontalDirectionalBlock.f_54117_));

        level.m_46597_(new BlockPos(18, 65, 0), block("campfire").m_49966_().m_61124_(BlockStateProperties.f_61443_, false));
        game.tick(1);
        // An unlit campfire becomes lit after one held tick.
        assertEquals(true, level.m_8055_(new BlockPos(18, 65, 0)).m_61143_(BlockStateProperties.f_61443_));
        game.keys(0);
    }

    @Test
    void extinguishCoolsTheCubeAroundTheLookedAtBlockAndSnowsOnTops() {
        set(38, 65, 0, "water");        // the looked-at block
        set(39, 65, 1, "lava");
        set(38, 66, 0, "fire");
        set(38, 64, 1, "magma_block");
        set(37, 65, -1, "oak_log");
        set(38, 65, 2, "water");        // outside radius 1
        lookingWest(40, "ab1_extinguish");
        // No key is set here: one tick is enough for the extinguish power on the new player to
        // act.
        game.tick(1);
        assertEquals("ice", at(38, 65, 0));
        assertEquals("obsidian", at(39, 65, 1));
        assertEquals("air", at(38, 66, 0));
        assertEquals("netherrack", at(38, 64, 1));
        assertEquals("oak_log", at(37, 65, -1));
        // The cell above the log, which is the top of the cube, gets snow.
        assertEquals("snow", at(37, 66, -1));
        assertEquals("water", at(38, 65, 2));
    }
}
