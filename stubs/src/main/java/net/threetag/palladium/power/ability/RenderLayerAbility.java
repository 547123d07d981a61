// Stand-in for Palladium's RenderLayerAbility (host, not rebuilt): while enabled, the client draws the named pack
// render layer on the entity ("palladium:render_layer"); nothing happens on the ability's own ticks.
package net.threetag.palladium.power.ability;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.ResourceLocationProperty;

public class RenderLayerAbility extends Ability {
    public static final PalladiumProperty<ResourceLocation> RENDER_LAYER = new ResourceLocationProperty("render_layer")
            .configurable("ID of the render layer drawn while the ability is enabled");

    public RenderLayerAbility() { this.withProperty(RENDER_LAYER, new ResourceLocation("test", "example_layer")); }
}
