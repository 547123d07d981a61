package org.soldevex.dreyse_heroes.mixin.client;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the texture shard of a render type's composite state. */
@Mixin(RenderType.CompositeState.class)
public interface CompositeStateAccessor {

    /**
     * Typed as the base texture shard, so callers receive any texture shard the state holds.
     */
    @Accessor("f_110576_")
    RenderStateShard.EmptyTextureStateShard dreyse$textureState();
}
