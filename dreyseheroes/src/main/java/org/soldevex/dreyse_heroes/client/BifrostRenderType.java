/*
 * Subclassing RenderType gives access to its protected factory and state shards, from which the
 * one public constant BIFROST is built. Its composite state combines several shared shards and
 * turns outline off; callers pass BIFROST to a buffer source to get a consumer.
 */
package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/**
 * The Bifrost beam's render type: position/colour quads, no backface culling, no outline.
 */
public final class BifrostRenderType extends RenderType {

    /**
     * 1 << 20 = 1,048,576 bytes reserved for this type's vertex buffer.
     */
    private static final int BUFFER_BYTES = 1 << 20;

    /**
     * Needed only to satisfy the superclass; nothing here creates an instance.
     */
    private BifrostRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean crumbling, boolean translucent, Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, crumbling, translucent, setup, clear);
    }

    /**
     * The false and true after the buffer size are the crumbling and translucent-sorting flags.
     */
    public static final RenderType BIFROST = m_173215_(
            "dreyse_heroes:bifrost_beam",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            BUFFER_BYTES,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(BifrostRenderType.f_173104_)
                    .m_110685_(BifrostRenderType.f_110136_)
                    .m_110663_(BifrostRenderType.f_110113_)
                    .m_110661_(BifrostRenderType.f_110110_)
                    .m_110687_(BifrostRenderType.f_110114_)
                    .m_110691_(false)
    );
}
