/*
 * Forge entry point for the dreyse_heroes mod: the constructor first registers the mod event bus
 * with Architectury's EventBuses under the mod id, then runs the shared Dreyse_heroes.init.
 */
package org.soldevex.dreyse_heroes.forge;

import dev.architectury.platform.forge.EventBuses;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.soldevex.dreyse_heroes.Dreyse_heroes;

@Mod("dreyse_heroes")
public final class Dreyse_heroesForge {

    public Dreyse_heroesForge(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();
        EventBuses.registerModEventBus("dreyse_heroes", modBus);
        Dreyse_heroes.init();
    }
}
