// Stand-in for Minecraft's EntityArgument (host, not rebuilt): players by selector (@s @p @a @r; @e is refused) or by name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType ERROR_ONLY_PLAYERS_ALLOWED = new SimpleCommandExceptionType(new LiteralMessage("Only players may be affected by this command, but the provided selector includes entities"));
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR = new DynamicCommandExceptionType(t -> new LiteralMessage("Unknown selector type '" + t + "'"));
    public static final SimpleCommandExceptionType ERROR_INVALID_NAME = new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID"));

    public static EntityArgument m_91470_() { return new EntityArgument(); } // players

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException { // getPlayers
        List<ServerPlayer> found = ctx.getArgument(name, EntitySelector.class).m_121166_(ctx.getSource());
        if (found.isEmpty()) throw NO_PLAYERS_FOUND.create();
        return found;
    }

    @Override public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            // Only a bare @s, @p, @a, @e or @r followed by a space or the end is read; Minecraft's
            // parser also takes [option] filters, which this stub refuses as an unknown selector.
            if ("spaer".indexOf(kind) < 0 || reader.canRead() && reader.peek() != ' ') {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader, "@" + kind);
            }
            selector = new EntitySelector(kind, null);
        } else {
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            String name = reader.getString().substring(start, reader.getCursor());
            if (name.isEmpty() || name.length() > 36) { reader.setCursor(start); throw ERROR_INVALID_NAME.createWithContext(reader); }
            selector = new EntitySelector((char) 0, name);
        }
        if (selector.includesEntities()) { reader.setCursor(start); throw ERROR_ONLY_PLAYERS_ALLOWED.createWithContext(reader); }
        return selector;
    }

    @Override public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Offers four fixed selectors and online player names, with no @e and no [option]
        // completion, unlike Minecraft's selector suggestions.
        List<String> names = new ArrayList<>(List.of("@p", "@a", "@r", "@s"));
        if (context.getSource() instanceof CommandSourceStack css && css.m_81377_() != null)
            for (ServerPlayer p : css.m_81377_().m_6846_().m_11314_()) names.add(p.m_36316_().getName());
        return SharedSuggestionProvider.m_82970_(names, builder);
    }
}
