// Stand-in for Minecraft's RenderStateShard (host, not rebuilt): named GL state pieces whose setup/clear run around a draw.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String f_110133_; // name
    private final Runnable setupState, clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void m_110185_() { setupState.run(); } // setupRenderState
    public void m_110188_() { clearState.run(); } // clearRenderState

    @Override public String toString() { return f_110133_; }

    private static final Runnable NONE = () -> {};

    /**
     * Shader shards here set no shader in setup, unlike the game's, which select the named shader
     * program.
     */
    public static final ShaderStateShard f_173104_ = new ShaderStateShard("position_color"); // position-colour shader
    public static final ShaderStateShard f_173091_ = new ShaderStateShard("position_color_lightmap"); // position-colour-lightmap shader
    public static final ShaderStateShard f_173106_ = new ShaderStateShard("rendertype_translucent"); // block translucent shader
    public static final ShaderStateShard f_173114_ = new ShaderStateShard("rendertype_entity_translucent"); // entity translucent shader
    public static final ShaderStateShard ENTITY_CUTOUT_SHADER = new ShaderStateShard("rendertype_entity_cutout");
    public static final ShaderStateShard BLOCK_SHADER = new ShaderStateShard("rendertype_solid");

    /**
     * Transparency shards here leave blending untouched, unlike the game's, whose setup enables
     * blending with their blend function.
     */
    public static final TransparencyStateShard NO_TRANSPARENCY = new TransparencyStateShard("no_transparency", NONE, NONE);
    public static final TransparencyStateShard f_110135_ = new TransparencyStateShard("additive_transparency", NONE, NONE); // ADDITIVE_TRANSPARENCY
    public static final TransparencyStateShard f_110136_ = new TransparencyStateShard("lightning_transparency", NONE, NONE); // LIGHTNING_TRANSPARENCY
    public static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", NONE, NONE); // TRANSLUCENT_TRANSPARENCY

    public static final DepthTestStateShard f_110111_ = new DepthTestStateShard("always", 519); // NO_DEPTH_TEST
    public static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=", 515); // LEQUAL_DEPTH_TEST

    /**
     * Cull shards are no-ops here, while the game's turn face culling off and back on.
     */
    public static final CullStateShard f_110110_ = new CullStateShard(false); // NO_CULL
    public static final CullStateShard f_110158_ = new CullStateShard(true); // CULL

    /**
     * Write masks are not applied here, while the game's set the colour and depth masks.
     */
    public static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, false); // COLOR_WRITE
    public static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, true); // COLOR_DEPTH_WRITE

    /**
     * Blur and mipmap are ignored and no texture is bound here, unlike the game's texture shard.
     */
    public static final TextureStateShard f_110145_ = new TextureStateShard( // BLOCK_SHEET_MIPPED
            new ResourceLocation("minecraft", "textures/atlas/blocks.png"), false, true);
    public static final EmptyTextureStateShard NO_TEXTURE = new EmptyTextureStateShard(NONE, NONE);

    public static final LightmapStateShard f_110152_ = new LightmapStateShard(true); // LIGHTMAP
    public static final LightmapStateShard NO_LIGHTMAP = new LightmapStateShard(false);
    public static final OverlayStateShard f_110154_ = new OverlayStateShard(true); // OVERLAY
    public static final OverlayStateShard NO_OVERLAY = new OverlayStateShard(false);
    public static final TexturingStateShard DEFAULT_TEXTURING = new TexturingStateShard("default_texturing", NONE, NONE);

    public static class BooleanStateShard extends RenderStateShard {
        protected final boolean enabled;

        public BooleanStateShard(String name, Runnable setup, Runnable clear, boolean enabled) {
            super(name, setup, clear);
            this.enabled = enabled;
        }

        @Override public String toString() { return f_110133_ + "[" + enabled + "]"; }
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(String shader) { super("shader[" + shader + "]", NONE, NONE); }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setup, Runnable clear) { super(name, setup, clear); }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String name, int func) {
            // Here 519 disables the depth test and clearing enables it, while the game's shard
            // does nothing for 519 and its clear turns depth testing off.
            super("depth_test[" + name + "]", () -> {
                if (func == 519) RenderSystem.disableDepthTest();
                else { RenderSystem.enableDepthTest(); RenderSystem.depthFunc(func); }
            }, () -> { RenderSystem.enableDepthTest(); RenderSystem.depthFunc(515); });
        }
    }

    public static class CullStateShard extends BooleanStateShard {
        public CullStateShard(boolean cull) { super("cull", NONE, NONE, cull); }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean color, boolean depth) { super("write_mask[color=" + color + ",depth=" + depth + "]", NONE, NONE); }
    }

    public static class LightmapStateShard extends BooleanStateShard {
        public LightmapStateShard(boolean on) { super("lightmap", NONE, NONE, on); }
    }

    public static class OverlayStateShard extends BooleanStateShard {
        public OverlayStateShard(boolean on) { super("overlay", NONE, NONE, on); }
    }

    public static class TexturingStateShard extends RenderStateShard {
        public TexturingStateShard(String name, Runnable setup, Runnable clear) { super(name, setup, clear); }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard(Runnable setup, Runnable clear) { super("texture", setup, clear); }

        protected Optional<ResourceLocation> m_142706_() { // cutoutTexture
            return Optional.empty();
        }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super(NONE, NONE);
            this.texture = texture;
        }

        @Override protected Optional<ResourceLocation> m_142706_() { return Optional.of(texture); }

        @Override public String toString() { return "texture[" + texture + "]"; }
    }
}
