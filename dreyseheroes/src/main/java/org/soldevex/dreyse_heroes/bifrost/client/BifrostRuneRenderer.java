/*
 * The renderer meets the entity-renderer contract while drawing nothing: it zeroes the shadow,
 * leaves the per-entity draw hook empty and reports a texture, so anything visible for a rune
 * comes from another pass.
 */
package org.soldevex.dreyse_heroes.bifrost.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.soldevex.dreyse_heroes.bifrost.BifrostRuneEntity;

/** The rune entity renders nothing by itself; its ground pattern is drawn by BifrostRuneDecals. */
@OnlyIn(Dist.CLIENT)
public class BifrostRuneRenderer extends EntityRenderer<BifrostRuneEntity> {

    public BifrostRuneRenderer(EntityRendererProvider.Context context) {
        super(context);

        // No shadow.
        this.f_114477_ = 0.0f;
    }

    /**
     * The empty body means the per-entity pass emits no vertices for a rune.
     */
    @Override
    public void m_7392_(BifrostRuneEntity rune, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {}

    @Override
    public ResourceLocation m_5478_(BifrostRuneEntity rune) {
        // Same path that BifrostRuneDecals binds, so both name one asset; a new ResourceLocation
        // is built on every call.
        return new ResourceLocation("dreyse_heroes", "textures/block/bifrostpattern01.png");
    }
}
