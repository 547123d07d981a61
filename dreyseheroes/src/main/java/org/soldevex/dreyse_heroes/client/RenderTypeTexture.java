/*
 * Reads the cutout texture location out of a composite render type through three mixin accessors.
 * It returns null when the type is not a composite render type, when an accessor interface is not
 * present on the state or texture shard, or when no texture is set.
 */
package org.soldevex.dreyse_heroes.client;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.soldevex.dreyse_heroes.mixin.client.CompositeRenderTypeAccessor;
import org.soldevex.dreyse_heroes.mixin.client.CompositeStateAccessor;
import org.soldevex.dreyse_heroes.mixin.client.EmptyTextureStateShardAccessor;

@OnlyIn(Dist.CLIENT)
public final class RenderTypeTexture {
    private RenderTypeTexture() {}

    public static ResourceLocation of(RenderType type) {
        if (!(type instanceof CompositeRenderTypeAccessor compositeType)) return null;
        RenderType.CompositeState state = compositeType.dreyse$state();
        // The cast to Object lets this check compile, because the accessor interface is added to
        // CompositeState by a mixin rather than in its declaration.
        if (!((Object) state instanceof CompositeStateAccessor accessor)) return null;
        RenderStateShard.EmptyTextureStateShard texState = accessor.dreyse$textureState();
        if (!(texState instanceof EmptyTextureStateShardAccessor texAccess)) return null;
        return texAccess.dreyse$cutoutTexture().orElse(null);
    }
}
