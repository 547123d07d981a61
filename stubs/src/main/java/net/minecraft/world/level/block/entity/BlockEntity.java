// Stand-in for Minecraft's BlockEntity (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected final BlockEntityType<?> f_58855_; // type
    protected final BlockPos f_58858_; // worldPosition
    protected Level f_58857_; // level
    private BlockState blockState;
    protected boolean f_58859_; // remove

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { f_58855_ = type; f_58858_ = pos.m_7949_(); blockState = state; }

    public BlockPos m_58899_() { return f_58858_; } // getBlockPos
    public BlockState m_58900_() { return blockState; } // getBlockState
    public void m_155250_(BlockState state) { blockState = state; } // setBlockState
    public Level m_58904_() { return f_58857_; } // getLevel
    public void m_142339_(Level level) { f_58857_ = level; } // setLevel
    public BlockEntityType<?> m_58903_() { return f_58855_; } // getType
    /**
     * Does nothing here, whereas Minecraft's setChanged marks the block entity's chunk as needing
     * a save and updates neighbouring comparator output.
     */
    public void m_6596_() {} // setChanged
    public void m_7651_() { f_58859_ = true; } // setRemoved
    public void m_142466_(CompoundTag tag) {} // load
    protected void m_183515_(CompoundTag tag) {} // saveAdditional
    public CompoundTag m_187480_() { CompoundTag t = new CompoundTag(); m_183515_(t); return t; } // saveWithoutMetadata
    public CompoundTag m_5995_() { return new CompoundTag(); } // getUpdateTag
    public Packet<ClientGamePacketListener> m_58483_() { return null; } // getUpdatePacket
}
