// Stand-in for Palladium's SizeUtil (host, not rebuilt): model scales from a size mod; none is installed here, so 1.
package net.threetag.palladium.util;

import net.minecraft.world.entity.Entity;

public class SizeUtil {
    private static final SizeUtil INSTANCE = new SizeUtil();

    public static SizeUtil getInstance() { return INSTANCE; }

    public float getModelWidthScale(Entity entity, float partialTick) { return 1F; }
    public float getModelHeightScale(Entity entity, float partialTick) { return 1F; }
}
