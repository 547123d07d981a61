// Stand-in for Minecraft's Attributes (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only seven of the game's attributes are registered here, each with the game's default and range.
 */
public class Attributes {
    private static Attribute reg(String id, Attribute a) {
        return Registry.m_122965_(BuiltInRegistries.registryOf(Registries.f_256728_), new ResourceLocation("minecraft", id), a);
    }
    public static final Attribute f_22276_ = reg("generic.max_health", new RangedAttribute("attribute.name.generic.max_health", 20, 1, 1024).m_22084_(true)); // MAX_HEALTH
    public static final Attribute f_22278_ = reg("generic.knockback_resistance", new RangedAttribute("attribute.name.generic.knockback_resistance", 0, 0, 1)); // KNOCKBACK_RESISTANCE
    public static final Attribute f_22279_ = reg("generic.movement_speed", new RangedAttribute("attribute.name.generic.movement_speed", 0.7, 0, 1024).m_22084_(true)); // MOVEMENT_SPEED
    public static final Attribute f_22280_ = reg("generic.flying_speed", new RangedAttribute("attribute.name.generic.flying_speed", 0.4, 0, 1024).m_22084_(true)); // FLYING_SPEED
    public static final Attribute f_22281_ = reg("generic.attack_damage", new RangedAttribute("attribute.name.generic.attack_damage", 2, 0, 2048)); // ATTACK_DAMAGE
    public static final Attribute f_22284_ = reg("generic.armor", new RangedAttribute("attribute.name.generic.armor", 0, 0, 30).m_22084_(true)); // ARMOR
    public static final Attribute f_22285_ = reg("generic.armor_toughness", new RangedAttribute("attribute.name.generic.armor_toughness", 0, 0, 20).m_22084_(true)); // ARMOR_TOUGHNESS

    public static void bootstrap() {} // host: loads the class (registers every attribute)
}
