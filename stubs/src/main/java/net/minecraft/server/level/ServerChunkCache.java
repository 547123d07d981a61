// Stand-in for Minecraft's ServerChunkCache (host, not rebuilt): the flat world needs no loading, so tickets are only recorded.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    public final List<String> tickets = new ArrayList<>(); // host: "type chunk radius", in order

    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int radius, T value) { // addRegionTicket
        tickets.add(type + " " + pos + " r=" + radius);
    }
}
