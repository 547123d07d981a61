package org.soldevex.dreyse_heroes.mixin.client;

import java.util.Optional;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Calls the protected texture getter of a texture shard (empty when the shard binds no texture). */
@Mixin(RenderStateShard.EmptyTextureStateShard.class)
public interface EmptyTextureStateShardAccessor {

    /**
     * Invoker names must match the target method at run time, or the mixin fails to apply.
     */
    @Invoker("m_142706_")
    Optional<ResourceLocation> dreyse$cutoutTexture();
}
