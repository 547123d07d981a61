package org.soldevex.dreyse_heroes.mixin.client;

import java.util.List;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The renderer's own (live) layer list, so callers can strip and restore the layers. */
@Mixin(LivingEntityRenderer.class)
public interface LivingEntityRendererAccessor {

    /**
     * Changes to this list act on the renderer itself, so anything removed must be put back.
     */
    @Accessor("f_115291_")
    List<RenderLayer<?, ?>> dreyse$layers();
}
