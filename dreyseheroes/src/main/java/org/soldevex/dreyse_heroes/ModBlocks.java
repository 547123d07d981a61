/*
 * Registers the kryptonite blocks, the Mjolnir block and the mod's items under dreyse_heroes,
 * using two deferred registers that init fills in order. The kryptonite ores and block get
 * matching BlockItems whose factories look up their block suppliers. The Mjolnir block and item
 * are separate entries with different classes, and the item's id is mjolnr. A block tag key for
 * Mjolnir is also declared; it only names the tag, and its contents come from data.
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

import org.soldevex.dreyse_heroes.mjolnir.MjolnirBlock;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirItem;

public class ModBlocks {
    
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create("dreyse_heroes", Registries.f_256747_);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create("dreyse_heroes", Registries.f_256913_);
    
    /**
     * The three kryptonite blocks share one property chain and differ only in map colour, the two
     * floats, the sound and the value their lambda returns. The lambda ignores its state, so it
     * gives 7 for every state here.
     */
    public static final RegistrySupplier<Block> KRYPTONITE_ORE = BLOCKS.register(
            "kryptonite_ore", () -> new Block(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283947_)
                            .m_60999_()
                            .m_60913_(3.0F, 3.0F)
                            .m_60918_(SoundType.f_56742_)
                            .m_60953_(state -> 7)
            )
    );
    
    public static final RegistrySupplier<Block> DEEPSLATE_KRYPTONITE_ORE = BLOCKS.register(
            "deepslate_kryptonite_ore", () -> new Block(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283875_)
                            .m_60999_()
                            .m_60913_(4.5F, 3.0F)
                            .m_60918_(SoundType.f_154677_)
                            .m_60953_(state -> 7)
            )
    );
    
    /**
     * Its lambda returns 10, against 7 for both ores.
     */
    public static final RegistrySupplier<Block> KRYPTONITE_BLOCK = BLOCKS.register(
            "kryptonite_block", () -> new Block(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283812_)
                            .m_60999_()
                            .m_60913_(5.0F, 6.0F)
                            .m_60918_(SoundType.f_154654_)
                            .m_60953_(state -> 10)
            )
    );
    
    /**
     * PushReaction.BLOCK stops pistons from moving it; its item form is the separate MJOLNIR entry
     * built from MjolnirItem, not a BlockItem.
     */
    public static final RegistrySupplier<Block> MJOLNIR_BLOCK = BLOCKS.register(
            "mjolnir_block", () -> new MjolnirBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60913_(-1.0F, 3_600_000.0F)
                            .m_60918_(SoundType.f_56749_)
                            .m_60955_()
                            .m_222994_()
                            .m_278166_(PushReaction.BLOCK)
            )
    );
    
    // Block tag of blocks Mjolnir treats as valuable.
    public static final TagKey<Block> MJOLNIR_VALUABLE_DROPS = TagKey.m_203882_(
            Registries.f_256747_, new ResourceLocation("dreyse_heroes", "mjolnir_valuable"));
    
    public static final RegistrySupplier<Item> KRYPTONITE = ITEMS.register(
            "kryptonite", () -> new Item(new Item.Properties())
    );
    
    /**
     * The item id repeats the block id kryptonite_ore, since items and blocks live in separate
     * registries; get() on the block supplier runs only when this item is built.
     */
    public static final RegistrySupplier<Item> KRYPTONITE_ORE_ITEM = ITEMS.register(
            "kryptonite_ore", () -> new BlockItem(KRYPTONITE_ORE.get(), new Item.Properties())
    );
    
    public static final RegistrySupplier<Item> DEEPSLATE_KRYPTONITE_ORE_ITEM = ITEMS.register(
            "deepslate_kryptonite_ore", () -> new BlockItem(DEEPSLATE_KRYPTONITE_ORE.get(), new Item.Properties())
    );
    
    public static final RegistrySupplier<Item> KRYPTONITE_BLOCK_ITEM = ITEMS.register(
            "kryptonite_block", () -> new BlockItem(KRYPTONITE_BLOCK.get(), new Item.Properties())
    );
    
    /**
     * Uses its own class, PlatinumKryptoniteItem, and passes 1 to m_41487_, as the Mjolnir item
     * does.
     */
    public static final RegistrySupplier<Item> PLATINUM_KRYPTONITE = ITEMS.register(
            "platinum_kryptonite", () -> new PlatinumKryptoniteItem(new Item.Properties().m_41487_(1))
    );
    
    public static final RegistrySupplier<Item> KRYPTONIAN_PLATING = ITEMS.register(
            "kryptonian_plating", () -> new Item(new Item.Properties())
    );
    
    public static final RegistrySupplier<Item> KRYPTONIAN_EMBLEM = ITEMS.register(
            "kryptonian_emblem", () -> new Item(new Item.Properties())
    );
    
    public static final RegistrySupplier<Item> KINGDOM_COME_EMBLEM = ITEMS.register(
            "kingdom_come_emblem", () -> new Item(new Item.Properties())
    );
    
    public static final RegistrySupplier<Item> VILTRUMITE_EMBLEM = ITEMS.register(
            "viltrumite_emblem", () -> new Item(new Item.Properties())
    );
    
    // The item form of Mjolnir (see MjolnirItem).
    public static final RegistrySupplier<Item> MJOLNIR = ITEMS.register(
            "mjolnr", () -> new MjolnirItem(new Item.Properties().m_41487_(1).m_41486_())
    );
    
    /**
     * Registers blocks before items, the order the BlockItem factories rely on, since they call
     * get() on block suppliers.
     */
    public static void init() {
        BLOCKS.register();
        ITEMS.register();
    }
}
