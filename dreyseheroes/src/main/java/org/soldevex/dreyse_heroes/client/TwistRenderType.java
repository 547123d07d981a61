/*
 * Holds the single render type into which TwistBeamRenderer draws every beam particle. The class
 * subclasses RenderType only to reach its protected factory and composite-state builder; the
 * private constructor merely forwards and is never called here, so TWIST is the only value
 * produced.
 */
package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * Single shared RenderType for the twist beam.
 * Back-face culling is off so the quads stay visible from either side.
 */
public final class TwistRenderType extends RenderType {

    private TwistRenderType(String name, VertexFormat fmt,
            VertexFormat.Mode mode,
            int bufSize, boolean crum, boolean sort, Runnable setup, Runnable clear) {
        super(name, fmt, mode, bufSize, crum, sort, setup, clear);
    }

    /**
     * TRIANGLES mode is why emitQuad writes six vertices per square; 512 * 1024 fills the
     * buffer-size position that bufSize takes in the constructor.
     */
    public static final RenderType TWIST =
        m_173215_("dreyse_heroes:twist_beam",
            DefaultVertexFormat.f_85816_,
            VertexFormat.Mode.TRIANGLES,
            512 * 1024, false, true,
            RenderType.CompositeState.m_110628_()
                .m_173292_(RenderStateShard.f_173091_)
                .m_110685_(RenderStateShard.f_110139_)
                .m_110663_(RenderStateShard.f_110113_)
                .m_110661_(RenderStateShard.f_110110_)
                .m_110687_(RenderStateShard.f_110114_)
                .m_110691_(false));
}
