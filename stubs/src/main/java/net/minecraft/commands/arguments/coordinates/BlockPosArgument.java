// Stand-in for Minecraft's BlockPosArgument (host, not rebuilt): a block position, absolute, ~relative or ^local.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

/**
 * Offers no coordinate suggestions, unlike Minecraft's, which suggests ~ ~ ~ or the targeted
 * block.
 */
public class BlockPosArgument implements ArgumentType<Coordinates> {
    public static BlockPosArgument m_118239_() { return new BlockPosArgument(); } // blockPos

    public static BlockPos m_264582_(CommandContext<CommandSourceStack> ctx, String name) { // getBlockPos
        return ctx.getArgument(name, Coordinates.class).m_119566_(ctx.getSource());
    }

    @Override public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        return reader.canRead() && reader.peek() == '^' ? LocalCoordinates.m_119906_(reader) : WorldCoordinates.m_120887_(reader);
    }
}
