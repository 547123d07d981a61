// Stand-in for Minecraft's EntityRendererProvider (host, not rebuilt): only the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context); // create

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final ItemRenderer itemRenderer;

        public Context(EntityRenderDispatcher dispatcher, ItemRenderer itemRenderer) {
            this.dispatcher = dispatcher;
            this.itemRenderer = itemRenderer;
        }

        public ItemRenderer m_174025_() { return itemRenderer; } // getItemRenderer
        public EntityRenderDispatcher dispatcher() { return dispatcher; } // host-only
    }
}
