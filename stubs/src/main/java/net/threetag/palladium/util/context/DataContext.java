// Stand-in for Palladium's DataContext (host, not rebuilt): what a condition or renderer is asked about
// (the entity, and when an ability asks, its power holder and ability instance).
package net.threetag.palladium.util.context;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.Power;
import net.threetag.palladium.power.ability.AbilityInstance;

public class DataContext {
    private final Entity entity;
    private final AbilityInstance ability;

    private DataContext(Entity entity, AbilityInstance ability) { this.entity = entity; this.ability = ability; }

    public static DataContext forEntity(Entity entity) { return new DataContext(entity, null); }

    public static DataContext forAbility(LivingEntity entity, AbilityInstance ability) { return new DataContext(entity, ability); }

    public Entity getEntity() { return entity; }
    public LivingEntity getLivingEntity() { return entity instanceof LivingEntity l ? l : null; }
    public Player getPlayer() { return entity instanceof Player p ? p : null; }
    public AbilityInstance getAbility() { return ability; }
    public IPowerHolder getPowerHolder() { return ability != null ? ability.getHolder() : null; }
    public Power getPower() { return ability != null ? ability.getHolder().getPower() : null; }
}
