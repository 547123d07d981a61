// Stand-in for Palladium's AbilityUtil (host, not rebuilt): an entity's ability instances across its powers.
package net.threetag.palladium.power.ability;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.PowerManager;

public final class AbilityUtil {
    private AbilityUtil() {}

    public static List<AbilityInstance> getInstances(LivingEntity entity) {
        List<AbilityInstance> list = new ArrayList<>();
        PowerManager.getPowerHandler(entity).ifPresent(h -> {
            for (IPowerHolder holder : h.getPowerHolders().values()) list.addAll(holder.getAbilities().values());
        });
        return list;
    }

    public static List<AbilityInstance> getInstances(LivingEntity entity, Ability ability) {
        List<AbilityInstance> list = getInstances(entity);
        list.removeIf(i -> i.getConfiguration().getAbility() != ability);
        return list;
    }

    public static List<AbilityInstance> getEnabledInstances(LivingEntity entity) {
        List<AbilityInstance> list = getInstances(entity);
        list.removeIf(i -> !i.isEnabled());
        return list;
    }

    public static List<AbilityInstance> getEnabledInstances(LivingEntity entity, Ability ability) {
        List<AbilityInstance> list = getInstances(entity, ability);
        list.removeIf(i -> !i.isEnabled());
        return list;
    }

    public static boolean isEnabled(LivingEntity entity, ResourceLocation power, String abilityKey) {
        AbilityInstance entry = new AbilityReference(power, abilityKey).getEntry(entity);
        return entry != null && entry.isEnabled();
    }
}
