// Stand-in for Minecraft's FluidState (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(null, false); // host: no fluid
    private final String fluid; // "water" / "lava"
    private final boolean source;
    public FluidState(String fluid, boolean source) { this.fluid = fluid; this.source = source; }
    public boolean m_76178_() { return fluid == null; } // isEmpty
    public boolean m_76170_() { return source; } // isSource
    public String fluidName() { return fluid; } // host: which fluid
}
