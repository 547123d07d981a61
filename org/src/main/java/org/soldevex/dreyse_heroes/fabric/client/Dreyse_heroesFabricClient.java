/*
 * Client entry point that registers hero animations and item colors, then puts the three
 * kryptonite blocks on one render layer.
 */
package org.soldevex.dreyse_heroes.fabric.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.minecraft.class_1921;

import org.soldevex.dreyse_heroes.ModBlocks;
import org.soldevex.dreyse_heroes.client.ModItemColors;
import org.soldevex.dreyse_heroes.client.animation.HeroAnimationRegistry;

public final class Dreyse_heroesFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        HeroAnimationRegistry.init();
        ModItemColors.init();
        // Each get() returns a registered block. Giving the ore, the deepslate ore and the storage
        // block the same layer makes them render the same way.
        BlockRenderLayerMap.INSTANCE.putBlock(
                ModBlocks.KRYPTONITE_ORE.get(), class_1921.method_23579());
        BlockRenderLayerMap.INSTANCE.putBlock(
                ModBlocks.DEEPSLATE_KRYPTONITE_ORE.get(), class_1921.method_23579());
        BlockRenderLayerMap.INSTANCE.putBlock(
                ModBlocks.KRYPTONITE_BLOCK.get(), class_1921.method_23579());
    }
}
