package org.soldevex.dreyse_heroes;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * Evaporate — while the key is held, raycasts up to {@code range} blocks and heats the block in
 * the hit cell: ice and snow melt, unlit fire sources light up, soils and plants dry out, and
 * weathered copper steps back to its previous stage.
 */
public class EvaporateAbility extends Ability {

    public static final PalladiumProperty<Float> RANGE = new FloatProperty("range")
            .configurable("The max raycast distance");

    /** Plant block ids that wither into a dead bush. */
    private static final Set<String> GARDEN = Set.of(
            "minecraft:dandelion", "minecraft:poppy", "minecraft:blue_orchid", "minecraft:allium",
            "minecraft:azure_bluet", "minecraft:red_tulip", "minecraft:orange_tulip",
            "minecraft:white_tulip", "minecraft:pink_tulip", "minecraft:oxeye_daisy",
            "minecraft:cornflower", "minecraft:lily_of_the_valley", "minecraft:wither_rose",
            "minecraft:fern", "minecraft:large_fern", "minecraft:grass", "minecraft:tall_grass",
            "minecraft:dead_bush"
    );

    public EvaporateAbility() {
        this.withProperty(RANGE, 5.0F);
    }

    /**
     * Only one rule applies per tick: the first match wins and every branch returns. Reordering
     * the rules changes which one a block falls under.
     */
    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!enabled) return;
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;

        BlockHitResult hit = LookRayTrace.traceBlock(entity, entry.getProperty(RANGE));
        // A miss or an entity hit changes nothing.
        if (hit.m_6662_() != HitResult.Type.BLOCK) return;
        BlockPos pos = hit.m_82425_();
        BlockState state = level.m_8055_(pos);

        // Ice blocks melt into water.
        String id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString();
        if (id.equals("minecraft:ice") || id.equals("minecraft:packed_ice") || id.equals("minecraft:blue_ice")) {
            // Flag 3 updates neighbours and sends the change to clients. Every replacement here
            // uses it.
            level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
            return;
        }

        // Snow, then unlit, non-waterlogged fire sources.
        if (state.m_60713_(Blocks.f_50125_)) { // SNOW layer melts away
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            return;
        }
        if (state.m_60713_(Blocks.f_50127_)) { // SNOW_BLOCK melts into water
            level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
            return;
        }
        // Only campfires that are unlit and not waterlogged get lit.
        if (state.m_60734_() instanceof CampfireBlock
                && !state.m_61143_(BlockStateProperties.f_61443_)
                && !state.m_61143_(BlockStateProperties.f_61362_)) {
            level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61443_, true), 3);
            return;
        }
        if (state.m_60734_() instanceof CandleBlock
                && !state.m_61143_(BlockStateProperties.f_61443_)
                && !state.m_61143_(BlockStateProperties.f_61362_)) {
            level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61443_, true), 3);
            return;
        }

        // Pumpkins and candle cakes.
        if (state.m_60713_(Blocks.f_50143_)) { // CARVED_PUMPKIN → jack o'lantern, same facing
            level.m_7731_(pos, Blocks.f_50144_.m_49966_()
                    .m_61124_(HorizontalDirectionalBlock.f_54117_, state.m_61143_(HorizontalDirectionalBlock.f_54117_)), 3);
            return;
        }
        // The face points opposite to the entity's facing, that is, back toward the user.
        if (state.m_60713_(Blocks.f_50133_)) { // PUMPKIN → carved pumpkin facing the entity
            Direction facing = entity.m_6350_().m_122424_();
            level.m_7731_(pos, Blocks.f_50143_.m_49966_()
                    .m_61124_(HorizontalDirectionalBlock.f_54117_, facing), 3);
            return;
        }
        // Unlike campfires and candles, a candle cake is lit without any waterlogged check.
        if (state.m_60734_() instanceof CandleCakeBlock
                && !state.m_61143_(BlockStateProperties.f_61443_)) {
            level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61443_, true), 3);
            return;
        }
        if (state.m_60713_(Blocks.f_50057_)) { // WET_SPONGE → sponge
            level.m_7731_(pos, Blocks.f_50056_.m_49966_(), 3);
            return;
        }

        // Surface soils dry out; stone-like blocks turn to magma.
        if (state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50599_) || state.m_60713_(Blocks.f_50195_)) {
            level.m_7731_(pos, Blocks.f_50546_.m_49966_(), 3);
            return;
        }
        if (state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_152550_) || state.m_60713_(Blocks.f_50470_)) {
            level.m_7731_(pos, Blocks.f_50450_.m_49966_(), 3);
            return;
        }

        // Plants (but not potted ones) wither into a dead bush.
        boolean plantType = id.endsWith("flower") || id.contains("sapling") || id.contains("lilac")
                || id.contains("rose") || id.contains("peony") || id.endsWith("azalea")
                || id.endsWith("bamboo") || id.contains("fungus") || id.contains("roots");
        // Any id containing "pot" is excluded. For example, "minecraft:potted_poppy" is left as it
        // is.
        if ((GARDEN.contains(id) || plantType) && !id.contains("pot")) {
            level.m_7731_(pos, Blocks.f_50036_.m_49966_(), 3);
            return;
        }
        if (state.m_60713_(Blocks.f_50033_) || state.m_60713_(Blocks.f_50191_) || state.m_60713_(Blocks.f_152475_)) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            return;
        }
        if (state.m_60713_(Blocks.f_220864_)) {
            level.m_7731_(pos, Blocks.f_50129_.m_49966_(), 3);
            return;
        }
        if (state.m_60713_(Blocks.f_50093_)) {
            level.m_7731_(pos, Blocks.f_50546_.m_49966_(), 3);
            return;
        }
        // The id is rewritten by name: "minecraft:tube_coral_block" becomes
        // "minecraft:dead_tube_coral_block".
        if (id.contains("coral_block") && !id.contains("dead")) {
            // living → dead variant (for any colored coral block, covered by name match)
            replaceWithId(level, pos, id.replace("minecraft:", "minecraft:dead_"));
            return;
        }

        // Misc utility.
        if (state.m_60713_(Blocks.f_152476_)) { // WATER_CAULDRON → empty cauldron
            level.m_7731_(pos, Blocks.f_50256_.m_49966_(), 3);
            return;
        }

        // Copper / weathering — step back to the less-weathered variant via the registry.
        WeatheringCopper.m_154899_(state).ifPresent(prev -> level.m_7731_(pos, prev, 3));
    }

    /** Replaces the block with the one registered under {@code blockId}, if any. */
    private static void replaceWithId(ServerLevel level, BlockPos pos, String blockId) {
        // If the id does not parse or is not registered, the block stays unchanged.
        ResourceLocation rl = ResourceLocation.m_135820_(blockId);
        if (rl == null) return;
        Optional<Block> block = BuiltInRegistries.f_256975_.m_6612_(rl);
        block.ifPresent(b -> level.m_7731_(pos, b.m_49966_(), 3));
    }
}
