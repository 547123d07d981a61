/*
 * Turns the block an entity looks at into lava, air or water while the ability is enabled, and
 * acts only on the server. On each tick, tick traces along the look direction up to RANGE blocks
 * and reads the hit block's registry id. It tests that id against LAVA_TARGETS, then AIR_TARGETS,
 * then the three ice ids, then magma. Ice goes to meltIce, which rewrites a whole cube around the
 * hit instead of the single block.
 */
package org.soldevex.dreyse_heroes;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

public class MeltAbility extends Ability {
    
    /** Raycast distance. */
    public static final PalladiumProperty<Float> RANGE = new FloatProperty("range")
            .configurable("The max raycast distance");
    
    /**
     * Block ids (full ids, with namespace) that melting turns to LAVA
     * when directly hit: rock, ores and the iron/copper/netherite blocks.
     */
    private static final Set<String> LAVA_TARGETS = Set.of(
            "minecraft:stone", "minecraft:stone_stairs", "minecraft:cobblestone",
            "minecraft:smooth_stone", "minecraft:stone_slab", "minecraft:cobblestone_slab",
            "minecraft:cobblestone_stairs", "minecraft:mossy_cobblestone",
            "minecraft:mossy_cobblestone_stairs", "minecraft:mossy_cobblestone_slab",
            "minecraft:mossy_stone_bricks", "minecraft:mossy_stone_brick_stairs",
            "minecraft:mossy_stone_brick_slab", "minecraft:iron_ore", "minecraft:gold_ore",
            "minecraft:copper_ore", "minecraft:iron_block", "minecraft:copper_block",
            "minecraft:netherite_block");
    
    /** Block ids that melting clears to AIR when directly hit. */
    private static final Set<String> AIR_TARGETS = Set.of(
            "minecraft:glass", "minecraft:glass_pane", "minecraft:gold_block",
            "minecraft:slime_block", "minecraft:water");
    
    /**
     * Ice also melts the 7x7x7 block region centred on the hit block.
     */
    private static final int ICE_MELT_RADIUS = 3;
    
    /**
     * Sets RANGE to 5 by default, so a power that does not set it traces five blocks out.
     */
    public MeltAbility() {
        this.withProperty(RANGE, 5F);
    }
    
    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Disabled ticks do nothing; while enabled, the ability acts on every tick, not once per
        // activation.
        if (!enabled) return;
        // Client-side ticks stop here, and the pattern binds level for the block writes below.
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        
        BlockHitResult hit = LookRayTrace.traceBlock(entity, entry.getProperty(RANGE));
        // A miss, such as open sky within range, gives a non-BLOCK type and leaves the world
        // unchanged.
        if (hit.m_6662_() != HitResult.Type.BLOCK) return;
        
        // first matching rule wins
        BlockPos pos = hit.m_82425_();
        BlockState state = level.m_8055_(pos);
        // Builds the namespaced id string, e.g. minecraft:stone, which is the form the sets and
        // the literal comparisons below use.
        String id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString();
        
        // Set.of rejects duplicate elements when the class loads, so an id listed twice in either
        // set fails class initialisation.
        if (LAVA_TARGETS.contains(id)) {
            level.m_7731_(pos, Blocks.f_49991_.m_49966_(), 3);
        } else if (AIR_TARGETS.contains(id)) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        } else if (id.equals("minecraft:ice") || id.equals("minecraft:packed_ice") || id.equals("minecraft:blue_ice")) {
            meltIce(level, pos);
        } else if (id.equals("minecraft:magma_block")) {
            // Magma gets the same block state as the LAVA_TARGETS branch; a block named in none of
            // the four branches stays as it is.
            level.m_7731_(pos, Blocks.f_49991_.m_49966_(), 3);
        }
    }
    
    /**
     * Replaces every ice variant within a 7x7x7 block cube centred on the
     * hit block with water.
     */
    private static void meltIce(ServerLevel level, BlockPos center) {
        BlockState water = Blocks.f_49990_.m_49966_();
        // With ICE_MELT_RADIUS 3 the corners sit at offsets -3 and +3 on each axis, so a hit at
        // (10, 64, 10) scans (7, 61, 7) through (13, 67, 13) inclusive: 7 per axis, 343 cells,
        // including the hit block.
        for (BlockPos cell : BlockPos.m_121940_(
                center.m_7918_(-ICE_MELT_RADIUS, -ICE_MELT_RADIUS, -ICE_MELT_RADIUS),
                center.m_7918_(ICE_MELT_RADIUS, ICE_MELT_RADIUS, ICE_MELT_RADIUS))) {
            BlockState s = level.m_8055_(cell);
            // Only cells holding one of these three blocks are replaced; every other block in the
            // cube is left as it is.
            if (s.m_60713_(Blocks.f_50126_) || s.m_60713_(Blocks.f_50354_) || s.m_60713_(Blocks.f_50568_)) {
                level.m_7731_(cell, water, 3);
            }
        }
    }
    
}
