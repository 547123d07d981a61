/*
 * Applies the kryptonite effect to a player based on how much kryptonite is around them, and can
 * spread a weaker dose to nearby players. The exposure score adds up the stack sizes of kryptonite
 * items in the main inventory, offhand and armor, plus one for each kryptonite ore or block within
 * an 8-block cube. The score sets the effect level. The call returns early on the client, and
 * players whose Kingdom Come advancement is complete are exempt.
 */
package org.soldevex.dreyse_heroes;

import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

public class KryptoniteHandler {

    /**
     * 60 ticks. The effect only lasts if tick keeps being called while exposure continues.
     */
    private static final int EFFECT_DURATION = 60;

    public static void tick(Player player) {
        Level level = player.m_9236_();
        if (level.f_46443_) return;

        // Players who completed Kingdom Come are immune.
        if (player instanceof ServerPlayer sp) {
            Advancement kc = sp.m_20194_().m_129889_()
                    .m_136041_(new ResourceLocation("dreyse_heroes", "kingdom_come"));
            if (kc != null && sp.m_8960_().m_135996_(kc).m_8193_()) {
                return;
            }
        }

        int score = 0;

        // Inventory count (main inventory, offhand, armor)
        for (ItemStack s : player.m_150109_().f_35974_)       if (isKryptoniteItem(s)) score += s.m_41613_();
        for (ItemStack s : player.m_150109_().f_35976_)     if (isKryptoniteItem(s)) score += s.m_41613_();
        // Armor slots are scanned too, so kryptonite items worn there count toward the score.
        for (ItemStack s : player.m_150109_().f_35975_)       if (isKryptoniteItem(s)) score += s.m_41613_();

        // Block proximity — 8-block radius, count raw ore blocks + Kryptonite Block
        BlockPos origin = player.m_20183_();
        // Checks 17 × 17 × 17 = 4913 positions centred on the player's block each call. Every
        // matching block adds one.
        for (int dx = -8; dx <= 8; dx++) {
            for (int dy = -8; dy <= 8; dy++) {
                for (int dz = -8; dz <= 8; dz++) {
                    Block block = level.m_8055_(origin.m_7918_(dx, dy, dz)).m_60734_();
                    if (isKryptoniteBlock(block)) score++;
                }
            }
        }

        if (score <= 0) return;
        // Score 1–3 gives amplifier 0, 4–6 gives 1, and 13 or more is capped at 4. For example, 7
        // items gives (7 - 1) / 3 = 2.
        int amplifier = Math.min((score - 1) / 3, 4);
        applyEffect(player, amplifier);

        // Proximity: nearby players suffer less
        List<Player> nearby = level.m_45976_(Player.class,
                new AABB(player.m_20182_(), player.m_20182_()).m_82400_(6.0));
        for (Player other : nearby) {
            if (other == player) continue;
            if (other instanceof ServerPlayer osp) {
                Advancement okc = osp.m_20194_().m_129889_().m_136041_(new ResourceLocation("dreyse_heroes", "kingdom_come"));
                if (okc != null && osp.m_8960_().m_135996_(okc).m_8193_()) continue;
            }
            // Bystanders get one level less, floored at 0. Below amplifier 1, they receive the
            // same level as the source.
            int spreadAmp = Math.max(0, amplifier - 1);
            applyEffect(other, spreadAmp);
        }
    }

    private static void applyEffect(Player target, int amplifier) {
        // Ambient and visible-particle flags are false, and the final true keeps the icon shown.
        target.m_7292_(new MobEffectInstance(ModEffects.KRYPTONITE.get(), EFFECT_DURATION, amplifier, false, false, true));
    }

    private static boolean isKryptoniteItem(ItemStack stack) {
        // Empty stacks are rejected before any item comparison.
        if (stack.m_41619_()) return false;
        return stack.m_150930_(ModBlocks.KRYPTONITE.get())
                || stack.m_150930_(ModBlocks.KRYPTONITE_ORE_ITEM.get())
                || stack.m_150930_(ModBlocks.DEEPSLATE_KRYPTONITE_ORE_ITEM.get())
                || stack.m_150930_(ModBlocks.KRYPTONITE_BLOCK_ITEM.get());
    }

    private static boolean isKryptoniteBlock(Block block) {
        return block == ModBlocks.KRYPTONITE_ORE.get()
                || block == ModBlocks.DEEPSLATE_KRYPTONITE_ORE.get()
                || block == ModBlocks.KRYPTONITE_BLOCK.get();
    }
}
