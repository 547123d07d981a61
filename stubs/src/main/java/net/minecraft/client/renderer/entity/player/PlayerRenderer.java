// Stand-in for Minecraft's PlayerRenderer (host, not rebuilt): the player model, its rotations and the first-person arms.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;

/**
 * Adds no layers, so the armour, held items, cape, elytra and other layers of Minecraft's player
 * renderer are not drawn, and skin-part visibility, crouching and arm poses are never set.
 */
public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(PlayerModel.createRoot(slim), slim), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) { // getTextureLocation
        return player.m_108560_();
    }

    @Override
    protected void m_7546_(AbstractClientPlayer player, PoseStack poseStack, float partialTick) { // scale: the 32 px model to the player's size
        poseStack.m_85841_(0.9375F, 0.9375F, 0.9375F);
    }

    @Override
    protected void m_7523_(AbstractClientPlayer player, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) { // setupRotations
        super.m_7523_(player, poseStack, ageInTicks, rotationYaw, partialTick);
    }

    public void m_117770_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player) { // renderRightHand
        m_117775_(poseStack, buffer, packedLight, player, f_115290_.f_102811_, f_115290_.f_103375_);
    }

    public void m_117813_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player) { // renderLeftHand
        m_117775_(poseStack, buffer, packedLight, player, f_115290_.f_102812_, f_115290_.f_103374_);
    }

    private void m_117775_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player, // renderHand
                           ModelPart arm, ModelPart sleeve) {
        PlayerModel<AbstractClientPlayer> model = m_7200_();
        model.m_6973_(player, 0F, 0F, 0F, 0F, 0F);
        arm.m_233569_(); // the arm hangs straight; third-person poses do not carry into first person
        PalladiumAnimation.applyAll(model, player, arm == model.f_102811_ ? PalladiumAnimation.FirstPersonContext.RIGHT_ARM
                : PalladiumAnimation.FirstPersonContext.LEFT_ARM, Minecraft.m_91087_().m_91296_());
        sleeve.m_104315_(arm);
        ResourceLocation skin = player.m_108560_();
        arm.m_104301_(poseStack, buffer.m_6299_(RenderType.entityCutoutNoCull(skin)), packedLight, OverlayTexture.f_118083_);
        sleeve.m_104301_(poseStack, buffer.m_6299_(RenderType.m_110473_(skin)), packedLight, OverlayTexture.f_118083_);
    }
}
