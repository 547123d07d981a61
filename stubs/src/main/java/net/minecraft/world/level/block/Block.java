// Stand-in for Minecraft's Block (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_; // stateDefinition
    private BlockState defaultState;
    public String fluid; // host: "water"/"lava" for liquid blocks
    public boolean solid; // host: has a full collision cube

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> b = new StateDefinition.Builder<>();
        m_7926_(b);
        f_49792_ = b.build();
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : f_49792_.m_61092_()) values.put(p, p.m_6908_().get(0));
        Map<Map<Property<?>, Comparable<?>>, BlockState> siblings = new HashMap<>();
        defaultState = new BlockState(this, values, siblings);
        siblings.put(values, defaultState);
        f_49792_.setAny(defaultState);
        solid = properties.collides;
    }

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos neighborPos, boolean moved) {} // neighborChanged
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { // use
        return InteractionResult.PASS;
    }
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {} // createBlockStateDefinition
    protected final void m_49959_(BlockState state) { defaultState = state; } // registerDefaultState
    public final BlockState m_49966_() { return defaultState; } // defaultBlockState
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; } // getStateDefinition
    @Override public Item m_5456_() { return Item.f_41373_.getOrDefault(this, Items.f_41852_); } // asItem
    /**
     * Only this one block counts as air here, whereas Minecraft's air check also covers cave air
     * and void air.
     */
    public boolean isAir() { return this == Blocks.f_50016_; } // host
    public FluidState fluid(BlockState s) { // host: fluid held by a state
        if (fluid != null) return new FluidState(fluid, true);
        if (s.m_61138_(BlockStateProperties.f_61362_) && s.m_61143_(BlockStateProperties.f_61362_)) return new FluidState("water", true);
        return FluidState.EMPTY;
    }
    @Override public String toString() { return "Block{" + Blocks.idOf(this) + "}"; }
}
