// Stand-in for Minecraft's CandleCakeBlock (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class CandleCakeBlock extends Block {
    public CandleCakeBlock(Properties p) { super(p); }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(BlockStateProperties.f_61443_); }
}
