// Stand-in for Palladium's AbilityEnabledCondition (host, not rebuilt): true while the referenced ability is enabled.
package net.threetag.palladium.condition;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.ResourceLocationProperty;
import net.threetag.palladium.util.property.StringProperty;

public class AbilityEnabledCondition extends Condition {
    public static final ResourceLocation ID = new ResourceLocation("palladium", "ability_enabled");
    private final AbilityReference ability;

    public AbilityEnabledCondition(AbilityReference ability) { this.ability = ability; }

    @Override
    public boolean active(DataContext context) {
        if (context.getLivingEntity() == null) return false;
        AbilityInstance entry = ability.getEntry(context.getLivingEntity(), context.getPowerHolder());
        return entry != null && entry.isEnabled();
    }

    @Override
    public ConditionSerializer getSerializer() { return ConditionSerializer.REGISTRY.get(ID); }

    public static class Serializer extends ConditionSerializer {
        public static final PalladiumProperty<ResourceLocation> POWER = new ResourceLocationProperty("power")
                .configurable("ID of the power that holds the ability; left out, the power of this condition's ability");
        public static final PalladiumProperty<String> ABILITY = new StringProperty("ability")
                .configurable("Key of the ability in the power");

        public Serializer() {
            this.withProperty(POWER, null);
            this.withProperty(ABILITY, "ability_id");
        }

        @Override
        public Condition make(JsonObject json) {
            return new AbilityEnabledCondition(new AbilityReference(getProperty(json, POWER), getProperty(json, ABILITY)));
        }

        @Override
        public String getDocumentationDescription() { return "Checks if the ability is enabled."; }
    }
}
