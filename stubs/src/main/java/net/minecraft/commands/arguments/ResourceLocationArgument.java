// Stand-in for Minecraft's ResourceLocationArgument (host, not rebuilt): an id such as dreyse_heroes:kryptonian.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

/**
 * Gives no example ids, as getExamples is not overridden, unlike Minecraft's.
 */
public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    public static ResourceLocationArgument m_106984_() { return new ResourceLocationArgument(); } // id
    public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> ctx, String name) { return ctx.getArgument(name, ResourceLocation.class); } // getId

    @Override public ResourceLocation parse(StringReader reader) throws CommandSyntaxException { return ResourceLocation.m_135818_(reader); }
}
