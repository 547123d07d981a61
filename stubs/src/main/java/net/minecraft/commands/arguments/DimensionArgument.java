// Stand-in for Minecraft's DimensionArgument (host, not rebuilt): a dimension id, resolved to the server's level.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class DimensionArgument implements ArgumentType<ResourceLocation> {
    /**
     * The message is a fixed English literal, where Minecraft builds a translatable text.
     */
    public static final DynamicCommandExceptionType ERROR_INVALID_VALUE = new DynamicCommandExceptionType(id -> new LiteralMessage("Unknown dimension '" + id + "'"));

    public static DimensionArgument m_88805_() { return new DimensionArgument(); } // dimension

    public static ServerLevel m_88808_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException { // getDimension
        ResourceLocation id = ctx.getArgument(name, ResourceLocation.class);
        ServerLevel level = ctx.getSource().m_81377_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
        if (level == null) throw ERROR_INVALID_VALUE.create(id);
        return level;
    }

    @Override public ResourceLocation parse(StringReader reader) throws CommandSyntaxException { return ResourceLocation.m_135818_(reader); }

    @Override public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<ResourceLocation> ids = new ArrayList<>();
        // Only a CommandSourceStack with a server gets level ids here; Minecraft asks any
        // SharedSuggestionProvider source for its levels, so client-side sources also get them.
        if (context.getSource() instanceof CommandSourceStack css && css.m_81377_() != null)
            for (ResourceKey<Level> key : css.m_81377_().m_129784_()) ids.add(key.m_135782_());
        return SharedSuggestionProvider.m_82926_(ids, builder);
    }
}
