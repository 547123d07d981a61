/*
 * Draws the placed hammer block entity as an item model in the ground display context, turned to
 * match the block's stored rotation segment. The block entity's stack is used when present,
 * otherwise a stack of the registered hammer item. All transforms sit between the opening and
 * closing pose calls.
 */
package org.soldevex.dreyse_heroes.mjolnir.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.soldevex.dreyse_heroes.ModBlocks;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirBlock;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirBlockEntity;

@OnlyIn(Dist.CLIENT)
public class MjolnirBlockEntityRenderer implements BlockEntityRenderer<MjolnirBlockEntity> {

    /**
     * Offset fed as the second argument beside the two 0.5 offsets; at 0.0 it adds no height.
     */
    private static final float REST_HEIGHT = 0.0f;
    /**
     * Passed as all three arguments of m_85841_, so the axes always share one factor; 1.0 leaves
     * the model as the item renders it.
     */
    private static final float SCALE = 1.0f;

    private final ItemRenderer itemRenderer;

    public MjolnirBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = context.m_234447_();
    }

    @Override
    public void m_6922_(MjolnirBlockEntity hammer, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int packedLight, int packedOverlay) {

        // A fallback stack is built when the stored one passes the m_41619_ check, so the block
        // still shows a hammer.
        ItemStack stack = hammer.getStack();
        if (stack.m_41619_()) {
            stack = new ItemStack(ModBlocks.MJOLNIR.get());
        }

        // The ROTATION property value is turned into degrees by MjolnirBlock.segmentToYaw; the
        // result is negated before it is applied.
        float yaw = MjolnirBlock.segmentToYaw(hammer.m_58900_().m_61143_(MjolnirBlock.ROTATION));

        pose.m_85836_();
        pose.m_85837_(0.5, REST_HEIGHT, 0.5);

        pose.m_252781_(Axis.f_252436_.m_252977_(-yaw));

        pose.m_85841_(SCALE, SCALE, SCALE);

        // Seed is fixed at 0 here, unlike the thrown renderer, which passes the entity's id.
        itemRenderer.m_269128_(
                stack, ItemDisplayContext.GROUND, packedLight, packedOverlay,
                pose, buffers, hammer.m_58904_(), 0
        );

        pose.m_85849_();
    }
}
