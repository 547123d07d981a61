/*
 * Builds the /karma command tree and its handlers. Each handler resolves the "targets" players,
 * acts on each one through KarmaHandler, sends one feedback line per player and returns the player
 * count as the command result. Query is the one handler that reads the stored map directly from
 * KarmaSavedData. Add, subtract and set take an optional track word and fall back to the "karma"
 * track when it is left out. Values shown back are the stored ones, so they reflect the clamp
 * applied on storage.
 */
package org.soldevex.dreyse_heroes.karma;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /karma} — inspect and edit karma values.
 */
public final class KarmaCommands { private KarmaCommands() {}

    /**
     * The "subtract" amount has a lower bound of 0, so negative input is rejected while parsing,
     * and the handler does the negation itself. The "add" and "set" amounts accept any integer.
     * Add, subtract and set each have two executes: one without a track and one nested under
     * "track".
     */
    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("karma")
                .then(Commands.m_82127_("query")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(KarmaCommands::query)))
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                        .executes(ctx -> change(ctx, Mode.ADD, "karma"))
                                        .then(Commands.m_82129_("track", StringArgumentType.word())
                                                .executes(ctx -> change(ctx, Mode.ADD, track(ctx)))))))
                .then(Commands.m_82127_("subtract")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                                        .executes(ctx -> change(ctx, Mode.SUBTRACT, "karma"))
                                        .then(Commands.m_82129_("track", StringArgumentType.word())
                                                .executes(ctx -> change(ctx, Mode.SUBTRACT, track(ctx)))))))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                        .executes(ctx -> change(ctx, Mode.SET, "karma"))
                                        .then(Commands.m_82129_("track", StringArgumentType.word())
                                                .executes(ctx -> change(ctx, Mode.SET, track(ctx)))))))
                .then(Commands.m_82127_("freeze")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> freeze(ctx, true))))
                .then(Commands.m_82127_("unfreeze")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> freeze(ctx, false))))
                .then(Commands.m_82127_("reset")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(KarmaCommands::reset)));
    }

    /**
     * Chooses which KarmaHandler call change makes for each target.
     */
    private enum Mode { ADD, SUBTRACT, SET }

    /**
     * The track is read as a single word, so a track id cannot contain spaces.
     */
    private static String track(CommandContext<CommandSourceStack> ctx) {
        return StringArgumentType.getString(ctx, "track");
    }

    private static Collection<ServerPlayer> targets(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        return EntityArgument.m_91477_(ctx, "targets");
    }

    /**
     * Prints every stored track per player. A player with no stored tracks gets one gray "neutral"
     * line instead of a header.
     */
    private static int query(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> players = targets(ctx);
        for (ServerPlayer player : players) {
            Map<String, Integer> all = KarmaSavedData.get(player.f_8924_).all(player.m_20148_());
            // Frozen is checked first, so a frozen player in creative is labelled frozen, not
            // inert.
            String state = KarmaHandler.isFrozen(player) ? " (frozen)"
                    : KarmaHandler.applies(player) ? "" : " (creative/spectator — inert)";
            if (all.isEmpty()) {
                reply(ctx, Component.m_237113_(player.m_36316_().getName()
                        + ": neutral on every track" + state)
                        .m_130940_(ChatFormatting.GRAY));
                continue;
            }
            reply(ctx, Component.m_237113_(player.m_36316_().getName() + ":" + state)
                    .m_130940_(ChatFormatting.GOLD));
            all.forEach((name, value) -> reply(ctx,
                    Component.m_237113_("  " + name + " = " + value).m_130940_(ChatFormatting.GRAY)));
        }
        return players.size();
    }

    /**
     * ADD and SUBTRACT go through adjust, and SET goes through set, so all three ignore the
     * creative, spectator and freeze exemptions that award applies. A zero delta returns the
     * current value without storing or notifying listeners, while set always stores and notifies.
     */
    private static int change(CommandContext<CommandSourceStack> ctx, Mode mode, String track)
            throws CommandSyntaxException {
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        Collection<ServerPlayer> players = targets(ctx);
        for (ServerPlayer player : players) {
            int stored = switch (mode) {
                case ADD -> KarmaHandler.adjust(player, track, amount);
                // Amount is at least 0 here, so the delta is zero or negative.
                case SUBTRACT -> KarmaHandler.adjust(player, track, -amount);
                case SET -> KarmaHandler.set(player, track, amount);
            };
            // Reports the value that was actually stored. For example, with karma at 990, "add 50"
            // stores and shows 1000 because of the clamp.
            reply(ctx, Component.m_237113_(player.m_36316_().getName() + " " + track
                    + " = " + stored).m_130940_(ChatFormatting.GOLD));
        }
        return players.size();
    }

    /**
     * Only toggles the freeze flag. Direct add, subtract and set commands keep working on frozen
     * players.
     */
    private static int freeze(CommandContext<CommandSourceStack> ctx, boolean freeze)
            throws CommandSyntaxException {
        Collection<ServerPlayer> players = targets(ctx);
        for (ServerPlayer player : players) {
            KarmaHandler.setFrozen(player, freeze);
            reply(ctx, Component.m_237113_(player.m_36316_().getName()
                    + (freeze ? " frozen — the world can no longer move their karma"
                              : " thawed — karma responds to their actions again"))
                    .m_130940_(ChatFormatting.GOLD));
        }
        return players.size();
    }

    /**
     * Removes every stored track for the player through KarmaHandler.clear, which leaves the
     * freeze flag as it was.
     */
    private static int reset(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> players = targets(ctx);
        for (ServerPlayer player : players) {
            KarmaHandler.clear(player);
            reply(ctx, Component.m_237113_(player.m_36316_().getName() + " reset to neutral")
                    .m_130940_(ChatFormatting.GOLD));
        }
        return players.size();
    }

    /**
     * Every handler's per-player feedback line goes through this method.
     */
    private static void reply(CommandContext<CommandSourceStack> ctx, Component message) {
        ctx.getSource().m_288197_(() -> message, true);
    }
}
