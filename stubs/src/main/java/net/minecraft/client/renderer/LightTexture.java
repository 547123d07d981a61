// Stand-in for Minecraft's LightTexture (host, not rebuilt): only the members the mod calls.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int f_109886_ = 15728880; // FULL_BRIGHT (block 15, sky 15)
}
