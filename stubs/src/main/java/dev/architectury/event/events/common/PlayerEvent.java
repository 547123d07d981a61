// Stand-in for Architectury's PlayerEvent (host, not rebuilt): join/quit fired by the stand-in server's player list.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;

public interface PlayerEvent {
    Event<PlayerJoin> PLAYER_JOIN = EventFactory.createLoop(PlayerJoin.class);
    Event<PlayerQuit> PLAYER_QUIT = EventFactory.createLoop(PlayerQuit.class);

    interface PlayerJoin { void join(ServerPlayer player); }
    interface PlayerQuit { void quit(ServerPlayer player); }
}
