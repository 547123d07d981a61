/*
 * Each call to tick, on the server side only, scores a player's exposure to kryptonite. It counts
 * kryptonite items across three inventory lists and kryptonite blocks in a cube around the player.
 * It then applies the kryptonite effect with an amplifier that grows with the score, and a weaker
 * copy to other players inside a 12-block box centered on the player. Players who completed
 * kingdom_come are skipped both as a source and as a spread target. The effect lasts 60 ticks, so
 * it fades unless tick keeps reapplying it.
 */
package org.soldevex.dreyse_heroes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class KryptoniteHandler {

    private static final int SCAN_RADIUS = 8;           // blocks to scan for kryptonite
    private static final double CONTAGION_RADIUS = 6.0; // radius for spreading the effect to nearby players
    private static final int EFFECT_DURATION = 60;      // 3 seconds

    public static void tick(Player player) {
        if (player.m_9236_().f_46443_) return;

        // Players with the kingdom_come advancement are immune
        if (player instanceof ServerPlayer sp) {
            var kc = sp.m_20194_().m_129889_().m_136041_(
                    new ResourceLocation("dreyse_heroes", "kingdom_come"));
            if (kc != null && sp.m_8960_().m_135996_(kc).m_8193_()) return;
        }

        // Items add one point per item, so a stack of 16 adds 16. Each matching block adds one
        // point.
        int score = 0;

        // Inventory scan
        for (net.minecraft.world.item.ItemStack stack : player.m_150109_().f_35974_) {
            if (isKryptoniteItem(stack)) score += stack.m_41613_();
        }
        for (net.minecraft.world.item.ItemStack stack : player.m_150109_().f_35976_) {
            if (isKryptoniteItem(stack)) score += stack.m_41613_();
        }
        for (net.minecraft.world.item.ItemStack stack : player.m_150109_().f_35975_) {
            if (isKryptoniteItem(stack)) score += stack.m_41613_();
        }

        // Spatial scan around the player
        Level level = player.m_9236_();
        net.minecraft.core.BlockPos origin = player.m_20183_();
        // The cube spans -8 to 8 on each axis, so each call performs 17 × 17 × 17 = 4913 block
        // lookups.
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dy = -SCAN_RADIUS; dy <= SCAN_RADIUS; dy++) {
                for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                    net.minecraft.world.level.block.Block block =
                            level.m_8055_(origin.m_7918_(dx, dy, dz)).m_60734_();
                    if (isKryptoniteBlock(block)) score++;
                }
            }
        }

        // With no exposure, this player gets no effect and nothing spreads from them.
        if (score <= 0) return;

        // Intensity: every 3 points of score add one amplifier level, capped at 4
        int amplifier = Math.min((score - 1) / 3, 4);
        // Worked values: a score of 1 to 3 gives 0, 4 to 6 gives 1, 10 gives (10 - 1) / 3 = 3, and
        // 13 or more is capped at 4.
        applyEffect(player, amplifier);

        // Contagion: nearby players get a weakened (amplifier-1) effect
        java.util.List<Player> nearby = level.m_45976_(Player.class,
                new net.minecraft.world.phys.AABB(player.m_20182_(), player.m_20182_())
                        .m_82400_(CONTAGION_RADIUS));
        // The search box is a zero-size box at the player's position grown by 6 in every
        // direction, so it is a cube rather than a sphere. The list includes the source player,
        // who is skipped.
        for (Player other : nearby) {
            if (other == player) continue;
            if (other instanceof ServerPlayer osp) {
                var okc = osp.m_20194_().m_129889_().m_136041_(new ResourceLocation("dreyse_heroes", "kingdom_come"));
                if (okc != null && osp.m_8960_().m_135996_(okc).m_8193_()) continue;
            }
            // The spread level is one lower but never below 0, so amplifier 0 spreads at 0 and
            // amplifier 3 spreads at 2.
            int spreadAmp = Math.max(0, amplifier - 1);
            applyEffect(other, spreadAmp);
        }
    }

    /**
     * The instance is not ambient, hides its particles and shows its icon.
     */
    private static void applyEffect(Player target, int amplifier) {
        target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                ModEffects.KRYPTONITE.get(), EFFECT_DURATION, amplifier, false, false, true));
    }

    private static boolean isKryptoniteItem(net.minecraft.world.item.ItemStack stack) {
        // Empty stacks never count toward the score.
        if (stack.m_41619_()) return false;
        return stack.m_150930_(ModBlocks.KRYPTONITE.get())
                || stack.m_150930_(ModBlocks.KRYPTONITE_ORE_ITEM.get())
                || stack.m_150930_(ModBlocks.DEEPSLATE_KRYPTONITE_ORE_ITEM.get())
                || stack.m_150930_(ModBlocks.KRYPTONITE_BLOCK_ITEM.get());
    }

    private static boolean isKryptoniteBlock(net.minecraft.world.level.block.Block block) {
        return block == ModBlocks.KRYPTONITE_ORE.get()
                || block == ModBlocks.DEEPSLATE_KRYPTONITE_ORE.get()
                || block == ModBlocks.KRYPTONITE_BLOCK.get();
    }
}
