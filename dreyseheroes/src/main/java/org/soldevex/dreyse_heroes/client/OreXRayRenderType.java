/*
 * Supplies one render type for quad overlays, built on the first get call and kept in a static
 * field. Its composite state includes FORCE_DISABLE_DEPTH, whose setup and clear runnables wrap
 * each draw with the depth-test change.
 */
package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * Render type for the X-ray ore-block overlays.
 *
 * <p>Depth testing is disabled while drawing so the overlay shows through
 * terrain.</p>
 */
public final class OreXRayRenderType extends RenderType {

    /**
     * Private and unused here; extending RenderType is what gives get access to inherited members.
     */
    private OreXRayRenderType(String pName, VertexFormat pFormat, VertexFormat.Mode pMode, int pBufferSize,
                              boolean pAffectsCrumbling, boolean pSortOnUpload, Runnable pSetupState,
                              Runnable pClearState) {
        super(pName, pFormat, pMode, pBufferSize, pAffectsCrumbling, pSortOnUpload, pSetupState,
                pClearState);
    }

    /** Disables depth testing, then re-enables it with the LEQUAL (515) depth function. */
    private static final RenderStateShard.TexturingStateShard FORCE_DISABLE_DEPTH = new RenderStateShard.TexturingStateShard(
            "dreyse_ore_force_disable_depth",
            RenderSystem::disableDepthTest,
            () -> {
                // The clear step turns depth testing back on and resets the depth function, so the
                // render types drawn after this one still get depth.
                RenderSystem.enableDepthTest();
                RenderSystem.depthFunc(515);
            }
    );

    /**
     * Null until get first runs.
     */
    private static RenderType instance;

    /** The X-ray ore-overlay render type, created on first use. */
    public static RenderType get() {
        if (instance == null) {
            // The buffer size 2097152 is four times the 256 * 2048 used by the laser and lightning
            // types. Mode is QUADS rather than TRIANGLES.
            instance = m_173215_("dreyse_heroes:ore_x_ray", DefaultVertexFormat.f_85811_,
                    VertexFormat.Mode.QUADS, 2097152, false, false, RenderType.CompositeState.m_110628_()
                            .m_173292_(f_173106_)
                            .m_173290_(f_110145_)
                            .m_110685_(f_110139_)
                            .m_110671_(f_110152_)
                            .m_110661_(f_110158_)
                            .m_110663_(f_110111_)
                            .m_110687_(f_110115_)
                            .m_110683_(FORCE_DISABLE_DEPTH)
                            .m_110691_(false));
        }
        // Every later call returns this same object.
        return instance;
    }
}
