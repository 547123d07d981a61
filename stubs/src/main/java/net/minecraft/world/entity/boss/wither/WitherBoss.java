// Stand-in for Minecraft's WitherBoss (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class WitherBoss extends Mob implements Enemy {
    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) { super(type, level); m_20242_(true); }
}
