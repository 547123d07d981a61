/*
 * Client-only Forge hooks for the mod. On client setup it initialises the hero animation registry
 * and the item colours, then adds a listener for level rendering. From then on, each render pass
 * reaches onRenderLevelStage. At the after-entities stage that method draws the x-ray highlights
 * and then the Bifrost rune decals, both with the same pose stack and partial tick.
 */
package org.soldevex.dreyse_heroes.forge;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.soldevex.dreyse_heroes.bifrost.client.BifrostRuneDecals;
import org.soldevex.dreyse_heroes.client.ModItemColors;
import org.soldevex.dreyse_heroes.client.XRayWorldRenderer;
import org.soldevex.dreyse_heroes.client.animation.HeroAnimationRegistry;

@Mod.EventBusSubscriber(modid = "dreyse_heroes", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD)
public class Dreyse_heroesForgeClient {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        HeroAnimationRegistry.init();
        ModItemColors.init();
        // RenderLevelStageEvent is posted on the Forge game bus, so it is added here rather than
        // picked up by the mod-bus subscription on this class.
        MinecraftForge.EVENT_BUS.addListener(Dreyse_heroesForgeClient::onRenderLevelStage);
    }

    /**
     * Called for every render stage, so the stage check below decides whether anything is drawn at
     * all.
     */
    private static void onRenderLevelStage(RenderLevelStageEvent event) {
        // X-ray highlights are drawn once all entities have been rendered.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        XRayWorldRenderer.onAfterEntities(event.getCamera(), event.getPartialTick(),
                event.getPoseStack());

        // Bifrost rune decals are drawn at the same stage.
        BifrostRuneDecals.render(event.getPoseStack(), event.getCamera().m_90583_(),
                Minecraft.m_91087_().m_91269_().m_110104_(), event.getPartialTick());
    }
}
