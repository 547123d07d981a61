// Stand-in for Minecraft's BlockState (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> siblings; // shared by all states of a block

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values, Map<Map<Property<?>, Comparable<?>>, BlockState> siblings) {
        this.block = block; this.values = values; this.siblings = siblings;
    }

    public Block m_60734_() { return block; } // getBlock
    public boolean m_60713_(Block b) { return block == b; } // is
    public boolean m_204336_(TagKey<Block> tag) { return BuiltInRegistries.f_256975_.isInTag(tag, block); } // is (tag)
    public boolean m_60795_() { return block.isAir(); } // isAir
    public Map<Property<?>, Comparable<?>> m_61148_() { return values; } // getValues
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); } // hasProperty

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) { // getValue
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + this);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V v) { // setValue
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + this);
        if (!p.m_6908_().contains(v)) throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + this);
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(p, v);
        return siblings.computeIfAbsent(m, k -> new BlockState(block, k, siblings));
    }

    /**
     * A block flagged solid is sturdy on every face whatever the direction, while Minecraft tests
     * the state's shape against that face.
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction dir) { return block.solid; } // isFaceSturdy
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.properties.destroyTime; } // getDestroySpeed
    /**
     * Gives a full cube or nothing, where Minecraft uses the block's own shape.
     */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { // getCollisionShape
        return block.solid ? new VoxelShape(new AABB(pos)) : new VoxelShape(null);
    }
    public FluidState m_60819_() { return block.fluid(this); } // getFluidState
    /**
     * Every non-air state reports MODEL, even where Minecraft's block gives another shape, as
     * chests give ENTITYBLOCK_ANIMATED.
     */
    public RenderShape m_60799_() { return block.isAir() ? RenderShape.INVISIBLE : RenderShape.MODEL; } // getRenderShape

    @Override public String toString() {
        String id = String.valueOf(Blocks.idOf(block));
        if (values.isEmpty()) return id;
        StringBuilder sb = new StringBuilder(id).append('[');
        values.forEach((k, v) -> sb.append(k.m_61708_()).append("=").append(String.valueOf(v).toLowerCase()).append(","));
        sb.setCharAt(sb.length() - 1, ']');
        return sb.toString();
    }
}
