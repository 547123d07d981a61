// Stand-in for Minecraft's Mob (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }
    public LivingEntity m_5448_() { return target; } // getTarget
    public void m_6710_(LivingEntity t) { target = t; } // setTarget
}
