// Stand-in for Minecraft's LevelLightEngine (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;

public class LevelLightEngine {
    public static final LevelLightEngine FULL_BRIGHT = new LevelLightEngine(); // host: full light everywhere
    /**
     * Always 15 whatever the layer and pos; Minecraft reads the stored light level at pos.
     */
    public int brightness(LightLayer layer, BlockPos pos) { return 15; } // host
}
