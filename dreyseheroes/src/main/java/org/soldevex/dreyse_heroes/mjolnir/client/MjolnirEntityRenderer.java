/*
 * Draws the thrown hammer entity as an item model. While the hammer is RETURNING and its owner is
 * known, it is aimed along the live direction to the owner; otherwise it uses the entity's
 * interpolated yaw and pitch, plus a 180-degree swivel when isFacingOwner is set. The model stack
 * is resolved once per renderer from the dreyse_heroes:mjolnrt item id.
 */
package org.soldevex.dreyse_heroes.mjolnir.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.soldevex.dreyse_heroes.ModBlocks;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirEntity;
import org.jetbrains.annotations.Nullable;

@OnlyIn(Dist.CLIENT)
public class MjolnirEntityRenderer extends EntityRenderer<MjolnirEntity> {

    /**
     * Third rotation, in degrees; 0.0 applies no turn.
     */
    private static final float ROLL_DEGREES = 0.0f;

    private static final ResourceLocation THROWN_MODEL_ITEM =
            new ResourceLocation("dreyse_heroes", "mjolnrt");

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("dreyse_heroes", "textures/item/mjolnr.png");

    private final ItemRenderer itemRenderer;
    /**
     * Starts as the f_41583_ stack so the first thrownModel call resolves the real model.
     */
    private ItemStack thrownModel = ItemStack.f_41583_;

    public MjolnirEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
    }

    @Override
    public void m_7392_(MjolnirEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        Player returner = entity.getState() == MjolnirEntity.State.RETURNING
                ? entity.getOwner() : null;
        Vec3 toOwner = returner != null
                ? directionToOwner(entity, returner, partialTick) : null;

        float yawDeg, pitchDeg, returnSwivel;
        if (toOwner != null) {
            // Yaw from atan2 of the negated f_82479_ and f_82481_ components; a direction with
            // f_82479_ = -1 and the others 0 gives atan2(1, 0) = 90 degrees.
            yawDeg = (float) (Math.atan2(-toOwner.f_82479_, toOwner.f_82481_) * (180.0 / Math.PI));
            // Pitch from atan2 of the f_82480_ component against m_165924_; a direction with
            // f_82480_ = 0 gives 0.
            pitchDeg = (float) (Math.atan2(toOwner.f_82480_, toOwner.m_165924_()) * (180.0 / Math.PI));
            returnSwivel = 0.0f;
        } else {
            yawDeg = Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_());
            pitchDeg = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
            // Swivel is forced to 0 on the owner-facing path, since there the angles already point
            // at the owner.
            returnSwivel = entity.isFacingOwner() ? 180.0f : 0.0f;
        }

        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yawDeg));
        // The second angle is 90 minus pitch plus swivel: pitch 0 gives 90, or 270 with the
        // swivel.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0f - pitchDeg + returnSwivel));

        poseStack.m_252781_(Axis.f_252403_.m_252977_(ROLL_DEGREES));

        itemRenderer.m_269128_(
                thrownModel(), ItemDisplayContext.NONE, packedLight,
                OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_()
        );

        poseStack.m_85849_();
        // The base render runs after the closing pose call, so it does not inherit the hammer's
        // rotations.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Nullable
    private static Vec3 directionToOwner(MjolnirEntity entity, Player owner, float partialTick) {
        Vec3 dir = owner.m_20299_(partialTick).m_82546_(entity.m_20318_(partialTick));
        // Returns null when the difference falls below the 1.0e-4 threshold, sending the caller to
        // the stored rotation instead of aiming along a near-zero vector.
        return dir.m_82556_() < 1.0e-4 ? null : dir.m_82541_();
    }

    private ItemStack thrownModel() {
        if (this.thrownModel.m_41619_()) {
            Item item = BuiltInRegistries.f_257033_.m_7745_(THROWN_MODEL_ITEM);
            // When the id lookup returns Items.f_41852_, the hammer block's item is used instead,
            // so something is still drawn.
            this.thrownModel = new ItemStack(item == Items.f_41852_ ? ModBlocks.MJOLNIR.get() : item);
        }
        return this.thrownModel;
    }

    @Override
    public ResourceLocation m_5478_(MjolnirEntity entity) {
        return TEXTURE;
    }
}
