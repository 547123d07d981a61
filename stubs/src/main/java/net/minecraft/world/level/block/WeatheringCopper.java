// Stand-in for Minecraft's WeatheringCopper (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.level.block.state.BlockState;

public interface WeatheringCopper {
    Map<Block, Block> NEXT = new HashMap<>(); // host: filled by Blocks (unaffected -> exposed -> weathered -> oxidized)

    /**
     * Gives the default state, while Minecraft keeps the given state's properties.
     */
    static Optional<BlockState> m_154899_(BlockState state) { // getPrevious
        for (Map.Entry<Block, Block> e : NEXT.entrySet())
            if (e.getValue() == state.m_60734_()) return Optional.of(e.getKey().m_49966_());
        return Optional.empty();
    }
}
