// Stand-in for Minecraft's EntitySelector (host, not rebuilt): @s @p @a @r @e or a player name / UUID, resolved to players.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    public static final SimpleCommandExceptionType ERROR_NOT_ALLOWED = new SimpleCommandExceptionType(new LiteralMessage("Selector not allowed"));
    private final char kind;      // 's', 'p', 'a', 'e', 'r', or 0 for a name/UUID
    private final String name;

    public EntitySelector(char kind, String name) { this.kind = kind; this.name = name; } // host

    /** Host: whether it can select non-players (@e, or a UUID, which may name any entity). */
    public boolean includesEntities() { return kind == 'e' || kind == 0 && name.length() == 36 && name.chars().filter(c -> c == '-').count() == 4; }

    public List<ServerPlayer> m_121166_(CommandSourceStack source) throws CommandSyntaxException { // findPlayers
        if (kind != 0 && !source.m_6761_(2)) throw ERROR_NOT_ALLOWED.create();
        List<ServerPlayer> all = new ArrayList<>(source.m_81377_().m_6846_().m_11314_());
        switch (kind) {
            case 's': return source.m_81373_() instanceof ServerPlayer p ? List.of(p) : List.of();
            case 'p': {
                all.removeIf(p -> p.m_9236_() != source.m_81372_());
                all.sort(Comparator.comparingDouble(p -> p.m_20182_().m_82557_(source.m_81371_())));
                return all.isEmpty() ? all : List.of(all.get(0));
            }
            case 'r': return all.isEmpty() ? all : List.of(all.get(source.m_81372_().f_46441_.m_188503_(all.size())));
            case 0: {
                ServerPlayer p = source.m_81377_().m_6846_().m_11255_(name);
                return p == null ? List.of() : List.of(p);
            }
            default: return all;
        }
    }

    @Override public String toString() { return kind == 0 ? name : "@" + kind; }
}
