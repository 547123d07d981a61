// Stand-in for Minecraft's BlockEntityRendererProvider (host, not rebuilt): only the members the mod calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> m_173570_(Context context); // create

    class Context {
        private final ItemRenderer itemRenderer;

        public Context(ItemRenderer itemRenderer) { this.itemRenderer = itemRenderer; }

        public ItemRenderer m_234447_() { return itemRenderer; } // getItemRenderer
    }
}
