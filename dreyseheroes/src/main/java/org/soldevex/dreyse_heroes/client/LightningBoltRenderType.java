/*
 * Declares one static render type, LIGHTNING_BOLT, through m_173215_ with the same format,
 * triangle mode, buffer size, flags and shards as LaserFxRenderType.TRANSLUCENT, so only the name
 * differs. LightningBoltRenderLayer draws all its geometry with it.
 */
package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/**
 * Custom render type for LightningBoltRenderLayer.
 */
public final class LightningBoltRenderType extends RenderType {

    /**
     * Private and unused here; extending RenderType is what gives the constant access to inherited
     * members.
     */
    private LightningBoltRenderType(String pName, VertexFormat pFormat,
                                    VertexFormat.Mode pMode, int pBufferSize,
                                    boolean pAffectsCrumbling,
                                    boolean pSortOnUpload,
                                    Runnable pSetupState,
                                    Runnable pClearState) {
        // Every argument is forwarded unchanged.
        super(pName, pFormat, pMode, pBufferSize, pAffectsCrumbling,
              pSortOnUpload, pSetupState, pClearState);
    }

    /** Triangle-based, unculled lightning type. */
    public static final RenderType LIGHTNING_BOLT = m_173215_(
            "dreyse_heroes:lightning_bolt",
            DefaultVertexFormat.f_85816_,
            VertexFormat.Mode.TRIANGLES,
            256 * 2048,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173091_)
                    .m_110685_(f_110139_)
                    .m_110663_(f_110113_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(false)
    );
}
