// Stand-in for Minecraft's CampfireBlock (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class CampfireBlock extends Block {
    public CampfireBlock(Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(BlockStateProperties.f_61443_, true));
    }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        // Registers no signal_fire property, which Minecraft's campfire also has.
        b.m_61104_(BlockStateProperties.f_61443_, BlockStateProperties.f_61362_, BlockStateProperties.f_61374_);
    }
}
