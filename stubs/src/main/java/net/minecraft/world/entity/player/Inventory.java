// Stand-in for Minecraft's Inventory (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = Arrays.asList(filled(36)); // items
    public final List<ItemStack> f_35975_ = Arrays.asList(filled(4)); // armor
    public final List<ItemStack> f_35976_ = Arrays.asList(filled(1)); // offhand
    public int f_35977_; // selected
    public final Player f_35978_; // player

    public Inventory(Player player) { f_35978_ = player; }
    private static ItemStack[] filled(int n) { ItemStack[] a = new ItemStack[n]; Arrays.fill(a, ItemStack.f_41583_); return a; }

    public ItemStack m_36056_() { return f_35974_.get(f_35977_); } // getSelected
    @Override public int m_6643_() { return 41; }
    private List<ItemStack> part(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_; }
    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : 0; }
    @Override public ItemStack m_8020_(int slot) { return part(slot).get(index(slot)); }
    @Override public void m_6836_(int slot, ItemStack stack) { part(slot).set(index(slot), stack); }
    /**
     * Returns true only when the whole stack went in. Minecraft's add returns true once any part
     * went in, and for a creative player it takes all of it.
     */
    public boolean m_36054_(ItemStack stack) { // add: merges into like stacks, then empty slots; true once all of it went in
        if (stack.m_41619_()) return false;
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            ItemStack s = f_35974_.get(i);
            if (!s.m_41619_() && ItemStack.m_150942_(s, stack) && s.m_41613_() < s.m_41741_()) {
                int n = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                s.m_41769_(n); stack.m_41774_(n);
            }
        }
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                int n = Math.min(stack.m_41613_(), stack.m_41741_());
                ItemStack put = stack.m_41777_();
                put.m_41764_(n);
                f_35974_.set(i, put);
                stack.m_41774_(n);
            }
        }
        return stack.m_41619_();
    }
    public int m_36030_(ItemStack stack) { // findSlotMatchingItem
        for (int i = 0; i < 36; i++) if (!f_35974_.get(i).m_41619_() && ItemStack.m_150942_(f_35974_.get(i), stack)) return i;
        return -1;
    }
}
