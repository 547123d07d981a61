// Stand-in for Minecraft's ChestBlockEntity (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items = new ItemStack[27];
    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.CHEST, pos, state); Arrays.fill(items, ItemStack.f_41583_); }
    @Override public int m_6643_() { return items.length; }
    @Override public ItemStack m_8020_(int slot) { return items[slot]; }
    @Override public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }
    /**
     * Empty, unlike Minecraft's setChanged.
     */
    @Override public void m_6596_() {}
    @Override public void m_142466_(CompoundTag tag) {
        Arrays.fill(items, ItemStack.f_41583_);
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            // Minecraft skips saved slots outside the inventory; here a slot of 27 or more throws
            // ArrayIndexOutOfBoundsException.
            items[e.m_128445_("Slot") & 255] = ItemStack.m_41712_(e);
        }
    }
    @Override protected void m_183515_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.length; i++) if (!items[i].m_41619_()) {
            CompoundTag e = new CompoundTag();
            e.m_128344_("Slot", (byte) i);
            list.add(items[i].m_41739_(e));
        }
        tag.m_128365_("Items", list);
    }
}
