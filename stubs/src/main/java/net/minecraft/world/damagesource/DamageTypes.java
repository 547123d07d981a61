// Stand-in for Minecraft's DamageTypes (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    public static Registry<DamageType> registry() { return BuiltInRegistries.registryOf(Registries.f_268580_); } // host
    /**
     * Registers each type into a built-in registry as the constants initialize, whereas the game's
     * DamageTypes holds only keys and loads the types from data.
     */
    private static ResourceKey<DamageType> reg(String id, String msgId) {
        ResourceKey<DamageType> k = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", id));
        Registry.m_122965_(registry(), k.m_135782_(), new DamageType(msgId));
        return k;
    }

    public static final ResourceKey<DamageType> f_268464_ = reg("player_attack", "player"); // PLAYER_ATTACK
    public static final ResourceKey<DamageType> f_268566_ = reg("mob_attack", "mob"); // MOB_ATTACK
    public static final ResourceKey<DamageType> GENERIC = reg("generic", "generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = reg("generic_kill", "genericKill");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = reg("fell_out_of_world", "outOfWorld");
    public static final ResourceKey<DamageType> MAGIC = reg("magic", "magic");
    public static final ResourceKey<DamageType> FREEZE = reg("freeze", "freeze");
    public static final ResourceKey<DamageType> FALL = reg("fall", "fall");
    public static final ResourceKey<DamageType> IN_FIRE = reg("in_fire", "inFire");
    public static final ResourceKey<DamageType> ON_FIRE = reg("on_fire", "onFire");
    public static final ResourceKey<DamageType> LAVA = reg("lava", "lava");
    public static final ResourceKey<DamageType> THROWN = reg("thrown", "thrown");
    public static final ResourceKey<DamageType> EXPLOSION = reg("explosion", "explosion");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = reg("lightning_bolt", "lightningBolt");
    public static final ResourceKey<DamageType> WITHER = reg("wither", "wither");

    public static void bootstrap() {} // host: loads the class (registers every type)
}
