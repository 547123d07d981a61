// Stand-in for Minecraft's Coordinates (host, not rebuilt): a typed position, resolved against a source.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public interface Coordinates {
    Vec3 m_119568_(CommandSourceStack source); // getPosition

    default BlockPos m_119566_(CommandSourceStack source) { return BlockPos.m_274446_(m_119568_(source)); } // getBlockPos
}
