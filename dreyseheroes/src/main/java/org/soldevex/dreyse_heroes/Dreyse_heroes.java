/*
 * Common entry point for the mod, run once at setup. It calls the block, block entity, sound,
 * effect, attribute, ability, condition and entity classes first, then the flight, network, karma,
 * mjolnir and damage handlers, tick listeners, persistence and command classes. Client renderers
 * and input handlers come last, wrapped so they run only in the client environment. MOD_ID is the
 * only state held here; each called class keeps its own registrations.
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.event.events.common.TickEvent;
import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;

import org.soldevex.dreyse_heroes.bifrost.BifrostCommands;
import org.soldevex.dreyse_heroes.bifrost.BifrostJourneys;
import org.soldevex.dreyse_heroes.client.AbilityKeyHandler;
import org.soldevex.dreyse_heroes.client.AbilityKeyHudRenderer;
import org.soldevex.dreyse_heroes.client.CapeFlapRenderLayer;
import org.soldevex.dreyse_heroes.client.ChestBoltRenderLayer;
import org.soldevex.dreyse_heroes.client.ConeBeamRenderer;
import org.soldevex.dreyse_heroes.client.GravityFlipClientHandler;
import org.soldevex.dreyse_heroes.client.LaserBeamRenderer;
import org.soldevex.dreyse_heroes.client.LightningBeamRenderer;
import org.soldevex.dreyse_heroes.client.LightningBoltRenderLayer;
import org.soldevex.dreyse_heroes.client.ScreenShakeHandler;
import org.soldevex.dreyse_heroes.client.StructureLiftClientHandler;
import org.soldevex.dreyse_heroes.client.TwistBeamRenderer;
import org.soldevex.dreyse_heroes.client.XRayVisionHandler;
import org.soldevex.dreyse_heroes.karma.KarmaHandler;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirWorthiness;
import org.soldevex.dreyse_heroes.mjolnir.client.MjolnirClientHandler;
import org.soldevex.dreyse_heroes.network.HeroNetwork;

public final class Dreyse_heroes {

    /**
     * Namespace string. The energy bar reference in the persistence handler spells the same value
     * out literally, so changing it here alone does not move that id.
     */
    public static final String MOD_ID = "dreyse_heroes";

    /**
     * Meant to run once. A second call would register the tick listeners below twice, along with
     * those added by the init methods shown, such as the command and energy bar handlers.
     */
    public static void init() {
        ModBlocks.init();
        ModBlockEntities.init();
        ModSounds.init();
        ModEffects.init();
        ModAttributes.init();
        ModAbilities.init();
        ModConditions.init();
        ModEntities.init();
        FlightHandler.init();
        HeroNetwork.init();
        KarmaHandler.init();
        MjolnirWorthiness.init();
        DealtDamageCondition.init();
        // Two per-player listeners are registered here directly rather than through an init
        // method; both run after each player tick.
        TickEvent.PLAYER_POST.register(KryptoniteHandler::tick);
        TickEvent.PLAYER_POST.register(StructureLiftSystem::tick);
        KryptonianUnlockHandler.init();
        KryptonianAgeRefresh.init();
        EnergyBarPersistenceHandler.init();
        DreyseCommands.init();
        BifrostCommands.init();
        BifrostJourneys.init();
        // Each client-only init is passed as a supplier of a runnable. The lambda that names the
        // client class is only built and run in the client environment, so a dedicated server
        // never touches those classes.
        EnvExecutor.runInEnv(Env.CLIENT, () -> () -> DcuSpinClientHandler.init());
        EnvExecutor.runInEnv(Env.CLIENT, () -> () -> AbilityKeyHandler.init());
        EnvExecutor.runInEnv(Env.CLIENT, () -> () -> AbilityKeyHudRenderer.init());
        EnvExecutor.runInEnv(Env.CLIENT, () -> () -> ConeBeamRenderer.init());
        EnvExecutor.runInEnv(Env.CLIENT, () -> () -> TwistBeamRenderer.init());
        EnvExecutor.runInEnv(Env.CLIENT, () -> () -> LaserBeamRenderer.init());
        EnvExecutor.runInEnv(Env.CLIENT, () -> () -> LightningBeamRenderer.init());
        EnvExecutor.runInEnv(Env.CLIENT, () -> () -> StructureLiftClientHandler.init());
        EnvExecutor.runInEnv(Env.CLIENT, () -> () -> ScreenShakeHandler.init());
        EnvExecutor.runInEnv(Env.CLIENT, () -> () -> LightningBoltRenderLayer.init());
        EnvExecutor.runInEnv(Env.CLIENT, () -> () -> ChestBoltRenderLayer.init());
        EnvExecutor.runInEnv(Env.CLIENT, () -> () -> CapeFlapRenderLayer.init());
        EnvExecutor.runInEnv(Env.CLIENT, () -> () -> XRayVisionHandler.init());
        EnvExecutor.runInEnv(Env.CLIENT, () -> () -> GravityFlipClientHandler.init());
        EnvExecutor.runInEnv(Env.CLIENT, () -> () -> MjolnirClientHandler.init());
    }
}
