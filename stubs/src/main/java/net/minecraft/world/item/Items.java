// Stand-in for Minecraft's Items (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.item;

import java.lang.reflect.Field;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    private static Item reg(String id, Item i) { return Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("minecraft", id), i); }
    private static Item reg(String id) { return reg(id, new Item(new Item.Properties())); }
    private static Item block(Block b) { return reg(Blocks.idOf(b).m_135815_(), new BlockItem(b, new Item.Properties())); }

    public static final Item f_41852_ = reg("air", new Item(new Item.Properties())); // AIR
    public static final Item f_42413_ = reg("coal"); // COAL
    public static final Item f_42415_ = reg("diamond"); // DIAMOND
    public static final Item f_42416_ = reg("iron_ingot"); // IRON_INGOT
    public static final Item f_42417_ = reg("gold_ingot"); // GOLD_INGOT
    public static final Item f_42418_ = reg("netherite_ingot"); // NETHERITE_INGOT
    public static final Item f_42616_ = reg("emerald"); // EMERALD
    public static final Item STICK = reg("stick");
    public static final Item f_41837_ = block(Blocks.OAK_LOG); // OAK_LOG
    public static final Item f_41904_ = block(Blocks.GLASS); // GLASS
    public static final Item f_41830_ = block(Blocks.SAND); // SAND

    /**
     * Drops come only from this map or the block item, ignoring tool and enchantments, unlike
     * Minecraft's loot tables.
     */
    public static final java.util.Map<Block, Item> ORE_DROPS = java.util.Map.of(Blocks.f_49997_, f_42413_, Blocks.f_152469_, f_42413_,
            Blocks.f_50089_, f_42415_, Blocks.f_152474_, f_42415_, Blocks.f_50264_, f_42616_, Blocks.f_152479_, f_42616_); // host: what an ore drops when broken
    static { // host: a block item for every other solid block the stand-in knows
        try {
            for (Field f : Blocks.class.getFields())
                if (f.get(null) instanceof Block b && b.solid && !Item.f_41373_.containsKey(b)) block(b);
        } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }

    public static void bootstrap() {} // host: loads the class (registers every item)
}
