// Stand-in for Minecraft's Creeper (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Creeper extends Mob implements Enemy {
    private boolean ignited;
    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }
    public boolean m_7090_() { return ignited; } // isIgnited
    public void m_32312_() { ignited = true; } // ignite
}
