/*
 * A read-only block view over a structure's block list, which the structure renderer hands to the
 * block renderer as its world. Stored positions return their block state and every other position
 * reads as air. The remaining queries return fixed values: constant light and shade, a tint with
 * all bits set, no light engine, no block entities, and a fixed vertical range.
 */
package org.soldevex.dreyse_heroes.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class TemplateBlockGetter implements BlockAndTintGetter {

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    /**
     * Air entries are not stored; if a position appears twice, the later state wins.
     */
    public TemplateBlockGetter(List<StructureTemplate.StructureBlockInfo> infos) {
        for (StructureTemplate.StructureBlockInfo info : infos) {
            if (!info.f_74676_().m_60795_()) {
                blocks.put(info.f_74675_(), info.f_74676_());
            }
        }
    }

    public boolean contains(BlockPos pos) {
        return blocks.containsKey(pos);
    }

    public BlockState getOrAir(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    @Override
    public float m_7717_(Direction direction, boolean shade) {
        return 1.0f;
    }

    @Override
    public LevelLightEngine m_5518_() {
        return null;
    }

    @Override
    public int m_6171_(BlockPos blockPos, ColorResolver colorResolver) {
        // -1 has every bit set, so every colour channel of the tint is at its maximum.
        return -1;
    }

    @Override
    public int m_45517_(LightLayer lightLayer, BlockPos blockPos) {
        return 15;
    }

    @Override
    public int m_45524_(BlockPos blockPos, int amount) {
        // Full level 15 minus the requested reduction, floored at 0: amount 4 gives 11, and amount
        // 20 gives 0.
        return Math.max(0, 15 - amount);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return null;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return getOrAir(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        // Fluid comes from the stored block state, so a waterlogged state reports its fluid and an
        // absent position reports air's.
        return m_8055_(pos).m_60819_();
    }

    @Override
    public int m_141928_() {
        // Fixed bounds that match no particular level: a height of 512 starting at -64.
        return 512;
    }

    @Override
    public int m_141937_() {
        return -64;
    }
}
