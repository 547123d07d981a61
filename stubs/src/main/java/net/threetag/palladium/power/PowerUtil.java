// Stand-in for Palladium's PowerUtil (host, not rebuilt).
package net.threetag.palladium.power;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;

public final class PowerUtil {
    private PowerUtil() {}

    /** The powers the entity holds. */
    public static List<Power> getPowers(LivingEntity entity) {
        List<Power> list = new ArrayList<>();
        PowerManager.getPowerHandler(entity).ifPresent(h -> h.getPowerHolders().values().forEach(p -> list.add(p.getPower())));
        return list;
    }
}
