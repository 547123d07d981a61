/*
 * Forwards this ability's color, opacity, radius and ore settings to XRayVisionHandler on every
 * tick, for the local client player only. It does no drawing itself. The enabled flag is passed
 * along rather than checked, so the handler is also updated while the ability is off.
 */
package org.soldevex.dreyse_heroes;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.BooleanProperty;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

import org.soldevex.dreyse_heroes.client.XRayVisionHandler;

public class XRayVisionAbility extends Ability {
    /**
     * Packed as 0xRRGGBB; the default 0xFF0000 has only the red channel set.
     */
    public static final PalladiumProperty<Integer> COLOR =
            new IntegerProperty("color").configurable("Tint color as packed RGB integer (default 0xFF0000 = red)");
    public static final PalladiumProperty<Float> OPACITY =
            new FloatProperty("opacity").configurable("Silhouette opacity, 0.0 to 1.0 (default 0.6)");
    public static final PalladiumProperty<Float> RADIUS =
            new FloatProperty("radius").configurable("Detection radius in blocks (default 64)");
    public static final PalladiumProperty<Boolean> SHOW_ORES =
            new BooleanProperty("show_ores").configurable("Reveal nearby ores through walls (default true)");
    public static final PalladiumProperty<Float> ORE_RADIUS =
            new FloatProperty("ore_radius").configurable("Ore vision scan radius in blocks (default 24)");

    public XRayVisionAbility() {
        this.withProperty(COLOR, 0xFF0000);
        this.withProperty(OPACITY, 0.6F);
        this.withProperty(RADIUS, 64.0F);
        this.withProperty(SHOW_ORES, true);
        this.withProperty(ORE_RADIUS, 24.0F);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Runs only where the level's m_5776_ flag is true.
        if (!entity.m_9236_().m_5776_()) return;
        // Skips every entity other than Minecraft.m_91087_().f_91074_, so other entities holding
        // the ability never change this client's handler.
        if (entity != Minecraft.m_91087_().f_91074_) return;

        // Called on every tick, whether the ability is enabled or not, with all properties read
        // again each time.
        XRayVisionHandler.update(enabled,
                entry.getProperty(COLOR),
                entry.getProperty(OPACITY),
                entry.getProperty(RADIUS),
                entry.getProperty(SHOW_ORES),
                entry.getProperty(ORE_RADIUS));
    }
}
