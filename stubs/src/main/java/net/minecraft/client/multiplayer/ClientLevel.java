// Stand-in for Minecraft's ClientLevel (host, not rebuilt): the client's level; local sounds are recorded.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    public Iterable<Entity> m_104735_() { return java.util.List.copyOf(entityList()); } // entitiesForRendering

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, // playLocalSound
                        float volume, float pitch, boolean distanceDelay) {
        // The game plays the sound; here it is only recorded as text, and source and distance
        // delay are ignored.
        recorded.add(String.format("sound %s %.1f %.1f %.1f vol=%.2f pitch=%.2f", sound, x, y, z, volume, pitch));
    }
}
