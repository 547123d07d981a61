// Stand-in for Minecraft's ChestBlock (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lacks Minecraft's facing, type and waterlogged properties.
 */
public class ChestBlock extends BaseEntityBlock {
    public ChestBlock(Properties p) { super(p); }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
}
