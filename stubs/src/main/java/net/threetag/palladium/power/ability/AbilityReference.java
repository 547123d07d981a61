// Stand-in for Palladium's AbilityReference (host, not rebuilt): a power id (or the asking power) and an ability key.
package net.threetag.palladium.power.ability;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.PowerManager;

public class AbilityReference {
    private final ResourceLocation power;
    private final String ability;

    public AbilityReference(ResourceLocation power, String ability) { this.power = power; this.ability = ability; }

    /** "namespace:power#ability", or "ability" for an ability of the same power. */
    public static AbilityReference fromString(String s) {
        int i = s.indexOf('#');
        return i < 0 ? new AbilityReference(null, s) : new AbilityReference(new ResourceLocation(s.substring(0, i)), s.substring(i + 1));
    }

    public ResourceLocation getPower() { return power; }
    public String getAbility() { return ability; }

    public AbilityInstance getEntry(LivingEntity entity, IPowerHolder holder) {
        if (power == null) return holder != null ? holder.getAbilities().get(ability) : null;
        IPowerHolder h = PowerManager.getPowerHandler(entity).map(handler -> handler.getPowerHolders().get(power)).orElse(null);
        return h != null ? h.getAbilities().get(ability) : null;
    }

    public AbilityInstance getEntry(LivingEntity entity) { return getEntry(entity, null); }

    @Override public String toString() { return (power != null ? power + "#" : "") + ability; }
}
