// Stand-in for Minecraft's BlockStateProperties (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit"); // LIT
    public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("waterlogged"); // WATERLOGGED
    public static final DirectionProperty f_61374_ = DirectionProperty.m_156003_("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST); // HORIZONTAL_FACING
    public static final IntegerProperty f_61418_ = IntegerProperty.m_61631_("level", 1, 3); // LEVEL_CAULDRON
    public static final IntegerProperty f_155995_ = IntegerProperty.m_61631_("candles", 1, 4); // CANDLES
}
