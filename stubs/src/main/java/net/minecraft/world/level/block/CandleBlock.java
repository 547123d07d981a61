// Stand-in for Minecraft's CandleBlock (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class CandleBlock extends Block {
    public CandleBlock(Properties p) { super(p); }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(BlockStateProperties.f_155995_, BlockStateProperties.f_61443_, BlockStateProperties.f_61362_);
    }
}
