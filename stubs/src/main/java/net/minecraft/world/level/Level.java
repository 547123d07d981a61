// Stand-in for Minecraft's Level (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level implements BlockAndTintGetter {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld")); // OVERWORLD
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_nether")); // NETHER
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_end")); // END
    public static final int FLAT_TOP = 63; // host: default world is stone up to this y, air above

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    public final boolean f_46443_; // isClientSide
    public final RandomSource f_46441_ = RandomSource.m_216335_(0L); // random
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final WorldBorder border = new WorldBorder();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime, dayTime;
    public BlockPos spawnPos = new BlockPos(0, FLAT_TOP + 1, 0); // host: shared spawn
    public final List<String> recorded = new ArrayList<>(); // host: sounds, particles and explosions, in order

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.dimensionType = dimension == f_46429_ ? DimensionType.NETHER : dimension == f_46430_ ? DimensionType.END : DimensionType.OVERWORLD;
    }

    public ResourceKey<Level> m_46472_() { return dimension; } // dimension
    public DimensionType m_6042_() { return dimensionType; } // dimensionType
    public boolean m_5776_() { return f_46443_; } // isClientSide
    public MinecraftServer m_7654_() { return null; } // getServer (ServerLevel overrides)
    public RegistryAccess m_9598_() { return RegistryAccess.INSTANCE; } // registryAccess
    public RandomSource m_213780_() { return f_46441_; } // getRandom
    public WorldBorder m_6857_() { return border; } // getWorldBorder
    public DamageSources m_269111_() { return damageSources; } // damageSources
    public BlockPos m_220360_() { return spawnPos; } // getSharedSpawnPos
    public int m_5736_() { return FLAT_TOP; } // getSeaLevel
    @Override public int m_141937_() { return dimensionType.f_156647_(); } // getMinBuildHeight
    @Override public int m_141928_() { return dimensionType.f_156648_(); } // getHeight
    public boolean m_151570_(BlockPos p) { return p.m_123342_() < m_141937_() || p.m_123342_() >= m_151558_(); } // isOutsideBuildHeight

    // ---- time
    public long m_46467_() { return gameTime; } // getGameTime
    public long m_46468_() { return dayTime; } // getDayTime
    public void m_8615_(long t) { dayTime = t; } // setDayTime
    public void setGameTime(long t) { gameTime = t; } // host

    // ---- blocks
    private static long key(int x, int y, int z) { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL); }
    /**
     * Positions that were never set read as stone from the minimum build height up to y 63, and as
     * air above that, in every dimension; Minecraft instead reads stored chunk contents.
     */
    private BlockState flat(int y) { return y >= m_141937_() && y <= FLAT_TOP ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_(); }

    @Override public BlockState m_8055_(BlockPos p) { // getBlockState
        // Outside the build height this gives plain air, where Minecraft gives void air.
        if (m_151570_(p)) return Blocks.f_50016_.m_49966_();
        BlockState s = blocks.get(key(p.m_123341_(), p.m_123342_(), p.m_123343_()));
        return s != null ? s : flat(p.m_123342_());
    }
    @Override public FluidState m_6425_(BlockPos p) { return m_8055_(p).m_60819_(); } // getFluidState
    public boolean m_7731_(BlockPos p, BlockState state, int flags) { // setBlock
        if (m_151570_(p)) return false;
        BlockState old = m_8055_(p);
        if (old == state) return false;
        blocks.put(key(p.m_123341_(), p.m_123342_(), p.m_123343_()), state);
        BlockPos ip = p.m_7949_();
        BlockEntity be = blockEntities.get(ip);
        if (be != null && old.m_60734_() != state.m_60734_()) { be.m_7651_(); blockEntities.remove(ip); be = null; }
        if (be != null) be.m_155250_(state);
        else if (state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity nbe = eb.m_142194_(ip, state);
            if (nbe != null) m_151523_(nbe);
        }
        // Only flag bit 1 has an effect here, and it triggers neighbour updates; no light,
        // heightmap or client update happens, unlike Minecraft's setBlock.
        if ((flags & 1) != 0 && !f_46443_)
            for (Direction d : Direction.values()) {
                BlockPos n = ip.m_121945_(d);
                BlockState ns = m_8055_(n);
                ns.m_60734_().m_6861_(ns, this, n, state.m_60734_(), ip, false);
            }
        return true;
    }
    public void m_7260_(BlockPos p, BlockState old, BlockState now, int flags) {} // sendBlockUpdated (no clients to tell)
    public boolean m_46597_(BlockPos p, BlockState state) { return m_7731_(p, state, 3); } // setBlockAndUpdate
    public boolean m_46961_(BlockPos p, boolean drop) { // destroyBlock
        BlockState old = m_8055_(p);
        if (old.m_60795_()) return false;
        // Drops are one item, taken from Items.ORE_DROPS or else the block's own item, rather than
        // a loot table roll, and no break effect is recorded.
        if (drop && !f_46443_) {
            ItemStack stack = new ItemStack(Items.ORE_DROPS.getOrDefault(old.m_60734_(), old.m_60734_().m_5456_()));
            if (!stack.m_41619_()) m_7967_(new ItemEntity(this, p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5, stack));
        }
        // A block holding any fluid leaves water behind, where Minecraft leaves the block form of
        // that same fluid.
        return m_7731_(p, old.m_60819_().m_76178_() ? Blocks.f_50016_.m_49966_() : Blocks.f_49990_.m_49966_(), 3);
    }
    /**
     * The heightmap type is ignored, so fluid blocks count as surface even for types such as
     * OCEAN_FLOOR that skip them in Minecraft.
     */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos p) { // getHeightmapPos: first free block above the highest solid one
        int y = m_151558_() - 1;
        while (y >= m_141937_() && m_8055_(new BlockPos(p.m_123341_(), y, p.m_123343_())).m_60795_()) y--;
        return new BlockPos(p.m_123341_(), y + 1, p.m_123343_());
    }

    // ---- block entities
    @Override public BlockEntity m_7702_(BlockPos p) { return blockEntities.get(p.m_7949_()); } // getBlockEntity
    public void m_151523_(BlockEntity be) { be.m_142339_(this); blockEntities.put(be.m_58899_(), be); } // setBlockEntity
    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; } // host: all block entities
    /**
     * Each call builds a new LevelChunk instead of returning the loaded chunk object.
     */
    public LevelChunk m_6325_(int x, int z) { return new LevelChunk(this, new ChunkPos(x, z)); } // getChunk
    public ChunkAccess m_6522_(int x, int z, ChunkStatus status, boolean load) { return m_6325_(x, z); } // getChunk

    // ---- entities
    public List<Entity> entityList() { return entities; } // host: live list, players included
    /**
     * The same object added twice is kept once and the call still returns true; no duplicate UUID
     * check is made as on a Minecraft server.
     */
    public boolean m_7967_(Entity e) { // addFreshEntity
        e.setLevel(this);
        if (!entities.contains(e)) entities.add(e);
        return true;
    }
    public void addPlayer(Player p) { m_7967_(p); } // host
    public void removeEntityNow(Entity e) { entities.remove(e); } // host
    public List<? extends Player> m_6907_() { // players
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }
    public Player m_46003_(UUID id) { // getPlayerByUUID
        for (Entity e : entities) if (e instanceof Player p && p.m_20148_().equals(id)) return p;
        return null;
    }
    public Entity m_8791_(UUID id) { // getEntity (by UUID)
        for (Entity e : entities) if (!e.m_213877_() && e.m_20148_().equals(id)) return e;
        return null;
    }
    public Entity m_6815_(int id) { // getEntity (by network id)
        for (Entity e : entities) if (e.m_19879_() == id) return e;
        return null;
    }
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { // getEntities
        List<Entity> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities))
            if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        return out;
    }
    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) { // getEntitiesOfClass
        List<T> out = new ArrayList<>();
        for (Entity e : m_6249_(null, box, cls::isInstance)) if (filter.test(cls.cast(e))) out.add(cls.cast(e));
        return out;
    }
    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> true); } // getEntitiesOfClass
    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) { // getEntities (all)
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) {
            T t = e.m_213877_() ? null : test.m_141992_(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    // ---- ticking (host)
    public void tick() { // host: time +1, then every entity ticks
        gameTime++;
        dayTime++;
        tickEntities();
    }
    public void tickEntities() { // host: non-players m_8119_(), players through Player.tickPlayer(); removed entities dropped
        for (Entity e : List.copyOf(entities)) {
            if (e.m_213877_() || e.m_9236_() != this) continue;
            if (e instanceof Player p) p.tickPlayer(); else e.m_8119_();
        }
        entities.removeIf(e -> e.m_213877_() || e.m_9236_() != this);
    }

    // ---- ray casts
    public BlockHitResult m_45547_(ClipContext ctx) { // clip: walks the blocks the segment crosses, first hit wins
        Vec3 a = ctx.from, b = ctx.to;
        double dx = b.f_82479_ - a.f_82479_, dy = b.f_82480_ - a.f_82480_, dz = b.f_82481_ - a.f_82481_;
        int x = (int) Math.floor(a.f_82479_), y = (int) Math.floor(a.f_82480_), z = (int) Math.floor(a.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy, tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - frac(a.f_82479_) : frac(a.f_82479_));
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - frac(a.f_82480_) : frac(a.f_82480_));
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - frac(a.f_82481_) : frac(a.f_82481_));
        double t = 0;
        Direction face = Direction.UP;
        while (t <= 1) {
            BlockPos p = new BlockPos(x, y, z);
            if (hits(m_8055_(p), ctx)) return new BlockHitResult(new Vec3(a.f_82479_ + dx * t, a.f_82480_ + dy * t, a.f_82481_ + dz * t), face, p, false);
            if (tx <= ty && tx <= tz) { t = tx; tx += tdx; x += sx; face = sx > 0 ? Direction.WEST : Direction.EAST; }
            else if (ty <= tz) { t = ty; ty += tdy; y += sy; face = sy > 0 ? Direction.DOWN : Direction.UP; }
            else { t = tz; tz += tdz; z += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH; }
        }
        Direction miss = Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) >= Math.abs(dz) ? (dx > 0 ? Direction.WEST : Direction.EAST)
                : Math.abs(dy) >= Math.abs(dz) ? (dy > 0 ? Direction.DOWN : Direction.UP) : (dz > 0 ? Direction.NORTH : Direction.SOUTH);
        return BlockHitResult.m_82426_(b, miss, BlockPos.m_274446_(b));
    }
    private static double frac(double v) { return v - Math.floor(v); }
    private static boolean hits(BlockState s, ClipContext ctx) {
        FluidState f = s.m_60819_();
        if (!f.m_76178_() && s.m_60734_().fluid != null)
            return ctx.fluid == ClipContext.Fluid.ANY || ctx.fluid == ClipContext.Fluid.SOURCE_ONLY && f.m_76170_()
                    || ctx.fluid == ClipContext.Fluid.WATER && "water".equals(f.fluidName());
        if (s.m_60795_()) return false;
        return ctx.block == ClipContext.Block.COLLIDER ? s.m_60734_().solid : true;
    }

    // ---- explosions, sounds, particles
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) { // explode
        recorded.add(String.format("explosion %.1f %.1f %.1f r=%.1f", x, y, z, radius));
        Explosion ex = new Explosion(this, source, x, y, z, radius);
        if (f_46443_) return ex;
        // Blocks are removed by a plain sphere test with no rays and no drops, and BLOCK, MOB and
        // TNT all break blocks alike, unlike Minecraft's explosion.
        if (interaction != ExplosionInteraction.NONE) {
            int r = (int) Math.ceil(radius);
            for (int i = -r; i <= r; i++) for (int j = -r; j <= r; j++) for (int k = -r; k <= r; k++) {
                BlockPos p = BlockPos.m_274561_(x + i, y + j, z + k);
                double d = Math.sqrt(Math.pow(p.m_123341_() + 0.5 - x, 2) + Math.pow(p.m_123342_() + 0.5 - y, 2) + Math.pow(p.m_123343_() + 0.5 - z, 2));
                BlockState s = m_8055_(p);
                Block blk = s.m_60734_();
                if (d > radius || s.m_60795_() || blk.properties.destroyTime < 0 || blk.properties.explosionResistance >= radius * 4) continue;
                ex.cleared.add(p);
                m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        double reach = radius * 2;
        DamageSource src = damageSources.explosion(source);
        for (Entity e : m_6249_(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> true)) {
            // Exposure counts as full, so blocks never shield an entity, whereas Minecraft scales
            // impact by how much of the entity the blast can see.
            double d = Math.sqrt(e.m_20275_(x, y, z)) / reach;
            if (d > 1) continue;
            double impact = 1 - d;
            e.m_6469_(src, (float) ((impact * impact + impact) / 2 * 7 * reach + 1));
            Vec3 push = e.m_20182_().m_82492_(x, y, z).m_82541_().m_82490_(impact);
            e.m_20256_(e.m_20184_().m_82549_(push));
        }
        return ex;
    }
    public void m_5594_(Player except, BlockPos p, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        m_6263_(except, p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5, sound, source, volume, pitch);
    }
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        recorded.add(String.format("sound %s %.1f %.1f %.1f vol=%.2f pitch=%.2f", sound, x, y, z, volume, pitch));
    }
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { // addParticle
        recorded.add(String.format("particle %s %.2f %.2f %.2f", particle, x, y, z));
    }

    // ---- lighting/tint (flat, full light)
    @Override public float m_7717_(Direction direction, boolean shade) { return 1f; }
    @Override public LevelLightEngine m_5518_() { return LevelLightEngine.FULL_BRIGHT; }
    /**
     * Tint is always white, ignoring biome colours and the resolver.
     */
    @Override public int m_6171_(BlockPos pos, ColorResolver resolver) { return 0xFFFFFF; }

    @Override public String toString() { return "Level[" + dimension.m_135782_() + "]"; }
}
