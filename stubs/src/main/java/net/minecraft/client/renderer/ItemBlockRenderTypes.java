// Stand-in for Minecraft's ItemBlockRenderTypes (host, not rebuilt): the chunk render type of each block, solid unless set.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> TYPES = new HashMap<>();

    public static RenderType m_109282_(BlockState state) { // getChunkRenderType
        return TYPES.getOrDefault(state.m_60734_(), RenderType.m_110451_());
    }

    /** Host-only (Forge's setRenderLayer): the render type a block's model is drawn with. */
    public static void setRenderLayer(Block block, RenderType type) { TYPES.put(block, type); }
}
