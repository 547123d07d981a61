// Stand-in for Minecraft's ChestMenu (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    public ChestMenu(int id, Inventory inv, Container container, int rows) {
        super(id);
        this.container = container;
        for (int i = 0; i < rows * 9; i++) m_38897_(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        // Player slots follow inventory order here, while Minecraft adds slots 9 to 35 first and
        // then the hotbar.
        for (int i = 0; i < 36; i++) m_38897_(new Slot(inv, i, 8 + i % 9 * 18, 103 + i / 9 * 18));
    }
    public static ChestMenu m_39237_(int id, Inventory inv, Container container) { return new ChestMenu(id, inv, container, 3); } // threeRows
}
