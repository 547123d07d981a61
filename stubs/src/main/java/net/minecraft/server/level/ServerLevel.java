// Stand-in for Minecraft's ServerLevel (host, not rebuilt): a level of the server, with its data storage and tick.
package net.minecraft.server.level;

import dev.architectury.event.events.common.TickEvent;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { // host
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; } // getServer
    public DimensionDataStorage m_8895_() { return dataStorage; } // getDataStorage
    public ServerChunkCache m_7726_() { return chunkSource; } // getChunkSource

    public List<ServerPlayer> m_6907_() { // players
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entityList()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** Particles are only recorded (one line per call, with the count, offsets/direction and speed). */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { // sendParticles
        recorded.add(String.format("particles %s x%d %.2f %.2f %.2f delta %.2f %.2f %.2f speed %.2f", particle, count, x, y, z, dx, dy, dz, speed));
        // Returns the count asked for; the game returns how many players the particles were sent
        // to.
        return count;
    }

    /** Host: one server tick of this level: time, entities, then players with their tick events. */
    @Override public void tick() {
        TickEvent.SERVER_LEVEL_PRE.invoker().tick(this);
        super.tick();
        TickEvent.SERVER_LEVEL_POST.invoker().tick(this);
    }
}
