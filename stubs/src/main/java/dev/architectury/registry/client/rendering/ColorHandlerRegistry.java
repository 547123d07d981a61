// Stand-in for Architectury's ColorHandlerRegistry (host, not rebuilt): item tints go to the client's ItemColors.
package dev.architectury.registry.client.rendering;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.world.level.ItemLike;

public final class ColorHandlerRegistry {
    /** Host-only: the item colours of the client (the stand-in Minecraft reads these). */
    public static final ItemColors ITEM_COLORS = new ItemColors();

    private ColorHandlerRegistry() {}

    @SafeVarargs
    public static void registerItemColors(ItemColor color, Supplier<? extends ItemLike>... items) {
        ITEM_COLORS.register(color, List.of(items));
    }

    public static void registerItemColors(ItemColor color, ItemLike... items) {
        ITEM_COLORS.register(color, Arrays.stream(items).<Supplier<? extends ItemLike>>map(i -> () -> i).toList());
    }
}
