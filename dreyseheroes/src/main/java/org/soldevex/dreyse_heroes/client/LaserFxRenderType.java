/*
 * Declares two static render types through the inherited m_173215_ with identical arguments: the
 * same vertex format, triangle mode, a buffer size of 256 * 2048 = 524288, crumbling off and
 * translucent on. Their composite states differ only in the shard passed to m_110685_, which is
 * f_110139_ for TRANSLUCENT and f_110135_ for ADDITIVE. The class is only a holder for these two
 * constants.
 */
package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/**
 * Render types for laser beam effects: a translucent, alpha-blended variant
 * and an additive variant, both drawn as triangles without culling.
 */
public final class LaserFxRenderType extends RenderType {

    /**
     * Private and never called here; extending RenderType is what gives the static initialisers
     * unqualified access to inherited members such as m_173215_ and the shard fields.
     */
    private LaserFxRenderType(String name, VertexFormat format, VertexFormat.Mode mode,
                              int bufferSize, boolean crumbling, boolean translucent,
                              Runnable setup, Runnable clear) {
        // Every argument goes to RenderType unchanged.
        super(name, format, mode, bufferSize, crumbling, translucent, setup, clear);
    }

    /** Standard alpha-blended beam. */
    public static final RenderType TRANSLUCENT =
            m_173215_("dreyse_heroes:laser_fx",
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
                            .m_110691_(false));

    /** Additive "glowing energy" variant of the beam. */
    public static final RenderType ADDITIVE =
            m_173215_("dreyse_heroes:laser_fx_additive",
                    DefaultVertexFormat.f_85816_,
                    VertexFormat.Mode.TRIANGLES,
                    256 * 2048,
                    false,
                    true,
                    RenderType.CompositeState.m_110628_()
                            .m_173292_(f_173091_)
                            .m_110685_(f_110135_)
                            .m_110663_(f_110113_)
                            .m_110661_(f_110110_)
                            .m_110687_(f_110114_)
                            .m_110691_(false));
}
