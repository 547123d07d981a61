// Stand-in for Minecraft's BlockGetter (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public interface BlockGetter {
    BlockEntity m_7702_(BlockPos pos); // getBlockEntity
    BlockState m_8055_(BlockPos pos); // getBlockState
    FluidState m_6425_(BlockPos pos); // getFluidState
    int m_141928_(); // getHeight
    int m_141937_(); // getMinBuildHeight
    default int m_151558_() { return m_141937_() + m_141928_(); } // getMaxBuildHeight
}
