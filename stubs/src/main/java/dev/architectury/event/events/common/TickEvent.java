// Stand-in for Architectury's TickEvent (host, not rebuilt): fired by the stand-in server and levels.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public interface TickEvent<T> {
    Event<Server> SERVER_PRE = EventFactory.createLoop(Server.class);
    Event<Server> SERVER_POST = EventFactory.createLoop(Server.class);
    Event<ServerLevelTick> SERVER_LEVEL_PRE = EventFactory.createLoop(ServerLevelTick.class);
    Event<ServerLevelTick> SERVER_LEVEL_POST = EventFactory.createLoop(ServerLevelTick.class);
    Event<Player> PLAYER_PRE = EventFactory.createLoop(Player.class);
    Event<Player> PLAYER_POST = EventFactory.createLoop(Player.class);

    void tick(T instance);

    interface Server extends TickEvent<MinecraftServer> {}
    interface ServerLevelTick extends TickEvent<ServerLevel> {}
    interface Player extends TickEvent<net.minecraft.world.entity.player.Player> {}
}
