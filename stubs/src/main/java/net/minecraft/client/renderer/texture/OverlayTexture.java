// Stand-in for Minecraft's OverlayTexture (host, not rebuilt): only the members the mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = 10 << 16; // NO_OVERLAY (u 0, v 10)
}
