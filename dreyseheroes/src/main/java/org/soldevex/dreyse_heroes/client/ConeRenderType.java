/*
 * Defines the translucent triangle render type that ConeBeamRenderer draws its particles into.
 * Subclassing RenderType gives access to its protected factory and state fields; the private
 * constructor only satisfies the superclass.
 */
package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

public final class ConeRenderType extends RenderType {

    private ConeRenderType(String name, VertexFormat format, VertexFormat.Mode mode,
            int bufferSize, boolean crumbling, boolean translucent,
            Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, crumbling, translucent, setup, clear);
    }

    /**
     * TRIANGLES mode matches emitQuad's six vertices per quad; following the constructor's
     * parameter order, the two booleans are crumbling = false and translucent = true.
     */
    public static final RenderType CONE = m_173215_(
            "dreyse_heroes:cone_beam",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            512 * 1024,
            false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(ConeRenderType.f_173104_)
                    .m_110685_(ConeRenderType.f_110139_)
                    .m_110663_(ConeRenderType.f_110113_)
                    .m_110661_(ConeRenderType.f_110110_)
                    .m_110687_(ConeRenderType.f_110114_)
                    .m_110691_(false)
    );
}
