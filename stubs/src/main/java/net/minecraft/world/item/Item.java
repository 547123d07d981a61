// Stand-in for Minecraft's Item (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> f_41373_ = new HashMap<>(); // BY_BLOCK
    protected final int maxStackSize;
    protected final boolean fireResistant;

    public Item(Properties p) { maxStackSize = p.maxStackSize; fireResistant = p.fireResistant; }

    @Override public Item m_5456_() { return this; } // asItem
    public int m_41459_() { return maxStackSize; } // getMaxStackSize
    public String m_5524_() { // getDescriptionId
        var id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { // use
        // This always passes, so nothing is ever eaten, unlike Minecraft's use for edible items.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }
    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; } // useOn
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; } // hurtEnemy
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5524_()); } // getName
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {} // appendHoverText
    public boolean m_6832_(ItemStack stack, ItemStack repair) { return false; } // isValidRepairItem
    /**
     * Minecraft also requires the item to be damageable, so a plain item that stacks to one is
     * enchantable only in this stub.
     */
    public boolean m_8120_(ItemStack stack) { return maxStackSize == 1; } // isEnchantable
    @Override public String toString() { return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this)); }

    public static class Properties {
        int maxStackSize = 64;
        boolean fireResistant;
        public Properties m_41487_(int n) { maxStackSize = n; return this; } // stacksTo
        public Properties m_41486_() { fireResistant = true; return this; } // fireResistant
    }
}
