// Stand-in for Minecraft's TamableAnimal (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Mob {
    private UUID owner;
    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }
    /**
     * Here an entity counts as tame when an owner is set. The game keeps a separate tame flag.
     */
    public boolean m_21824_() { return owner != null; } // isTame
    public UUID m_21805_() { return owner; } // getOwnerUUID
    public void m_21828_(Player p) { owner = p.m_20148_(); } // tame
}
