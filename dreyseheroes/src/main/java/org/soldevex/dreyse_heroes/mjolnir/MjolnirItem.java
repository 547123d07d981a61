package org.soldevex.dreyse_heroes.mjolnir;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.soldevex.dreyse_heroes.ModSounds;
import org.jetbrains.annotations.Nullable;

/**
 * Mjolnir, an Uru-tier axe (see {@link MjolnirTier}) that is thrown on use and can be bonded to a
 * single owner.
 */
public class MjolnirItem extends AxeItem {

    /** Tag holding the owner's UUID ({@link MjolnirWorthiness}). */
    public static final String TAG_OWNER = "MjolnirOwner";
    /**
     * Tag holding the random bond id rolled when the hammer is bonded, matched against the owner's
     * entry in {@link MjolnirSavedData}.
     */
    public static final String TAG_BOND = "MjolnirBond";
    /** Display name of the bonded owner, shown in the tooltip. */
    public static final String TAG_OWNER_NAME = "MjolnirOwnerName";

    /**
     * At 20 ticks per second this is half a second between throws.
     */
    private static final int THROW_COOLDOWN_TICKS = 10;

    private static final float ATTACK_DAMAGE_MODIFIER = 3.0F;

    private static final float ATTACK_SPEED_MODIFIER = -3.0F;

    public MjolnirItem(Item.Properties properties) {
        super(
                MjolnirTier.URU,
                ATTACK_DAMAGE_MODIFIER,
                ATTACK_SPEED_MODIFIER,
                properties);
    }

    /** Total melee damage bonus: the item's modifier plus the Uru tier bonus. */
    public static float attackDamageBonus() {
        // This must stay in step with the modifier passed to the constructor. A change to either
        // value changes the real bonus.
        return ATTACK_DAMAGE_MODIFIER + MjolnirTier.URU.m_6631_();
    }

    /** Marks this hammer as {@code player}'s, with the given bond id. */
    public static void bond(ItemStack stack, Player player, UUID bondId) {
        // Bonding overwrites any earlier owner, bond id and name, so all three always describe the
        // same bond.
        CompoundTag tag = stack.m_41784_();
        tag.m_128362_(TAG_OWNER, player.m_20148_());
        tag.m_128362_(TAG_BOND, bondId);
        tag.m_128359_(TAG_OWNER_NAME, player.m_36316_().getName());
    }

    /** Strips owner, bond and owner name: the hammer answers to no one. */
    public static void disown(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // An untagged stack has nothing to strip, so this returns without creating a tag.
        if (tag == null) return;
        tag.m_128473_(TAG_OWNER);
        tag.m_128473_(TAG_BOND);
        tag.m_128473_(TAG_OWNER_NAME);
    }

    @Nullable
    public static UUID getOwner(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128403_(TAG_OWNER) ? tag.m_128342_(TAG_OWNER) : null;
    }

    /** The bond id stamped on this hammer, or {@code null} for an unbonded one. */
    @Nullable
    public static UUID getBond(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128403_(TAG_BOND) ? tag.m_128342_(TAG_BOND) : null;
    }

    /** The bonded owner's name for display, read from the {@link #TAG_OWNER_NAME} tag. */
    @Nullable
    public static String getOwnerName(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(TAG_OWNER_NAME)) return null;
        String name = tag.m_128461_(TAG_OWNER_NAME);
        // An empty stored name counts as absent, so the tooltip shows the unknown-owner text
        // instead of a blank.
        return name.isEmpty() ? null : name;
    }

    /** Throws Mjolnir, leaving the hand empty and putting the item on a short cooldown. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Only the server spawns the thrown entity and plays the sound. The hand clearing and
        // cooldown below run on both sides so the client matches.
        if (!level.f_46443_) {
            level.m_7967_(MjolnirEntity.thrownBy(player, stack));
            level.m_5594_(null, player.m_20183_(), ModSounds.MJOLNIR_THROW.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        player.m_21008_(hand, ItemStack.f_41583_);
        player.m_36335_().m_41524_(this, THROW_COOLDOWN_TICKS);
        // The returned stack is a new empty one, so the game does not put the hammer back into the
        // emptied hand.
        return InteractionResultHolder.m_19092_(new ItemStack(Items.f_41852_), level.m_5776_());
    }

    /** No axe interaction with blocks. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Plays the hit sound on a melee hit. */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The superclass hit handling still runs, and its result is returned unchanged.
        boolean result = super.m_7579_(stack, target, attacker);
        if (!attacker.m_9236_().f_46443_) {
            attacker.m_9236_().m_5594_(
                    null, target.m_20183_(), ModSounds.MJOLNIR_HIT.get(), SoundSource.PLAYERS, 1f, 1f);
        }
        return result;
    }

    /** The name, in bold blue. */
    @Override
    public Component m_7626_(ItemStack stack) {
        // The name is copied before styling so the component from the superclass is not altered.
        return super.m_7626_(stack).m_6881_().m_130944_(ChatFormatting.BLUE, ChatFormatting.BOLD);
    }

    /** Adds italic grey flavour text and, for an owned hammer, the owner's name. */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.dreyse_heroes.mjolnr.desc.1")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.dreyse_heroes.mjolnr.desc.2")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        // The owner line depends on the UUID tag, not the name tag. An owned hammer with no
        // readable name still shows a line.
        if (getOwner(stack) == null) return;
        String name = getOwnerName(stack);
        Component bearer = name != null
                ? Component.m_237113_(name)
                : Component.m_237115_("item.dreyse_heroes.mjolnr.owner_unknown");
        tooltip.add(Component.m_237110_("item.dreyse_heroes.mjolnr.owner", bearer)
                .m_130940_(ChatFormatting.GOLD));
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repair) {
        return false;
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return false;
    }
}
