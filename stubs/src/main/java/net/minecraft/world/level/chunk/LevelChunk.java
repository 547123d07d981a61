// Stand-in for Minecraft's LevelChunk (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    public LevelChunk(Level level, ChunkPos pos) { super(pos); this.level = level; }
    /**
     * Returns a fresh copy, while Minecraft returns the chunk's live map.
     */
    @Override public Map<BlockPos, BlockEntity> m_62954_() { // getBlockEntities: a view of the level's block entities inside this chunk
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        level.blockEntities().forEach((p, be) -> { if (p.m_123341_() >> 4 == f_187604_.f_45578_ && p.m_123343_() >> 4 == f_187604_.f_45579_) out.put(p, be); });
        return out;
    }
}
