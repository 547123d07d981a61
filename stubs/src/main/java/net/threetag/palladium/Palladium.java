// Stand-in for Palladium's main class (host, not rebuilt): what Palladium sets up before its addons load.
package net.threetag.palladium;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.command.SuperpowerCommand;
import net.threetag.palladium.condition.AbilityEnabledCondition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.entity.PalladiumAttributes;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.EnergyBeamAbility;
import net.threetag.palladium.power.ability.RenderLayerAbility;

public final class Palladium {
    private static boolean initialized;

    private Palladium() {}

    /** Host-only, idempotent: registers the ability types "palladium:dummy" (does nothing),
     *  "palladium:render_layer" and "palladium:energy_beam" (drawn by the client), the "palladium:ability_enabled"
     *  condition, Palladium's attributes, the /superpower command, and hooks the power tick into every living entity's tick and the held powers into its saved data. */
    public static void init() {
        if (initialized) return;
        initialized = true;
        Ability.REGISTRY.register(new ResourceLocation("palladium", "dummy"), new Ability());
        Ability.REGISTRY.register(new ResourceLocation("palladium", "render_layer"), new RenderLayerAbility());
        Ability.REGISTRY.register(new ResourceLocation("palladium", "energy_beam"), new EnergyBeamAbility());
        ConditionSerializer.REGISTRY.register(AbilityEnabledCondition.ID, new AbilityEnabledCondition.Serializer());
        PalladiumAttributes.init();
        CommandRegistrationEvent.EVENT.register(SuperpowerCommand::register);
        LivingEntity.POWER_TICK = PowerManager::tick;
        LivingEntity.SAVE_EXTRA = PowerManager::save;
        LivingEntity.LOAD_EXTRA = PowerManager::load;
    }
}
