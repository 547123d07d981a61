// Stand-in for Minecraft's EntityRenderer (host, not rebuilt): only the members the mod calls or overrides.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_; // entityRenderDispatcher
    protected float f_114477_; // shadowRadius

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.dispatcher();
    }

    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, // render
                        MultiBufferSource bufferSource, int packedLight) {
        // the base draws only a name tag; names are not drawn here
    }

    public abstract ResourceLocation m_5478_(T entity); // getTextureLocation
}
