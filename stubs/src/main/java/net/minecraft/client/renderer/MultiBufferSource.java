// Stand-in for Minecraft's MultiBufferSource (host, not rebuilt): a vertex buffer per render type; ending a batch records it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type); // getBuffer

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> open = new LinkedHashMap<>();

        @Override public VertexConsumer m_6299_(RenderType type) {
            // Kept until endBatch; the game flushes on type change.
            return open.computeIfAbsent(type, t -> new BufferBuilder());
        }

        public void m_109911_() { // endBatch
            new ArrayList<>(open.keySet()).forEach(this::m_109912_);
        }

        public void m_109912_(RenderType type) { // endBatch
            BufferBuilder b = open.remove(type);
            if (b != null) RenderRecorder.draw(type, b);
        }
    }
}
