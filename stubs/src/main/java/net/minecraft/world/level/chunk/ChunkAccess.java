// Stand-in for Minecraft's ChunkAccess (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.chunk;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class ChunkAccess {
    protected final ChunkPos f_187604_; // chunkPos
    protected ChunkAccess(ChunkPos pos) { f_187604_ = pos; }
    public abstract Map<BlockPos, BlockEntity> m_62954_(); // getBlockEntities
}
