// Stand-in for Minecraft's DamageSources (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private static DamageSource of(ResourceKey<DamageType> k, Entity direct, Entity causing) {
        Holder<DamageType> h = DamageTypes.registry().m_246971_(k);
        return new DamageSource(h, direct, causing);
    }
    public DamageSource source(ResourceKey<DamageType> k) { return of(k, null, null); } // host: a plain source of that type
    /**
     * Builds a new DamageSource on each call, while the game's DamageSources keeps one shared
     * instance for fixed sources like this one.
     */
    public DamageSource m_269264_() { return of(DamageTypes.GENERIC, null, null); } // generic
    public DamageSource m_287172_() { return of(DamageTypes.GENERIC_KILL, null, null); } // genericKill
    public DamageSource m_269425_() { return of(DamageTypes.MAGIC, null, null); } // magic
    public DamageSource m_269109_() { return of(DamageTypes.FREEZE, null, null); } // freeze
    public DamageSource m_268989_() { return of(DamageTypes.FALL, null, null); } // fall
    public DamageSource m_269549_() { return of(DamageTypes.ON_FIRE, null, null); } // onFire
    public DamageSource m_269333_(LivingEntity mob) { return of(DamageTypes.f_268566_, mob, mob); } // mobAttack
    public DamageSource m_269075_(Player player) { return of(DamageTypes.f_268464_, player, player); } // playerAttack
    public DamageSource m_269390_(Entity projectile, Entity owner) { return of(DamageTypes.THROWN, projectile, owner); } // thrown
    public DamageSource explosion(Entity source) { return of(DamageTypes.EXPLOSION, source, source); } // host
}
