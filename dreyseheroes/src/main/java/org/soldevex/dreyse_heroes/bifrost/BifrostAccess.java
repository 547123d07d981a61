package org.soldevex.dreyse_heroes.bifrost;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.power.PowerManager;

/**
 * Who may use the Bifrost: holders of {@link #ALWAYS_ALLOWED_POWER}, or anyone
 * whose {@link #POWER} has the {@link #ABILITY} ability unlocked. Checked live.
 */
public final class BifrostAccess {

    private BifrostAccess() {}

    public static final ResourceLocation POWER = new ResourceLocation("dreyse_heroes", "thor");
    public static final String ABILITY = "bifrost";

    /** Anyone who holds this power walks the bridge whether the ability is unlocked or not. */
    public static final ResourceLocation ALWAYS_ALLOWED_POWER =
            new ResourceLocation("dreyse_heroes", "akumadreyse");

    public static boolean has(Player player) {
        // The always-allowed power is checked first, so the ability lookup runs only when that
        // power is not held. Nothing is cached, so gaining or losing either power takes effect on
        // the next check.
        return hasPower(player, ALWAYS_ALLOWED_POWER) || hasBifrostAbility(player);
    }

    /** True when the player holds {@link #POWER} and its {@link #ABILITY} ability is unlocked. */
    private static boolean hasBifrostAbility(Player player) {
        // A player with no power handler, or without POWER, leaves the Optional empty and counts
        // as denied.
        return PowerManager.getPowerHandler(player)
                .map(handler -> handler.getPowerHolders().get(POWER))
                .map(power -> {
                    var ability = power.getAbilities().get(ABILITY);
                    // A POWER that lacks the ABILITY entry counts the same as a locked ability.
                    return ability != null && ability.isUnlocked();
                })
                .orElse(false);
    }

    private static boolean hasPower(Player player, ResourceLocation id) {
        return PowerManager.getPowerHandler(player)
                .map(handler -> handler.getPowerHolders().containsKey(id))
                .orElse(false);
    }
}
