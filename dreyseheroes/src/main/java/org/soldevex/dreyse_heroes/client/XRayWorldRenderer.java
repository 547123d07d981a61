package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.soldevex.dreyse_heroes.mixin.client.CompositeRenderTypeAccessor;
import org.soldevex.dreyse_heroes.mixin.client.CompositeStateAccessor;
import org.soldevex.dreyse_heroes.mixin.client.EmptyTextureStateShardAccessor;
import org.soldevex.dreyse_heroes.mixin.client.LivingEntityRendererAccessor;

/**
 * Draws an X-Ray overlay for nearby entities: a tinted silhouette visible
 * through walls.
 *
 * Approach:
 *   1. Skip when Iris is in a shadow pass.
 *   2. Disable depth test so we can draw on top of terrain.
 *   3. For each nearby entity, snapshot its equipment + layer list, clear
 *      them, and call the dispatcher's render with a MultiBufferSource that
 *      redirects every vertex to an x-ray render type keyed by texture.
 *   4. Restore equipment + layers + depth test.
 */
@OnlyIn(Dist.CLIENT)
public final class XRayWorldRenderer {

    private XRayWorldRenderer() {}

    /**
     * Shared by every request: each lookup through xrayOnly calls reset on this same object, so
     * only the consumer from the latest request should be written to.
     */
    private static final TintingVertexConsumer TINT = new TintingVertexConsumer();

    /**
     * Saving and restoring both walk this array by index, so savedSlots[i] always belongs to
     * HIDDEN_SLOTS[i].
     */
    private static final EquipmentSlot[] HIDDEN_SLOTS = {
            EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND,
            EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    public static void onAfterEntities(Camera camera, float partialTicks, PoseStack poseStack) {
        if (!XRayVisionHandler.isActive()) return;
        if (IrisCompat.isShadowPass()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        MultiBufferSource.BufferSource realBuffer = mc.m_91269_().m_110104_();
        EntityRenderDispatcher dispatcher = mc.m_91290_();
        Vec3 camPos = camera.m_90583_();

        // Per-iteration texture key, captured so our MultiBufferSource can look
        // up a per-entity RenderType from the shared cache. Single-slot because
        // the dispatcher renders synchronously — consumer requests happen inline.
        final ResourceLocation[] currentTexture = new ResourceLocation[1];

        // This runs inside the dispatcher call, so it reads currentTexture at request time, not
        // when the lambda is created.
        MultiBufferSource xrayOnly = renderType -> {
            // Formats without normals are dropped.
            if (!hasNormal(renderType.m_110508_())) return DiscardingVertexConsumer.INSTANCE;
            // Prefer the render type's own texture; fall back to the entity's texture.
            ResourceLocation texture = textureOf(renderType);
            if (texture == null) texture = currentTexture[0];
            // Without either texture there is no x-ray type to key on, so the vertices are
            // dropped.
            if (texture == null) return DiscardingVertexConsumer.INSTANCE;
            VertexConsumer delegate = realBuffer.m_6299_(
                    XRayRenderType.entityXRay(texture, renderType.m_110508_()));
            return TINT.reset(delegate);
        };

        // Depth test must be off so the silhouette shows through walls.
        RenderSystem.disableDepthTest();
        try {
            for (Entity entity : mc.f_91073_.m_104735_()) {
                if (!XRayVisionHandler.shouldXray(entity)) continue;
                // The cast relies on shouldXray accepting only LivingEntity instances; any other
                // entity would throw here.
                LivingEntity living = (LivingEntity) entity;
                if (GeckoSuitXRayRenderer.isGeckoRendered(living)) continue;

                EntityRenderer<? super LivingEntity> renderer = dispatcher.m_114382_(living);
                // This must be set before the render call below, and it is overwritten every
                // iteration so a texture never carries over to the next entity.
                currentTexture[0] = renderer.m_5478_(living);

                // Subtracting the camera position gives camera-relative coordinates, which is what
                // the dispatcher call receives.
                double camX = Mth.m_14139_(partialTicks, entity.f_19790_, entity.m_20185_()) - camPos.f_82479_;
                double camY = Mth.m_14139_(partialTicks, entity.f_19791_, entity.m_20186_()) - camPos.f_82480_;
                double camZ = Mth.m_14139_(partialTicks, entity.f_19792_, entity.m_20189_()) - camPos.f_82481_;

                // Clear equipped gear so held items and armor aren't drawn;
                // only the entity's body is rendered.
                ItemStack[] savedSlots = new ItemStack[HIDDEN_SLOTS.length];
                for (int i = 0; i < HIDDEN_SLOTS.length; i++) {
                    savedSlots[i] = living.m_6844_(HIDDEN_SLOTS[i]);
                    living.m_8061_(HIDDEN_SLOTS[i], ItemStack.f_41583_);
                }

                // Strip all RenderLayers for the duration of the draw.
                List<RenderLayer<?, ?>> savedLayers = null;
                if (renderer instanceof LivingEntityRendererAccessor acc) {
                    List<RenderLayer<?, ?>> layers = acc.dreyse$layers();
                    // The copy is taken before clearing because the accessor returns the
                    // renderer's live list.
                    savedLayers = new ArrayList<>(layers);
                    layers.clear();
                }

                // Temporarily make invisible entities visible so they get drawn.
                boolean wasInvisible = living.m_20145_();
                // Only entities that were invisible are toggled, so visible ones are never touched
                // on restore.
                if (wasInvisible) { living.m_6842_(false); }
                // The restore runs in finally so a failing render cannot leave the entity without
                // gear or layers.
                try {
                    // 15728880 is full-bright packed light.
                    dispatcher.m_114384_(living, camX, camY, camZ,
                            entity.m_146908_(), partialTicks, poseStack, xrayOnly, 15728880);
                } finally {
                    if (wasInvisible) { living.m_6842_(true); }
                    // Restore layers and equipment.
                    if (savedLayers != null) {
                        List<RenderLayer<?, ?>> layers = ((LivingEntityRendererAccessor) renderer).dreyse$layers();
                        // Clearing first stops duplicate layers if anything was added to the list
                        // during the render.
                        layers.clear();
                        layers.addAll(savedLayers);
                    }
                    for (int i = 0; i < HIDDEN_SLOTS.length; i++) {
                        living.m_8061_(HIDDEN_SLOTS[i], savedSlots[i]);
                    }
                }
            }

            // Flush every cached x-ray type now, while depth test is still off.
            for (RenderType t : XRayRenderType.getCachedTypes()) {
                // This flush must come before the depth test is re-enabled, or the batched x-ray
                // vertices would be drawn later and hidden by terrain.
                realBuffer.m_109912_(t);
            }

            // Ore x-ray scan.
            OreXRayRenderer.render(realBuffer, camera, poseStack);
        } finally {
            // Depth testing is restored even if any entity or ore render throws.
            RenderSystem.enableDepthTest();
        }

        // Geckolib-suited mobs are skipped above and rendered separately here.
        GeckoSuitXRayRenderer.render(camera, partialTicks, poseStack);
    }

    private static boolean hasNormal(VertexFormat format) {
        for (VertexFormatElement element : format.m_86023_()) {
            if (element.m_86048_() == VertexFormatElement.Usage.NORMAL) return true;
        }
        return false;
    }

    /**
     * This returns null for non-composite types or an empty cutout texture, and the caller then
     * falls back to the entity texture.
     */
    private static ResourceLocation textureOf(RenderType renderType) {
        if (renderType instanceof CompositeRenderTypeAccessor composite) {
            RenderType.CompositeState state = composite.dreyse$state();
            RenderStateShard.EmptyTextureStateShard textureState =
                    ((CompositeStateAccessor) (Object) state).dreyse$textureState();
            return ((EmptyTextureStateShardAccessor) textureState).dreyse$cutoutTexture().orElse(null);
        }
        return null;
    }
}
