// Stand-in for Minecraft's EntityType (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final String name;
    public final List<Supplier<Attribute>> extraAttributes = new ArrayList<>(); // host: attributes added to this type (registerModification)

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dims, boolean fireImmune, String name) {
        this.factory = factory; this.category = category; this.dimensions = dims; this.fireImmune = fireImmune; this.name = name;
    }

    public static Registry<EntityType<?>> registry() { return BuiltInRegistries.registryOf(Registries.f_256939_); } // host
    private static <T extends Entity> EntityType<T> reg(String id, Builder<T> b) {
        return Registry.m_122965_(registry(), new ResourceLocation("minecraft", id), b.m_20712_(id));
    }

    public static final EntityType<Player> f_20532_ = reg("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6f, 1.8f)); // PLAYER
    public static final EntityType<LightningBolt> f_20465_ = reg("lightning_bolt", Builder.m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0f, 0f)); // LIGHTNING_BOLT
    public static final EntityType<ItemEntity> f_20461_ = reg("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f)); // ITEM
    public static final EntityType<Zombie> ZOMBIE = reg("zombie", Builder.m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f));
    public static final EntityType<Creeper> CREEPER = reg("creeper", Builder.m_20704_(Creeper::new, MobCategory.MONSTER).m_20699_(0.6f, 1.7f));
    public static final EntityType<Blaze> BLAZE = reg("blaze", Builder.m_20704_(Blaze::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f).m_20719_());
    public static final EntityType<Ghast> GHAST = reg("ghast", Builder.m_20704_(Ghast::new, MobCategory.MONSTER).m_20699_(4f, 4f).m_20719_());
    public static final EntityType<Villager> VILLAGER = reg("villager", Builder.m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6f, 1.95f));
    public static final EntityType<IronGolem> IRON_GOLEM = reg("iron_golem", Builder.m_20704_(IronGolem::new, MobCategory.MISC).m_20699_(1.4f, 2.7f));
    public static final EntityType<SnowGolem> SNOW_GOLEM = reg("snow_golem", Builder.m_20704_(SnowGolem::new, MobCategory.MISC).m_20699_(0.7f, 1.9f));
    public static final EntityType<Wolf> WOLF = reg("wolf", Builder.m_20704_(Wolf::new, MobCategory.CREATURE).m_20699_(0.6f, 0.85f));
    public static final EntityType<Pig> PIG = reg("pig", Builder.m_20704_(Pig::new, MobCategory.CREATURE).m_20699_(0.9f, 0.9f));
    public static final EntityType<EnderDragon> ENDER_DRAGON = reg("ender_dragon", Builder.m_20704_(EnderDragon::new, MobCategory.MONSTER).m_20699_(16f, 8f).m_20719_());
    public static final EntityType<WitherBoss> WITHER = reg("wither", Builder.m_20704_(WitherBoss::new, MobCategory.MONSTER).m_20699_(0.9f, 3.5f).m_20719_());

    public static void bootstrap() {} // host: loads the class (registers every type)

    /**
     * There is no feature-flag check here; the game's create returns null for a type that is not
     * enabled in the level.
     */
    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); } // create
    public EntityDimensions m_20680_() { return dimensions; } // getDimensions
    public String m_20675_() { // getDescriptionId
        ResourceLocation id = registry().m_7981_(this);
        return id == null ? "entity." + name : "entity." + id.m_135827_() + "." + id.m_135815_();
    }
    @Override public String toString() { return name; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level); // create
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dims = EntityDimensions.m_20395_(0.6f, 1.8f);
        private boolean fireImmune;
        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); } // of
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { return new Builder<>(null, category); } // createNothing
        public Builder<T> m_20699_(float w, float h) { dims = EntityDimensions.m_20395_(w, h); return this; } // sized
        /**
         * The range is ignored, unlike the game, which stores it as the type's client tracking
         * range.
         */
        public Builder<T> m_20702_(int range) { return this; } // clientTrackingRange
        /**
         * The interval is ignored, unlike the game, which stores it as how often the entity's
         * updates are sent.
         */
        public Builder<T> m_20717_(int interval) { return this; } // updateInterval
        public Builder<T> m_20719_() { fireImmune = true; return this; } // fireImmune
        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, category, dims, fireImmune, name); } // build
    }
}
