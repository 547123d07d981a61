// Stand-in for Minecraft's LivingEntityRenderer (host, not rebuilt): poses, draws the model, then every layer of its live list.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.client.renderer.entity.HumanoidRendererModifications;

/**
 * Poses the model from the current body and head rotation without interpolating, passes zero limb
 * swing and always uses the no-overlay value, so the walking swing, hurt flash and death or sleep
 * poses that Minecraft shows never appear.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_; // model
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>(); // layers

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); } // addLayer

    @Override public M m_7200_() { return f_115290_; } // getModel

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        float bodyYaw = entity.f_20883_, ageInTicks = entity.f_19797_ + partialTick;
        float netHeadYaw = entity.f_20885_ - bodyYaw, headPitch = entity.m_146909_();
        m_7523_(entity, poseStack, ageInTicks, bodyYaw, partialTick);
        poseStack.m_85841_(-1F, -1F, 1F);
        m_7546_(entity, poseStack, partialTick);
        poseStack.m_85837_(0D, -1.501D, 0D);
        f_115290_.m_6973_(entity, 0F, 0F, ageInTicks, netHeadYaw, headPitch);
        if (!entity.m_20145_()) {
            RenderType type = RenderType.entityCutoutNoCull(m_5478_(entity));
            f_115290_.m_7695_(poseStack, buffer.m_6299_(type), packedLight, OverlayTexture.f_118083_,
                    1F, 1F, 1F, HumanoidRendererModifications.ALPHA_MULTIPLIER);
        }
        for (RenderLayer<T, M> layer : f_115291_)
            layer.m_6494_(poseStack, buffer, packedLight, entity, 0F, 0F, partialTick, ageInTicks, netHeadYaw, headPitch);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {} // scale

    protected void m_7523_(T entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) { // setupRotations
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180F - rotationYaw));
    }
}
