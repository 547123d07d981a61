/*
 * Wraps another VertexConsumer and passes each call through to it, except the colour call with
 * four ints, which writes the current X-ray tint from XRayVisionHandler instead. reset swaps the
 * delegate and returns this, so one instance can be reused for many buffers. It must be called
 * before any other method, because delegate starts out null.
 */
package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class TintingVertexConsumer implements VertexConsumer {
    private VertexConsumer delegate;

    public TintingVertexConsumer reset(VertexConsumer delegate) {
        this.delegate = delegate;
        return this;
    }

    // Ignores the incoming colour and writes the X-ray tint instead.
    @Override public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        // Each float component is scaled to 0 to 255 and truncated, so 0.5 becomes 127; it is read
        // again on every vertex, so a tint change takes effect at once.
        delegate.m_6122_(
                (int)(XRayVisionHandler.getRed()     * 255.0F),
                (int)(XRayVisionHandler.getGreen()   * 255.0F),
                (int)(XRayVisionHandler.getBlue()    * 255.0F),
                (int)(XRayVisionHandler.getOpacity() * 255.0F));
        return this;
    }
    /**
     * Returning this rather than the delegate's result keeps chained calls on the wrapper, so
     * their colour is still replaced.
     */
    @Override public VertexConsumer m_5483_(double x, double y, double z) { delegate.m_5483_(x, y, z); return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { delegate.m_7421_(u, v); return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { delegate.m_7122_(u, v); return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { delegate.m_7120_(u, v); return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { delegate.m_5601_(x, y, z); return this; }
    @Override public void m_5752_() { delegate.m_5752_(); }
    @Override public void m_7404_(int red, int green, int blue, int alpha) { delegate.m_7404_(red, green, blue, alpha); }
    @Override public void m_141991_() { delegate.m_141991_(); }
}
