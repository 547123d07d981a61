// Stand-in for Minecraft's BlockTags (host, not rebuilt): the block tags the mod names (members in data/minecraft/tags/blocks).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    public static final TagKey<Block> f_13047_ = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "ice")); // ICE
}
