/*
 * While x-ray vision is active, redraws entities whose suits come from pack render layers or
 * GeckoLib armour items, at half alpha and on top of the world. render collapses the depth range,
 * draws each qualifying entity into a private buffer set with ALPHA_MULTIPLIER lowered, and
 * flushes that batch. A finally block then restores the multiplier and the depth range.
 * isGeckoRendered decides which entities count.
 */
package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.threetag.palladium.client.renderer.entity.HumanoidRendererModifications;
import net.threetag.palladium.client.renderer.renderlayer.PackRenderLayerManager;

import org.lwjgl.opengl.GL11;

@OnlyIn(Dist.CLIENT)
public final class GeckoSuitXRayRenderer {

    private GeckoSuitXRayRenderer() {}

    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET,
    };

    // Optional GeckoLib class; null when GeckoLib is not installed
    private static final Class<?> GEO_ITEM = tryLoadClass("software.bernie.geckolib.animatable.GeoItem");

    private static Class<?> tryLoadClass(String name) {
        // Catching Throwable means a missing or broken GeckoLib leaves GEO_ITEM null instead of
        // failing this class's initialisation.
        try { return Class.forName(name); } catch (Throwable t) { return null; }
    }

    private static final float SUIT_ALPHA = 0.50f;

    /**
     * A separate buffer set lets this batch be flushed on its own while depth is still collapsed.
     */
    private static final RenderBuffers PRIVATE_BUFFERS = new RenderBuffers();

    public static boolean isGeckoRendered(LivingEntity entity) {
        if (hasPackLayers(entity)) return true;
        if (GEO_ITEM != null) {
            for (EquipmentSlot slot : ARMOR_SLOTS) {
                if (GEO_ITEM.isInstance(entity.m_6844_(slot).m_41720_())) return true;
            }
        }
        return false;
    }

    private static boolean hasPackLayers(Entity entity) {
        boolean[] found = {false};
        // A one-element array is used because the lambda cannot assign a local; any single layer
        // sets it true.
        PackRenderLayerManager.forEachLayer(entity, (dataContext, layer) -> found[0] = true);
        return found[0];
    }

    public static void render(Camera camera, float partialTick, PoseStack poseStack) {
        if (!XRayVisionHandler.isActive()) return;
        if (IrisCompat.isShadowPass()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        EntityRenderDispatcher dispatcher = mc.m_91290_();
        MultiBufferSource.BufferSource buffer = PRIVATE_BUFFERS.m_110104_();
        Vec3 camPos = camera.m_90583_();

        // Collapse depth so the suits draw on top of everything
        GL11.glDepthRange(0D, 0D);
        try {
            for (Entity entity : mc.f_91073_.m_104735_()) {
                if (!XRayVisionHandler.shouldXray(entity)) continue;
                // The cast assumes shouldXray accepts only living entities; anything else would
                // throw ClassCastException here.
                LivingEntity living = (LivingEntity) entity;
                if (!isGeckoRendered(living)) continue;

                // Each offset blends the previous and current position by partialTick and
                // subtracts the camera position, giving camera-relative coordinates.
                double dx = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()) - camPos.f_82479_;
                double dy = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()) - camPos.f_82480_;
                double dz = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()) - camPos.f_82481_;

                HumanoidRendererModifications.ALPHA_MULTIPLIER = SUIT_ALPHA;
                // 0xF000F0 is full block and sky light, so the suits are not darkened by their
                // surroundings.
                dispatcher.m_114384_(living, dx, dy, dz, entity.m_146908_(), partialTick, poseStack, buffer, 0xF000F0);
            }
            // Flushing here, before finally restores the depth range, is what draws the suits on
            // top.
            buffer.m_109911_();
        } finally {
            // Runs even if a render throws, so later drawing is not left at half alpha or at depth
            // 0.
            HumanoidRendererModifications.ALPHA_MULTIPLIER = 1f;
            GL11.glDepthRange(0D, 1D);
        }
    }
}
