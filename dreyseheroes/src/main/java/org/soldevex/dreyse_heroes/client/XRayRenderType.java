/*
 * Builds render types that draw an entity texture with depth testing switched off, so it appears
 * through anything in front of it, and caches one per texture and vertex-format pair. entityXRay
 * creates a type on its first request and returns the cached instance afterwards, while
 * getCachedTypes exposes every type built so far. The depth state is changed by
 * FORCE_DISABLE_DEPTH when a type is set up and restored in its clear step.
 */
package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * RenderTypes for entity X-Ray vision.
 *
 * Depth testing is disabled while drawing so entity textures are
 * visible through walls.
 */
public final class XRayRenderType extends RenderType {

    private XRayRenderType(String name, VertexFormat fmt,
            VertexFormat.Mode mode,
            int bufSize, boolean crum, boolean sort, Runnable setup, Runnable clear) {
        super(name, fmt, mode, bufSize, crum, sort, setup, clear);
    }

    /**
     * Placed in the texturing slot of the composite state so that its setup and clear run
     * alongside the type's. The clear step turns depth testing back on and sets comparison 515, so
     * later draws do not inherit the disabled state.
     */
    private static final net.minecraft.client.renderer.RenderStateShard.TexturingStateShard FORCE_DISABLE_DEPTH =
        new net.minecraft.client.renderer.RenderStateShard.TexturingStateShard(
            "dreyse_force_disable_depth",
            () -> RenderSystem.disableDepthTest(),
            () -> {
                RenderSystem.enableDepthTest();
                RenderSystem.depthFunc(515); // GL_LEQUAL
            });

    /**
     * Grows by one entry per new texture and format pair and is never pruned.
     */
    private static final Map<String, RenderType> XRAY_CACHE = new HashMap<>();

    /**
     * Returns the map's live values view rather than a copy, so types cached later also appear in
     * it.
     */
    public static java.util.Collection<RenderType> getCachedTypes() {
        return XRAY_CACHE.values();
    }

    public static RenderType entityXRay(ResourceLocation texture, VertexFormat fmt) {
        // One cached type per texture and vertex format instance.
        String cacheKey = texture + "|" + System.identityHashCode(fmt);
        // Every cached type shares the name dreyse_heroes:x_ray and differs only in texture and
        // format; QUADS mode means callers supply four vertices per face.
        return XRAY_CACHE.computeIfAbsent(cacheKey, k ->
            m_173215_("dreyse_heroes:x_ray",
                fmt,
                VertexFormat.Mode.QUADS,
                4096, false, true,
                RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderStateShard.f_173114_)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(RenderStateShard.f_110139_)
                    .m_110663_(RenderStateShard.f_110111_)
                    .m_110687_(RenderStateShard.f_110115_)
                    .m_110661_(RenderStateShard.f_110110_)
                    .m_110671_(RenderStateShard.f_110152_)   // LIGHTMAP
                    .m_110677_(RenderStateShard.f_110154_)   // OVERLAY
                    .m_110683_(FORCE_DISABLE_DEPTH)
                    .m_110691_(false)));
    }
}
