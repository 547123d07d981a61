// Stand-in for Minecraft's DamageType (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.damagesource;

/**
 * Holds only msgId; Minecraft's record also carries scaling, exhaustion and effects.
 */
public record DamageType(String msgId) { // msgId used in death messages
}
