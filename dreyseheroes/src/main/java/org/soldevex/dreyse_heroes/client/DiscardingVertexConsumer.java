/*
 * A VertexConsumer that drops everything written to it: each setter returns this so call chains
 * keep going, and every void method does nothing. The single INSTANCE can be shared because the
 * object holds no state.
 */
package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class DiscardingVertexConsumer implements VertexConsumer {

    public static final DiscardingVertexConsumer INSTANCE = new DiscardingVertexConsumer();

    /**
     * The private constructor keeps INSTANCE the only instance.
     */
    private DiscardingVertexConsumer() {}

    /**
     * Returning this, not null, lets callers chain further calls just as they would with a real
     * consumer.
     */
    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a)    { return this; }
    @Override public VertexConsumer m_7421_(float u, float v)              { return this; }
    @Override public VertexConsumer m_7122_(int u, int v)                  { return this; }
    @Override public VertexConsumer m_7120_(int u, int v)                  { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z)     { return this; }
    @Override public void m_5752_()                                        {}
    @Override public void m_7404_(int r, int g, int b, int a)              {}
    @Override public void m_141991_()                                      {}
}
