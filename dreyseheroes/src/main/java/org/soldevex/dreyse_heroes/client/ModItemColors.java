package org.soldevex.dreyse_heroes.client;

import dev.architectury.registry.client.rendering.ColorHandlerRegistry;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.soldevex.dreyse_heroes.ModBlocks;

/**
 * Item tints: the kryptonite items (the ones {@code KryptoniteHandler} counts as kryptonite) glow
 * in the kryptonite green of the kryptonite effect on their tinted layer (tint index 0).
 */
@OnlyIn(Dist.CLIENT)
public final class ModItemColors {

    private ModItemColors() {}

    /** The colour of the kryptonite effect (see ModEffects). */
    public static final int KRYPTONITE_GREEN = 0x49FD00;

    public static void init() {
        // Only tint index 0 gets the green. Every other layer returns -1 and keeps its texture
        // colours.
        ColorHandlerRegistry.registerItemColors(
                (stack, tintIndex) -> tintIndex == 0 ? KRYPTONITE_GREEN : -1,
                ModBlocks.KRYPTONITE,
                ModBlocks.KRYPTONITE_ORE_ITEM,
                ModBlocks.DEEPSLATE_KRYPTONITE_ORE_ITEM,
                ModBlocks.KRYPTONITE_BLOCK_ITEM);
    }
}
