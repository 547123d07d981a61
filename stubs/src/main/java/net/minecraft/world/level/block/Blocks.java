// Stand-in for Minecraft's Blocks (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    /**
     * Destroy time and explosion resistance are both set to the hardness, whereas Minecraft gives
     * many blocks, such as stone or obsidian, far higher resistance, so explosions here clear
     * blocks that Minecraft would keep.
     */
    private static Properties p(float hardness) { return Properties.m_284310_().m_60913_(hardness, hardness); }
    private static Properties soft() { return p(0).m_60910_(); }
    private static Block reg(String id, Block b) { return Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation("minecraft", id), b); }
    private static Block reg(String id, float hardness) { return reg(id, new Block(p(hardness))); }
    private static Block liquid(String id) { Block b = reg(id, new Block(p(100).m_60910_())); b.fluid = id; return b; }
    public static ResourceLocation idOf(Block b) { return BuiltInRegistries.f_256975_.m_7981_(b); } // host

    public static final Block f_50016_ = reg("air", new Block(soft())); // AIR
    public static final Block f_50069_ = reg("stone", 1.5f); // STONE
    public static final Block BEDROCK = reg("bedrock", -1f);
    public static final Block DIRT = reg("dirt", 0.5f);
    public static final Block f_50440_ = reg("grass_block", 0.6f); // GRASS_BLOCK
    public static final Block f_50599_ = reg("podzol", 0.5f); // PODZOL
    public static final Block f_50195_ = reg("mycelium", 0.6f); // MYCELIUM
    public static final Block f_50546_ = reg("coarse_dirt", 0.5f); // COARSE_DIRT
    public static final Block f_50093_ = reg("farmland", 0.6f); // FARMLAND
    public static final Block f_220864_ = reg("mud", 0.5f); // MUD
    public static final Block f_50129_ = reg("clay", 0.6f); // CLAY
    /**
     * Sand is a plain block here and never falls, unlike Minecraft's falling sand.
     */
    public static final Block SAND = reg("sand", 0.5f);
    public static final Block f_152550_ = reg("deepslate", 3f); // DEEPSLATE
    public static final Block f_50470_ = reg("blackstone", 1.5f); // BLACKSTONE
    public static final Block COBBLESTONE = reg("cobblestone", 2f);
    public static final Block SMOOTH_STONE = reg("smooth_stone", 2f);
    public static final Block MOSSY_COBBLESTONE = reg("mossy_cobblestone", 2f);
    public static final Block MOSSY_STONE_BRICKS = reg("mossy_stone_bricks", 1.5f);
    public static final Block f_50134_ = reg("netherrack", 0.4f); // NETHERRACK
    public static final Block f_50450_ = reg("magma_block", 0.5f); // MAGMA_BLOCK
    public static final Block f_50080_ = reg("obsidian", 50f); // OBSIDIAN
    public static final Block f_49990_ = liquid("water"); // WATER
    public static final Block f_49991_ = liquid("lava"); // LAVA
    /**
     * Snow has no layers property and is a single state, unlike Minecraft's one to eight layers.
     */
    public static final Block f_50125_ = reg("snow", new Block(p(0.1f).m_60910_())); // SNOW (layer)
    public static final Block f_50127_ = reg("snow_block", 0.2f); // SNOW_BLOCK
    public static final Block f_50126_ = reg("ice", 0.5f); // ICE
    public static final Block f_50354_ = reg("packed_ice", 0.5f); // PACKED_ICE
    public static final Block f_50568_ = reg("blue_ice", 2.8f); // BLUE_ICE
    public static final Block f_50449_ = reg("frosted_ice", 0.5f); // FROSTED_ICE
    public static final Block f_50056_ = reg("sponge", 0.6f); // SPONGE
    public static final Block f_50057_ = reg("wet_sponge", 0.6f); // WET_SPONGE
    public static final Block f_50133_ = reg("pumpkin", 1f); // PUMPKIN
    public static final Block f_50143_ = reg("carved_pumpkin", new HorizontalDirectionalBlock(p(1))); // CARVED_PUMPKIN
    public static final Block f_50144_ = reg("jack_o_lantern", new HorizontalDirectionalBlock(p(1).m_60953_(s -> 15))); // JACK_O_LANTERN
    public static final Block f_50083_ = reg("fire", new Block(soft().m_60953_(s -> 15))); // FIRE
    public static final Block f_50084_ = reg("soul_fire", new Block(soft().m_60953_(s -> 10))); // SOUL_FIRE
    public static final Block CAMPFIRE = reg("campfire", new CampfireBlock(p(2)));
    public static final Block SOUL_CAMPFIRE = reg("soul_campfire", new CampfireBlock(p(2)));
    public static final Block CANDLE = reg("candle", new CandleBlock(p(0.1f).m_60910_()));
    public static final Block CANDLE_CAKE = reg("candle_cake", new CandleCakeBlock(p(0.5f)));
    public static final Block f_50036_ = reg("dead_bush", new Block(soft())); // DEAD_BUSH
    public static final Block f_50033_ = reg("grass", new Block(soft())); // GRASS
    public static final Block f_50191_ = reg("vine", new Block(soft())); // VINE
    public static final Block f_152475_ = reg("glow_lichen", new Block(soft())); // GLOW_LICHEN
    public static final Block TALL_GRASS = reg("tall_grass", new Block(soft()));
    public static final Block FERN = reg("fern", new Block(soft()));
    public static final Block DANDELION = reg("dandelion", new Block(soft()));
    public static final Block POPPY = reg("poppy", new Block(soft()));
    public static final Block f_50256_ = reg("cauldron", 2f); // CAULDRON
    public static final Block f_152476_ = reg("water_cauldron", new LayeredCauldronBlock(p(2))); // WATER_CAULDRON
    public static final Block f_152478_ = reg("powder_snow_cauldron", new LayeredCauldronBlock(p(2))); // POWDER_SNOW_CAULDRON
    public static final Block f_50719_ = reg("honey_block", 0f); // HONEY_BLOCK
    public static final Block f_50720_ = reg("honeycomb_block", 0.6f); // HONEYCOMB_BLOCK
    public static final Block GLASS = reg("glass", 0.3f);
    /**
     * The pane is a plain, full, solid cube here, not Minecraft's thin connecting pane.
     */
    public static final Block GLASS_PANE = reg("glass_pane", 0.3f);
    public static final Block IRON_BLOCK = reg("iron_block", 5f);
    public static final Block GOLD_BLOCK = reg("gold_block", 3f);
    public static final Block NETHERITE_BLOCK = reg("netherite_block", 50f);
    public static final Block SLIME_BLOCK = reg("slime_block", 0f);
    /**
     * The log has no axis property here.
     */
    public static final Block OAK_LOG = reg("oak_log", 2f);
    public static final Block BAMBOO_PLANKS = reg("bamboo_planks", 2f);
    public static final Block CHEST = reg("chest", new ChestBlock(p(2.5f)));
    public static final Block f_49997_ = reg("coal_ore", 3f); // COAL_ORE
    public static final Block f_152469_ = reg("deepslate_coal_ore", 4.5f); // DEEPSLATE_COAL_ORE
    public static final Block f_49996_ = reg("iron_ore", 3f); // IRON_ORE
    public static final Block f_152468_ = reg("deepslate_iron_ore", 4.5f); // DEEPSLATE_IRON_ORE
    public static final Block f_152505_ = reg("copper_ore", 3f); // COPPER_ORE
    public static final Block f_152506_ = reg("deepslate_copper_ore", 4.5f); // DEEPSLATE_COPPER_ORE
    public static final Block f_49995_ = reg("gold_ore", 3f); // GOLD_ORE
    public static final Block f_152467_ = reg("deepslate_gold_ore", 4.5f); // DEEPSLATE_GOLD_ORE
    public static final Block f_50173_ = reg("redstone_ore", 3f); // REDSTONE_ORE
    public static final Block f_152473_ = reg("deepslate_redstone_ore", 4.5f); // DEEPSLATE_REDSTONE_ORE
    public static final Block f_50059_ = reg("lapis_ore", 3f); // LAPIS_ORE
    public static final Block f_152472_ = reg("deepslate_lapis_ore", 4.5f); // DEEPSLATE_LAPIS_ORE
    public static final Block f_50089_ = reg("diamond_ore", 3f); // DIAMOND_ORE
    public static final Block f_152474_ = reg("deepslate_diamond_ore", 4.5f); // DEEPSLATE_DIAMOND_ORE
    public static final Block f_50264_ = reg("emerald_ore", 3f); // EMERALD_ORE
    public static final Block f_152479_ = reg("deepslate_emerald_ore", 4.5f); // DEEPSLATE_EMERALD_ORE
    public static final Block f_49998_ = reg("nether_gold_ore", 3f); // NETHER_GOLD_ORE
    public static final Block f_50331_ = reg("nether_quartz_ore", 3f); // NETHER_QUARTZ_ORE
    public static final Block f_50722_ = reg("ancient_debris", 30f); // ANCIENT_DEBRIS
    public static final Block f_50142_ = reg("nether_portal", new Block(p(-1).m_60910_())); // NETHER_PORTAL
    public static final Block f_50257_ = reg("end_portal", new Block(p(-1).m_60910_())); // END_PORTAL
    public static final Block f_50258_ = reg("end_portal_frame", -1f); // END_PORTAL_FRAME
    public static final Block f_50273_ = reg("beacon", 3f); // BEACON
    public static final Block f_50085_ = reg("spawner", 5f); // SPAWNER
    public static final Block COPPER_BLOCK = reg("copper_block", 3f);
    public static final Block EXPOSED_COPPER = reg("exposed_copper", 3f);
    public static final Block WEATHERED_COPPER = reg("weathered_copper", 3f);
    public static final Block OXIDIZED_COPPER = reg("oxidized_copper", 3f);
    /**
     * Living coral blocks are plain blocks here and never turn into their dead forms, as
     * Minecraft's do when no water touches them.
     */
    public static final Block TUBE_CORAL_BLOCK = reg("tube_coral_block", 1.5f);
    public static final Block DEAD_TUBE_CORAL_BLOCK = reg("dead_tube_coral_block", 1.5f);
    public static final Block BRAIN_CORAL_BLOCK = reg("brain_coral_block", 1.5f);
    public static final Block DEAD_BRAIN_CORAL_BLOCK = reg("dead_brain_coral_block", 1.5f);

    static {
        WeatheringCopper.NEXT.put(COPPER_BLOCK, EXPOSED_COPPER);
        WeatheringCopper.NEXT.put(EXPOSED_COPPER, WEATHERED_COPPER);
        WeatheringCopper.NEXT.put(WEATHERED_COPPER, OXIDIZED_COPPER);
    }

    public static void bootstrap() {} // host: loads the class (registers every block)
}
