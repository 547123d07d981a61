// Stand-in for Minecraft's AxeItem (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.item;

public class AxeItem extends Item {
    protected final Tier tier;
    public final float attackDamage, attackSpeed; // host: total damage bonus (modifier + tier) and speed

    public AxeItem(Tier tier, float damage, float speed, Properties p) {
        super(p);
        this.tier = tier; attackDamage = damage + tier.m_6631_(); attackSpeed = speed;
    }
    /**
     * No durability loss here, unlike Minecraft.
     */
    @Override public boolean m_7579_(ItemStack stack, net.minecraft.world.entity.LivingEntity target, net.minecraft.world.entity.LivingEntity attacker) { return true; } // hurtEnemy
}
