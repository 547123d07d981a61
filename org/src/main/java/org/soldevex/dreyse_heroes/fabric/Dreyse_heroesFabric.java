/*
 * Fabric entry point that runs the shared mod setup, then adds the kryptonite ore feature to
 * overworld biome generation through Fabric's biome modification API.
 */
package org.soldevex.dreyse_heroes.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.soldevex.dreyse_heroes.Dreyse_heroes;

public final class Dreyse_heroesFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        // The shared, loader-independent setup runs before any Fabric-specific world generation
        // hook is attached.
        Dreyse_heroes.init();
        // Adds the kryptonite ore placed feature to every overworld biome
        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                class_2893.class_2895.field_13176,
                class_5321.method_29179(class_7924.field_41245,
                        new class_2960("dreyse_heroes", "kryptonite_ore"))
        );
    }
}
