// Stand-in for Minecraft's BuiltInRegistries (host, not rebuilt): the registries the mod reads, and every
// other registry by its key (host-only registryOf/byKey, e.g. for DeferredRegister and damage types).
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> BY_KEY = new ConcurrentHashMap<>();
    /** Host: classes whose static init registers the host's values; loaded on the first registry lookup. */
    public static final String[] BOOTSTRAP = {
            "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items", "net.minecraft.world.effect.MobEffects",
            "net.minecraft.world.entity.EntityType", "net.minecraft.world.entity.ai.attributes.Attributes",
            "net.minecraft.world.damagesource.DamageTypes", "net.minecraft.world.level.block.entity.BlockEntityType",
            "net.minecraft.sounds.SoundEvents", "net.minecraft.core.particles.ParticleTypes"};
    private static volatile boolean booted;

    private BuiltInRegistries() {}

    public static final Registry<Block> f_256975_ = registryOf(Registries.f_256747_); // BLOCK
    public static final Registry<Item> f_257033_ = registryOf(Registries.f_256913_); // ITEM
    public static final Registry<MobEffect> f_256974_ = registryOf(Registries.f_256929_); // MOB_EFFECT
    public static final Registry<SoundEvent> f_256894_ = registryOf(Registries.f_256840_); // SOUND_EVENT
    public static final Registry<EntityType<?>> f_256780_ = registryOf(Registries.f_256939_); // ENTITY_TYPE
    public static final Registry<ParticleType<?>> f_257034_ = registryOf(Registries.f_256890_); // PARTICLE_TYPE

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registryOf(ResourceKey<? extends Registry<T>> key) { // host: the one registry of that key
        // An unknown key gets a new empty registry here, whereas Minecraft's root registry gives
        // null for a key it does not hold.
        return (Registry<T>) BY_KEY.computeIfAbsent(key.m_135782_(), k -> new Registry<>(key));
    }

    public static Registry<?> byKey(ResourceKey<? extends Registry<?>> key) { // host: same as registryOf
        return BY_KEY.computeIfAbsent(key.m_135782_(), k -> new Registry<>(cast(key)));
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<? extends Registry<T>> cast(ResourceKey<?> key) { return (ResourceKey<? extends Registry<T>>) key; }

    public static void bootstrap() { // host: loads the BOOTSTRAP classes once (absent ones are skipped)
        if (booted) return;
        booted = true;
        for (String name : BOOTSTRAP) {
            try { Class.forName(name, true, BuiltInRegistries.class.getClassLoader()); } catch (ClassNotFoundException ignored) { }
        }
    }
}
