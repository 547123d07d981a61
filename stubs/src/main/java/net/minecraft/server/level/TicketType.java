// Stand-in for Minecraft's TicketType (host, not rebuilt): a kind of chunk ticket (tickets are only recorded here).
package net.minecraft.server.level;

import java.util.Comparator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;

public class TicketType<T> {
    public static final TicketType<BlockPos> f_9447_ = m_9465_("portal", Vec3i::compareTo, 300); // PORTAL
    private final String name;

    private TicketType(String name) { this.name = name; }

    /**
     * The comparator and lifespan are ignored.
     */
    public static <T> TicketType<T> m_9465_(String name, Comparator<T> comparator, int lifespan) { return new TicketType<>(name); } // create

    @Override public String toString() { return name; }
}
