/*
 * Implements the "age" command tree with three subcommands. "max" grants every outstanding
 * kryptonian ability advancement and sets the stored age to the player's configured maximum.
 * "refresh" delegates per-player repair to KryptonianAgeRefresh. "reset" wipes the whole
 * KryptonianSavedData store. All three read and write the same server-wide KryptonianSavedData
 * instance, and each returns a count that becomes the command result.
 */
package org.soldevex.dreyse_heroes;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Collection;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;

public final class KryptonianAgeCommands {

    /**
     * Used only when the player has no KryptonianAgeAbility instance to read a MAX_AGE property
     * from.
     */
    private static final int DEFAULT_MAX_AGE = 100;
    private static final String ABILITY_ADVANCEMENT_PREFIX = "kryptonian/";
    private static final ResourceLocation KINGDOM_COME =
            new ResourceLocation("dreyse_heroes", "kingdom_come");

    private KryptonianAgeCommands() {
    }

    /**
     * "max" and "refresh" have two forms each: without arguments they target the command source's
     * own player, and with an entity selector they target the selected players. "reset" takes no
     * target because it clears data for everyone.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("age")
                .then(Commands.m_82127_("max")
                        .executes(ctx -> maxAge(
                                ctx.getSource(),
                                List.of(ctx.getSource().m_81375_())
                        ))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> maxAge(
                                        ctx.getSource(),
                                        EntityArgument.m_91477_(ctx, "targets")
                                ))
                        )
                )
                .then(Commands.m_82127_("refresh")
                        .executes(ctx -> refresh(
                                ctx.getSource(),
                                List.of(ctx.getSource().m_81375_())
                        ))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> refresh(
                                        ctx.getSource(),
                                        EntityArgument.m_91477_(ctx, "targets")
                                ))
                        )
                )
                .then(Commands.m_82127_("reset")
                        .executes(ctx -> reset(ctx.getSource()))
                );
    }

    /**
     * Returns the number of targets processed. That number is also the command result and selects
     * between the single-name and plural success messages.
     */
    private static int maxAge(CommandSourceStack source, Collection<ServerPlayer> targets) {
        MinecraftServer server = source.m_81377_();
        KryptonianSavedData data = KryptonianSavedData.get(server);
        int affected = 0;
        for (ServerPlayer player : targets) {
            grantAbilityAdvancements(server, player);
            int maxAge = resolveMaxAge(player);
            data.setAge(player.m_20148_(), maxAge);
            // Converts level time to a whole day number at 24000 ticks per day, and the mask keeps
            // the result non-negative. For example, 50000 ticks gives day 2. Storing today as the
            // last day anchors the counter at the moment the age was maxed.
            int currentDay = (int) ((player.m_9236_().m_46468_() / 24000L) & 0x7fff_ffffL);
            data.setLastDay(player.m_20148_(), currentDay);
            affected++;
        }
        final int count = affected;
        // With exactly one target, the message names that target via the collection's first
        // element. Zero or several targets get the count form instead.
        if (count == 1) {
            final ServerPlayer only = targets.iterator().next();
            source.m_288197_(
                    () -> Component.m_237113_("Maxed kryptonian age and granted all ability advancements for " + only.m_36316_().getName() + ".")
                            .m_130940_(ChatFormatting.GREEN),
                    true
            );
        } else {
            source.m_288197_(
                    () -> Component.m_237113_("Maxed kryptonian age and granted all ability advancements for " + count + " players.")
                            .m_130940_(ChatFormatting.GREEN),
                    true
            );
        }
        return count;
    }

    /**
     * Walks every advancement loaded on the server. It keeps those in the dreyse_heroes namespace
     * whose path starts with "kryptonian/", and skips KINGDOM_COME.
     */
    private static void grantAbilityAdvancements(MinecraftServer server, ServerPlayer player) {
        PlayerAdvancements progressTracker = player.m_8960_();
        for (Advancement advancement : server.m_129889_().m_136028_()) {
            ResourceLocation id = advancement.m_138327_();
            if (!id.m_135827_().equals("dreyse_heroes")) continue;
            if (!id.m_135815_().startsWith(ABILITY_ADVANCEMENT_PREFIX)) continue;
            if (id.equals(KINGDOM_COME)) continue;
            // Advancements that are already complete are skipped. For the rest, only the criteria
            // still outstanding are awarded, so partially earned progress is completed rather than
            // redone.
            AdvancementProgress progress = progressTracker.m_135996_(advancement);
            if (progress.m_8193_()) continue;
            for (String criterion : progress.m_8219_()) {
                progressTracker.m_135988_(advancement, criterion);
            }
        }
    }

    /**
     * The first matching ability instance wins. If a player has several KryptonianAgeAbility
     * instances, the later ones are never consulted.
     */
    private static int resolveMaxAge(ServerPlayer player) {
        for (AbilityInstance instance : AbilityUtil.getInstances(player)) {
            if (instance.getConfiguration().getAbility() instanceof KryptonianAgeAbility) {
                return instance.getProperty(KryptonianAgeAbility.MAX_AGE);
            }
        }
        return DEFAULT_MAX_AGE;
    }

    /**
     * The result counts only players whose state actually changed, so a fully synced group gives
     * 0. The message still reports how many players were checked.
     */
    private static int refresh(CommandSourceStack source, Collection<ServerPlayer> targets) {
        MinecraftServer server = source.m_81377_();
        int resynced = 0;
        for (ServerPlayer player : targets) {
            if (KryptonianAgeRefresh.refresh(server, player)) {
                resynced++;
            }
        }
        final int changed = resynced;
        final int checked = targets.size();
        // The no-change message passes false as the final flag and the change message passes true,
        // so only actual repairs are sent with the broadcast flag set.
        if (changed == 0) {
            source.m_288197_(
                    () -> Component.m_237113_("Checked " + checked + " player(s) \u2014 all kryptonian day counters are already in sync, nothing to do.")
                            .m_130940_(ChatFormatting.GRAY),
                    false
            );
        } else {
            source.m_288197_(
                    () -> Component.m_237113_("Re-synced kryptonian day counters for " + changed + " of " + checked + " player(s). Age growth and ability unlocks will resume on the next day tick.")
                            .m_130940_(ChatFormatting.GREEN),
                    true
            );
        }
        return changed;
    }

    /**
     * Always returns 1. Unlike resetAge, wipeAll clears solar fields too, and it is never scoped
     * to one player.
     */
    private static int reset(CommandSourceStack source) {
        MinecraftServer server = source.m_81377_();
        KryptonianSavedData.get(server).wipeAll();
        source.m_288197_(
                () -> Component.m_237113_("Wiped all kryptonian age data \u2014 the save file will be rewritten from scratch. Ages, solar energy and Kingdom Come tracking have been reset for every player.")
                        .m_130940_(ChatFormatting.YELLOW),
                true
        );
        return 1;
    }
}
