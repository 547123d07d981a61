// Stand-in for Palladium's EnergyBeamAbility (host, not rebuilt): while enabled, the client draws the named energy
// beam from the entity ("palladium:energy_beam"); nothing happens on the ability's own ticks.
package net.threetag.palladium.power.ability;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.ResourceLocationProperty;

public class EnergyBeamAbility extends Ability {
    public static final PalladiumProperty<ResourceLocation> ENERGY_BEAM = new ResourceLocationProperty("energy_beam")
            .configurable("ID of the energy beam drawn while the ability is enabled");
    public static final PalladiumProperty<Float> MAX_DISTANCE = new FloatProperty("max_distance")
            .configurable("How far the beam reaches, in blocks");

    public EnergyBeamAbility() {
        this.withProperty(ENERGY_BEAM, new ResourceLocation("test", "example_beam"));
        this.withProperty(MAX_DISTANCE, 30F);
    }
}
