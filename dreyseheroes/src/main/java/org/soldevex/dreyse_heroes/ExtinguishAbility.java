/*
 * On the server level only, and each tick while enabled, a block raycast along the look direction
 * picks a center. Every position in a cube around it first goes through transform, which swaps a
 * hot or lit block for a cooled or unlit one, and then through blanketSnow. The loop stops once
 * the per-tick change cap is reached, so a large cube may be handled only partly in one tick.
 * Several transforms reverse what the evaporate ability does, such as lighting candles and making
 * a jack o'lantern.
 */
package org.soldevex.dreyse_heroes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * Cryokinetic Extinguish: while the key is held, every block in a cube (9×9×9 by default) centered
 * on the block the player is looking at is cooled or extinguished, and snow is blanketed onto any
 * exposed solid top face. Server authoritative, runs every tick.
 */
public class ExtinguishAbility extends Ability {

    /**
     * Maximum look distance; when the ray hits no block within it, the tick does nothing.
     */
    public static final PalladiumProperty<Float> RANGE = new FloatProperty("range")
            .configurable("The max raycast distance");

    /**
     * Read every tick and clamped below at 0, so a negative setting shrinks the cube to the hit
     * block alone.
     */
    public static final PalladiumProperty<Integer> RADIUS = new IntegerProperty("radius")
            .configurable("Half-size of the affected cube (4 = 9x9x9)");

    /** Cap on blocks changed per tick. */
    private static final int MAX_CHANGES_PER_TICK = 64;

    /**
     * Defaults are a 5-block reach and a radius of 4.
     */
    public ExtinguishAbility() {
        this.withProperty(RANGE, 5.0F)
            .withProperty(RADIUS, 4);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!enabled) return;
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;

        BlockHitResult hit = LookRayTrace.traceBlock(entity, entry.getProperty(RANGE));
        if (hit.m_6662_() != HitResult.Type.BLOCK) return;

        BlockPos center = hit.m_82425_();
        // A radius of 0 still processes the hit block itself.
        int r = Math.max(0, entry.getProperty(RADIUS));
        int changes = 0;

        // The cube spans offsets -r to r on each axis, so it holds (2r+1)^3 positions: r = 4 gives
        // 729, r = 0 gives 1.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-r, -r, -r), center.m_7918_(r, r, r))) {
            BlockPos p = pos.m_7949_();
            // transform runs first, and blanketSnow rereads the state itself, so it judges a block
            // that was just changed in its new form. One cell can add up to 2 to the count.
            if (transform(level, p, level.m_8055_(p))) changes++;
            if (blanketSnow(level, p)) changes++;
            // The cap is tested only after both steps, so the count can end at 65 (63 plus 2).
            // Positions after the break are not visited this tick.
            if (changes >= MAX_CHANGES_PER_TICK) break;
        }
    }

    /** Places a snow layer when a solid top is exposed and the cell above is air. */
    private static boolean blanketSnow(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Skips air, an existing snow layer and blocks in one tag, so a layer placed earlier in
        // the loop never gets another layer stacked on top of it.
        if (state.m_60795_() || state.m_60713_(Blocks.f_50125_) || state.m_204336_(BlockTags.f_13047_)) {
            return false;
        }
        if (!state.m_60783_(level, pos, Direction.UP)) return false;
        // Only air above qualifies. A snow layer placed here fills that cell, and if the loop
        // later reaches it, the check above returns false.
        if (!level.m_8055_(pos.m_7494_()).m_60795_()) return false;
        level.m_7731_(pos.m_7494_(), Blocks.f_50125_.m_49966_(), 3);
        return true;
    }

    /** Cools or extinguishes a single block; returns whether it was changed. */
    private static boolean transform(ServerLevel level, BlockPos pos, BlockState state) {
        // Checks run top to bottom and the first match writes and returns, so each block changes
        // at most once per call. These two kinds are replaced by the same default-state block that
        // evaporate uses to melt snow layers away.
        if (state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_)) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            return true;
        }
        if (state.m_60713_(Blocks.f_49990_)) {
            level.m_7731_(pos, Blocks.f_50126_.m_49966_(), 3);
            return true;
        }
        if (state.m_60713_(Blocks.f_49991_)) {
            level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 3);
            return true;
        }
        // Only lit campfires, candles and candle cakes match. The existing state is kept apart
        // from the lit flag, so facing, candle count and other properties survive.
        if (state.m_60734_() instanceof CampfireBlock
                && state.m_61143_(BlockStateProperties.f_61443_)) {
            level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61443_, false), 3);
            return true;
        }
        if (state.m_60734_() instanceof CandleBlock
                && state.m_61143_(BlockStateProperties.f_61443_)) {
            level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61443_, false), 3);
            return true;
        }
        if (state.m_60734_() instanceof CandleCakeBlock
                && state.m_61143_(BlockStateProperties.f_61443_)) {
            level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61443_, false), 3);
            return true;
        }

        // Reverses evaporate's jack o'lantern step; the facing is copied so the block does not
        // rotate.
        if (state.m_60713_(Blocks.f_50144_)) {
            level.m_7731_(pos, Blocks.f_50143_.m_49966_()
                    .m_61124_(HorizontalDirectionalBlock.f_54117_, state.m_61143_(HorizontalDirectionalBlock.f_54117_)), 3);
            return true;
        }
        if (state.m_60713_(Blocks.f_50450_)) {
            level.m_7731_(pos, Blocks.f_50134_.m_49966_(), 3);
            return true;
        }
        if (state.m_60713_(Blocks.f_220864_)) {
            level.m_7731_(pos, Blocks.f_50129_.m_49966_(), 3);
            return true;
        }

        // Full water cauldron → full powder snow cauldron.
        if (state.m_60713_(Blocks.f_152476_) && state.m_61143_(LayeredCauldronBlock.f_153514_) == 3) {
            // Cauldrons holding 1 or 2 levels do not match and fall through to false.
            level.m_7731_(pos, Blocks.f_152478_.m_49966_().m_61124_(LayeredCauldronBlock.f_153514_, 3), 3);
            return true;
        }

        if (state.m_60713_(Blocks.f_50719_)) {
            level.m_7731_(pos, Blocks.f_50720_.m_49966_(), 3);
            return true;
        }
        if (state.m_60713_(Blocks.f_50449_)) {
            level.m_7731_(pos, Blocks.f_50354_.m_49966_(), 3);
            return true;
        }
        // Unmatched blocks return false and do not count toward the cap, though blanketSnow may
        // still change the cell above them.
        return false;
    }
}
