package org.soldevex.dreyse_heroes.mixin.client;

import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the composite state of a composite render type (RenderType$CompositeRenderType is not public). */
@Mixin(targets = "net.minecraft.client.renderer.RenderType$CompositeRenderType")
public interface CompositeRenderTypeAccessor {

    /**
     * The accessor name must match the field in the target class at run time, or the mixin fails
     * to apply.
     */
    @Accessor("f_110511_")
    RenderType.CompositeState dreyse$state();
}
