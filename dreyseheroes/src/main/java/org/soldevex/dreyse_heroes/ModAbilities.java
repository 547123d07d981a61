/*
 * Declares the mod's ability types in the Palladium ability registry; each entry pairs an id with
 * a factory that builds its Ability. Nothing is registered until init calls ABILITIES.register().
 * The suppliers are what other code keeps to reach the registered instances.
 */
package org.soldevex.dreyse_heroes;

import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladiumcore.registry.DeferredRegister;
import net.threetag.palladiumcore.registry.RegistrySupplier;

public class ModAbilities {
    
    /**
     * Every id below goes under the dreyse_heroes namespace, e.g. kryptonian_age becomes
     * dreyse_heroes:kryptonian_age.
     */
    public static final DeferredRegister<Ability> ABILITIES = DeferredRegister.create("dreyse_heroes", Ability.REGISTRY);
    
    public static final RegistrySupplier<Ability> KRYPTONIAN_AGE = ABILITIES.register("kryptonian_age", () -> new KryptonianAgeAbility());
    
    public static final RegistrySupplier<Ability> VILTRUMITE_AGE = ABILITIES.register("viltrumite_age", () -> new ViltrumiteAgeAbility());
    
    public static final RegistrySupplier<Ability> VILTRUMITE_ELITE = ABILITIES.register("viltrumite_elite", () -> new ViltrumiteEliteAbility());
    
    public static final RegistrySupplier<Ability> BODY_RECOMP = ABILITIES.register("body_recomp", () -> new BodyRecompAbility());
    
    public static final RegistrySupplier<Ability> AEON_DIALOGUE = ABILITIES.register("aeon_dialogue", () -> new AeonDialogueAbility());
    
    public static final RegistrySupplier<Ability> COAL_CRUSH = ABILITIES.register("coal_crush", () -> new CoalCrushAbility());
    
    /**
     * The id is spin, not dcu_spin, so power data refers to it as dreyse_heroes:spin.
     */
    public static final RegistrySupplier<Ability> DCU_SPIN = ABILITIES.register("spin", () -> new DcuSpinAbility());
    
    public static final RegistrySupplier<Ability> STRUCTURE_LIFT = ABILITIES.register("structure_lift", () -> new StructureLiftAbility());
    
    public static final RegistrySupplier<Ability> DAMAGE_REACTION_SOUND = ABILITIES.register("damage_reaction_sound", () -> new DamageReactionSoundAbility());
    
    public static final RegistrySupplier<Ability> POSE = ABILITIES.register("pose", () -> new PoseAbility());
    
    public static final RegistrySupplier<Ability> SCREEN_SHAKE = ABILITIES.register("screen_shake", () -> new ScreenShakeAbility());
    
    public static final RegistrySupplier<Ability> DESTRUCTIVE_FLIGHT_HITBOX = ABILITIES.register("destructive_flight_hitbox", () -> new DestructiveFlightHitboxAbility());

    public static final RegistrySupplier<Ability> DESTRUCTIVE_LOOK = ABILITIES.register("destructive_look", () -> new DestructiveLookAbility());
    
    public static final RegistrySupplier<Ability> DESTRUCTIVE_PUNCH = ABILITIES.register("destructive_punch", () -> new DestructivePunchAbility());
    
    public static final RegistrySupplier<Ability> DAMAGE_FLASH_PARTICLE = ABILITIES.register("damage_flash_particle", () -> new DamageFlashParticleAbility());
    
    // Tiered blast-ring ability: one class, three registry ids each with
    // its own tier value.
    public static final RegistrySupplier<Ability> BOOM_RING_1 = ABILITIES.register("boom_ring_1", () -> new BoomRingAbility(0.1));
    /**
     * Each id gets its own BoomRingAbility instance with a different value (0.1, 0.25, 0.5 for ids
     * 1 to 3), so there are three registry entries that share one class.
     */
    public static final RegistrySupplier<Ability> BOOM_RING_2 = ABILITIES.register("boom_ring_2", () -> new BoomRingAbility(0.25));
    public static final RegistrySupplier<Ability> BOOM_RING_3 = ABILITIES.register("boom_ring_3", () -> new BoomRingAbility(0.5));
    
    public static final RegistrySupplier<Ability> XRAY_VISION = ABILITIES.register("xray_vision", () -> new XRayVisionAbility());
    
    public static final RegistrySupplier<Ability> GRAVITY_FLIP = ABILITIES.register("gravity_flip", () -> new GravityFlipAbility());
    
    public static final RegistrySupplier<Ability> FREEZE = ABILITIES.register("freeze", () -> new FreezeAbility());
    
    /**
     * Registered as dreyse_heroes:melt; its RANGE default is set in the constructor, which runs
     * when this factory is invoked.
     */
    public static final RegistrySupplier<Ability> MELT = ABILITIES.register("melt", () -> new MeltAbility());
    
    public static final RegistrySupplier<Ability> EVAPORATE = ABILITIES.register("evaporate", () -> new EvaporateAbility());
    
    public static final RegistrySupplier<Ability> EXTINGUISH = ABILITIES.register("extinguish", () -> new ExtinguishAbility());
    
    /**
     * The id has no underscore: damagelook.
     */
    public static final RegistrySupplier<Ability> DAMAGE_LOOK = ABILITIES.register("damagelook", () -> new DamageLookAbility());
    
    public static final RegistrySupplier<Ability> FROST_BREATH = ABILITIES.register("frost_breath", () -> new FrostBreathAbility());
    
    /**
     * Must run during mod setup; until it runs, none of these ids exist in the registry.
     */
    public static void init() {
        ABILITIES.register();
    }
    
}
