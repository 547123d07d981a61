/*
 * Client side of the structure lift. init registers the lift entity renderer, the lift animation
 * and a tick listener that eases each player's arm-lift progress toward a target. onLiftArms sets
 * the local player's target to raised or lowered, and onLiftSound plays a tier-based sound at the
 * player. getLiftProgress returns the eased value, or 0 for an unknown player. TARGET and PROGRESS
 * are keyed by player UUID and are only ever added to, never cleared.
 */
package org.soldevex.dreyse_heroes.client;

import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.level.entity.EntityRendererRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.soldevex.dreyse_heroes.ModEntities;
import org.soldevex.dreyse_heroes.client.animation.HeroAnimationRegistry;
import org.soldevex.dreyse_heroes.client.animation.StructureLiftAnimation;

@OnlyIn(Dist.CLIENT)
public class StructureLiftClientHandler {

    private static final Map<UUID, Float> TARGET = new HashMap<>();
    private static final Map<UUID, Float> PROGRESS = new HashMap<>();
    /**
     * Each tick closes 12 percent of the remaining gap, so rising from 0 to 1 gives 0.12, then
     * 0.2256, and it takes 19 ticks to pass 0.9.
     */
    private static final float LERP_SPEED = 0.12f;

    public static void init() {
        EntityRendererRegistry.register(ModEntities.STRUCTURE_LIFT, StructureLiftEntityRenderer::new);

        HeroAnimationRegistry.register(new StructureLiftAnimation(5));

        ClientTickEvent.CLIENT_POST.register(mc -> {
            // With no local player, progress stays frozen.
            if (mc.f_91074_ == null) return;
            for (Map.Entry<UUID, Float> entry : TARGET.entrySet()) {
                UUID uuid = entry.getKey();
                float target = entry.getValue();
                // A player with a target but no progress yet starts easing from 0.
                float current = PROGRESS.getOrDefault(uuid, 0.0f);
                float next = current + (target - current) * LERP_SPEED;
                PROGRESS.put(uuid, next);
            }
        });
    }

    public static void onLiftArms(boolean raise) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Only the local player's own UUID is written here.
        TARGET.put(mc.f_91074_.m_20148_(), raise ? 1.0f : 0.0f);
    }

    public static void onLiftSound(int tier) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Only tiers 1 to 4 have a sound; any other tier plays nothing.
        SoundEvent sound = switch (tier) {
            case 1 -> SoundEvents.f_11871_;
            case 2 -> SoundEvents.f_11887_;
            case 3 -> SoundEvents.f_11668_;
            case 4 -> SoundEvents.f_11880_;
            default -> null;
        };

        if (sound != null) {
            // Volume is 0.6 for tier 4 and 0.4 otherwise; pitch is 0.8 plus 0.1 per tier, so tier
            // 1 gives 0.9 and tier 4 gives 1.2.
            mc.f_91073_.m_7785_(
                    mc.f_91074_.m_20185_(),
                    mc.f_91074_.m_20186_(),
                    mc.f_91074_.m_20189_(),
                    sound,
                    SoundSource.PLAYERS,
                    tier == 4 ? 0.6f : 0.4f,
                    0.8f + tier * 0.1f,
                    false
            );
        }
    }

    public static float getLiftProgress(UUID playerUUID) {
        return PROGRESS.getOrDefault(playerUUID, 0.0f);
    }
}
