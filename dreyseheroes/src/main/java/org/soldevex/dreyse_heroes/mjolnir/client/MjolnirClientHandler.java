/*
 * Client-side wiring for the hammer: registers the hammer, bifrost beam and bifrost rune entity
 * renderers, the block entity renderer and an "active" item model property, and turns input into
 * network messages. The G key mapping is polled after each client tick and every queued press
 * sends a recall. A scroll over zero while the local player owns a hammer entity sends a distance
 * change and stops the event going further. Right-click press and release share the static
 * hammerGesture flag: the press decides whether a gesture started, and the release sends a return
 * for it and clears the flag.
 */
package org.soldevex.dreyse_heroes.mjolnir.client;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.client.ClientRawInputEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;
import dev.architectury.registry.client.level.entity.EntityRendererRegistry;
import dev.architectury.registry.client.rendering.BlockEntityRendererRegistry;
import dev.architectury.registry.item.ItemPropertiesRegistry;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.threetag.palladium.power.PowerManager;

import org.soldevex.dreyse_heroes.ModBlockEntities;
import org.soldevex.dreyse_heroes.ModBlocks;
import org.soldevex.dreyse_heroes.ModEntities;
import org.soldevex.dreyse_heroes.bifrost.client.BifrostBeamRenderer;
import org.soldevex.dreyse_heroes.bifrost.client.BifrostRuneRenderer;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirEntity;
import org.soldevex.dreyse_heroes.network.HeroNetwork;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
public class MjolnirClientHandler {

    /**
     * Set by init; tickItemKey reads it, so init must run before the tick listener fires.
     */
    public static KeyMapping itemKey;

    /**
     * Written on a right-click press and read and cleared on the matching release, so one
     * press–release pair forms one gesture.
     */
    private static boolean hammerGesture;

    public static void init() {
        EntityRendererRegistry.register(ModEntities.MJOLNIR, MjolnirEntityRenderer::new);
        EntityRendererRegistry.register(ModEntities.BIFROST_BEAM, BifrostBeamRenderer::new);
        EntityRendererRegistry.register(ModEntities.BIFROST_RUNE, BifrostRuneRenderer::new);

        // Both renderer and property registration are deferred through listen until the registered
        // object exists.
        ModBlockEntities.MJOLNIR.listen(type ->
                BlockEntityRendererRegistry.register(type, MjolnirBlockEntityRenderer::new));

        ModBlocks.MJOLNIR.listen(item -> ItemPropertiesRegistry.register(item,
                new ResourceLocation("dreyse_heroes", "active"), MjolnirClientHandler::activeModelProperty));

        itemKey = new KeyMapping(
                "key.dreyse_heroes.item_key",
                GLFW.GLFW_KEY_G,
                "key.categories.dreyse_heroes"
        );
        KeyMappingRegistry.register(itemKey);

        ClientTickEvent.CLIENT_POST.register(MjolnirClientHandler::tickItemKey);
        ClientRawInputEvent.MOUSE_SCROLLED.register((mc, amount) -> {
            if (amount != 0 && hasAirborneHammer(mc)) {
                HeroNetwork.sendMjolnirDistance(amount);
                // Consumes the scroll so it has no other effect while a hammer is out.
                return EventResult.interruptFalse();
            }
            return EventResult.pass();
        });

        ClientRawInputEvent.MOUSE_CLICKED_PRE.register((mc, button, action, mods) -> {
            if (button != GLFW.GLFW_MOUSE_BUTTON_RIGHT) return EventResult.pass();
            if (action == GLFW.GLFW_PRESS) {
                hammerGesture = isHoldingHammer(mc);
                // An empty-handed press with an owned hammer out sends a resume and still counts
                // as a gesture, so the release then sends a return.
                if (!hammerGesture && isEmptyHanded(mc) && hasAirborneHammer(mc)) {
                    HeroNetwork.sendMjolnirResume();
                    hammerGesture = true;
                }
            } else if (action == GLFW.GLFW_RELEASE) {
                // Release sends a return even without a gesture whenever an owned hammer exists,
                // for example when the press happened while holding something else.
                if (hammerGesture || hasAirborneHammer(mc)) {
                    HeroNetwork.sendMjolnirReturn();
                }
                hammerGesture = false;
            }
            // Right clicks are never consumed; other handlers still see them.
            return EventResult.pass();
        });
    }

    private static boolean isEmptyHanded(Minecraft mc) {
        // Reports false when f_91074_ is null or f_91080_ is set; this guard is shared by every
        // input check here.
        if (mc.f_91074_ == null || mc.f_91080_ != null) return false;
        for (InteractionHand hand : InteractionHand.values()) {
            if (!mc.f_91074_.m_21120_(hand).m_41619_()) return false;
        }
        return true;
    }

    private static void tickItemKey(Minecraft mc) {
        if (mc.f_91074_ == null || mc.f_91080_ != null) return;
        // Loops so several queued presses in one tick each send their own recall.
        while (itemKey.m_90859_()) {
            HeroNetwork.sendMjolnirRecall();
        }
    }

    private static boolean isHoldingHammer(Minecraft mc) {
        if (mc.f_91074_ == null || mc.f_91080_ != null) return false;
        for (InteractionHand hand : InteractionHand.values()) {
            if (mc.f_91074_.m_21120_(hand).m_150930_(ModBlocks.MJOLNIR.get())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every entity in the client level and matches any MjolnirEntity whose owner UUID equals
     * the local player's m_20148_; no flight state is checked.
     */
    private static boolean hasAirborneHammer(Minecraft mc) {
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null) return false;
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e instanceof MjolnirEntity hammer
                    && mc.f_91074_.m_20148_().equals(hammer.getOwnerUUID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Item property for the "active" model: 0 for a null or non-player entity, otherwise 1 when
     * any listed ability is enabled, else 0.
     */
    private static float activeModelProperty(ItemStack stack, @Nullable ClientLevel level,
                                             @Nullable LivingEntity entity, int seed) {
        if (!(entity instanceof Player player)) {
            return 0.0f;
        }
        return isInActivePose(player) ? 1.0f : 0.0f;
    }

    /**
     * Ability keys looked up in the power holder, matched exactly as written.
     */
    private static final String[] ACTIVE_POSE_ABILITIES = {
            "Mjolnirblock", "Mjolniraim", "Mjolnirspin", "Mjolnirfly", "Mjolnirspin1"
    };

    public static boolean isInActivePose(Player player) {
        return anyAbilityEnabled(player, ACTIVE_POSE_ABILITIES);
    }

    /**
     * The power is looked up under the dreyse_items namespace, not dreyse_heroes.
     */
    private static final ResourceLocation MJOLNIR_POWER =
            new ResourceLocation("dreyse_items", "mjolnr");

    /**
     * Yields false when the player has no power handler or no holder for MJOLNIR_POWER, since the
     * Optional turns empty; returns true at the first key whose instance exists and is enabled.
     */
    private static boolean anyAbilityEnabled(Player player, String[] abilityKeys) {
        return PowerManager.getPowerHandler(player)
                .map(h -> h.getPowerHolders().get(MJOLNIR_POWER))
                .map(holder -> {
                    for (String key : abilityKeys) {
                        var instance = holder.getAbilities().get(key);
                        if (instance != null && instance.isEnabled()) {
                            return true;
                        }
                    }
                    return false;
                })
                .orElse(false);
    }
}
