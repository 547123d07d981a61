// Stand-in for Minecraft's RenderType (host, not rebuilt): a named vertex format, mode and state set; draws are recorded, not rasterised.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private final VertexFormat format;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        // Mode, buffer size, crumbling and sort flags are dropped here, while the game keeps them
        // on the type.
        super(name, setupState, clearState);
        this.format = format;
    }

    public VertexFormat m_110508_() { return format; } // format
    public String name() { return f_110133_; } // host-only

    public static CompositeRenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, // create
                                                boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    private static RenderType block(String name, TransparencyStateShard transparency) {
        // All four block types share the solid shader and the mipped block atlas here, while the
        // game gives cutout, cutout-mipped and translucent their own shaders and gives cutout the
        // unmipped atlas.
        return m_173215_(name, DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS, 2097152, true, transparency != NO_TRANSPARENCY,
                CompositeState.m_110628_().m_110671_(f_110152_).m_173292_(BLOCK_SHADER).m_173290_(f_110145_)
                        .m_110685_(transparency).m_110691_(true));
    }

    private static final RenderType SOLID = block("solid", NO_TRANSPARENCY), CUTOUT_MIPPED = block("cutout_mipped", NO_TRANSPARENCY),
            CUTOUT = block("cutout", NO_TRANSPARENCY), TRANSLUCENT = block("translucent", f_110139_);

    public static RenderType m_110451_() { return SOLID; } // solid
    public static RenderType m_110457_() { return CUTOUT_MIPPED; } // cutoutMipped
    public static RenderType m_110463_() { return CUTOUT; } // cutout
    public static RenderType m_110466_() { return TRANSLUCENT; } // translucent

    private static final Map<ResourceLocation, RenderType> ENTITY_TRANSLUCENT = new HashMap<>(), ENTITY_CUTOUT = new HashMap<>();

    private static Function<ResourceLocation, RenderType> entity(String name, ShaderStateShard shader, TransparencyStateShard transparency) {
        return tex -> m_173215_(name, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, transparency != NO_TRANSPARENCY,
                CompositeState.m_110628_().m_173292_(shader).m_173290_(new TextureStateShard(tex, false, false))
                        .m_110685_(transparency).m_110661_(f_110110_).m_110671_(f_110152_).m_110677_(f_110154_).m_110691_(true));
    }

    public static RenderType m_110473_(ResourceLocation texture) { // entityTranslucent
        return ENTITY_TRANSLUCENT.computeIfAbsent(texture, entity("entity_translucent", f_173114_, f_110139_));
    }

    /** Host-only: the type living-entity models and items are drawn with (entityCutoutNoCull). */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        // The game draws this type with its own cutout-no-cull shader, not the entity cutout
        // shader used here.
        return ENTITY_CUTOUT.computeIfAbsent(texture, entity("entity_cutout_no_cull", ENTITY_CUTOUT_SHADER, NO_TRANSPARENCY));
    }

    static final class CompositeRenderType extends RenderType { // not public, as in the game (mixins name it by string)
        private final CompositeState f_110511_; // state

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.states.forEach(RenderStateShard::m_110185_),
                    () -> state.states.forEach(RenderStateShard::m_110188_));
            this.f_110511_ = state;
        }

        /** Host-only: the state set this type draws with. */
        public CompositeState state() { return f_110511_; }

        @Override public String toString() {
            return f_110133_ + (f_110511_.f_110576_ instanceof TextureStateShard t ? "[" + t.m_142706_().get() + "]" : "");
        }
    }

    public static final class CompositeState {
        final EmptyTextureStateShard f_110576_; // textureState
        final List<RenderStateShard> states;
        final boolean outline;

        private CompositeState(CompositeStateBuilder b, boolean outline) {
            this.f_110576_ = b.texture;
            // The game's list also holds layering, output target and line shards, which this
            // stub's builder cannot set.
            this.states = List.of(b.texture, b.shader, b.transparency, b.depthTest, b.cull, b.lightmap, b.overlay, b.texturing, b.writeMask);
            this.outline = outline;
        }

        /** Host-only: the shards in setup order. */
        public List<RenderStateShard> states() { return states; }

        public static CompositeStateBuilder m_110628_() { return new CompositeStateBuilder(); } // builder

        public static class CompositeStateBuilder {
            private EmptyTextureStateShard texture = NO_TEXTURE;
            private RenderStateShard shader = new ShaderStateShard("none");
            private TransparencyStateShard transparency = NO_TRANSPARENCY;
            private DepthTestStateShard depthTest = f_110113_;
            private CullStateShard cull = f_110158_;
            private LightmapStateShard lightmap = NO_LIGHTMAP;
            private OverlayStateShard overlay = NO_OVERLAY;
            private TexturingStateShard texturing = DEFAULT_TEXTURING;
            private WriteMaskStateShard writeMask = f_110115_;

            public CompositeStateBuilder m_173290_(EmptyTextureStateShard s) { texture = s; return this; } // setTextureState
            public CompositeStateBuilder m_173292_(ShaderStateShard s) { shader = s; return this; } // setShaderState
            public CompositeStateBuilder m_110685_(TransparencyStateShard s) { transparency = s; return this; } // setTransparencyState
            public CompositeStateBuilder m_110663_(DepthTestStateShard s) { depthTest = s; return this; } // setDepthTestState
            public CompositeStateBuilder m_110661_(CullStateShard s) { cull = s; return this; } // setCullState
            public CompositeStateBuilder m_110671_(LightmapStateShard s) { lightmap = s; return this; } // setLightmapState
            public CompositeStateBuilder m_110677_(OverlayStateShard s) { overlay = s; return this; } // setOverlayState
            public CompositeStateBuilder m_110683_(TexturingStateShard s) { texturing = s; return this; } // setTexturingState
            public CompositeStateBuilder m_110687_(WriteMaskStateShard s) { writeMask = s; return this; } // setWriteMaskState

            public CompositeState m_110691_(boolean outline) { return new CompositeState(this, outline); } // createCompositeState
        }
    }
}
