// Stand-in for Minecraft's BlockAndTintGetter (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.lighting.LevelLightEngine;

public interface BlockAndTintGetter extends BlockGetter {
    float m_7717_(Direction direction, boolean shade); // getShade
    LevelLightEngine m_5518_(); // getLightEngine
    int m_6171_(BlockPos pos, ColorResolver resolver); // getBlockTint
    default int m_45517_(LightLayer layer, BlockPos pos) { return m_5518_().brightness(layer, pos); } // getBrightness
    /**
     * Ignores pos, as if sky light were 15 everywhere; Minecraft asks the light engine.
     */
    default int m_45524_(BlockPos pos, int amount) { return Math.max(0, 15 - amount); } // getRawBrightness
}
