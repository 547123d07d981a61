// Stand-in for Minecraft's ItemColors (host, not rebuilt): item tints registered per item (items resolved when asked).
package net.minecraft.client.color.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class ItemColors {
    private final List<Map.Entry<Supplier<? extends ItemLike>, ItemColor>> colors = new ArrayList<>();

    /** Host-only: tint these items (suppliers, read when a colour is asked for). */
    public void register(ItemColor color, List<Supplier<? extends ItemLike>> items) {
        for (Supplier<? extends ItemLike> item : items) colors.add(Map.entry(item, color));
    }

    public int m_92676_(ItemStack stack, int tintIndex) { // getColor
        for (Map.Entry<Supplier<? extends ItemLike>, ItemColor> e : colors)
            if (e.getKey().get().m_5456_() == stack.m_41720_()) return e.getValue().m_92671_(stack, tintIndex);
        return -1;
    }
}
