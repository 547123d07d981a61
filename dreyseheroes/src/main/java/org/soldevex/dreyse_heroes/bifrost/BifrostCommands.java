/*
 * Builds the /bifrost command tree and routes each subcommand either to the server-wide anchor
 * store or to a Bifrost journey. Every executor first resolves the sender through bearer, and the
 * travel executors go through traveller, which adds a check that the player is not already riding.
 * Mark, unmark and list read and write BifrostSavedData. Each travel branch resolves a target
 * level and block position, then calls BifrostTravel.open (near an anchor) or BifrostTravel.openAt
 * (at an exact or randomly chosen spot). Executors return a count, which becomes the command's
 * result.
 */
package org.soldevex.dreyse_heroes.bifrost;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * The {@code /bifrost} command: mark, unmark and list named anchors, and
 * travel to an anchor, a dimension or a position.
 *
 * <p>Every subcommand is gated by {@link BifrostAccess}.
 */
public final class BifrostCommands {

    private BifrostCommands() {}

    /**
     * Registers the same tree on every command registration event; only the dispatcher is used.
     */
    public static void init() {
        CommandRegistrationEvent.EVENT.register((dispatcher, registry, selection) -> {
            dispatcher.register(build());
        });
    }

    /**
     * Thrown from the executors as command errors, so Brigadier shows the message to the sender
     * and the command fails.
     */
    private static final SimpleCommandExceptionType NO_ACCESS =
            new SimpleCommandExceptionType(Component.m_237113_("The Bifrost does not answer to you."));
    private static final SimpleCommandExceptionType NO_SUCH_ANCHOR =
            new SimpleCommandExceptionType(Component.m_237113_("No Bifrost anchor by that name."));
    private static final SimpleCommandExceptionType LOST_DIMENSION =
            new SimpleCommandExceptionType(Component.m_237113_("That anchor's world no longer exists."));
    private static final SimpleCommandExceptionType ALREADY_TRAVELLING =
            new SimpleCommandExceptionType(Component.m_237113_("You are already on the bridge."));
    private static final SimpleCommandExceptionType NO_SUCH_DESTINATION =
            new SimpleCommandExceptionType(Component.m_237113_("That's no anchor of yours, and no dimension either."));

    /**
     * Offers every key in the saved data's all() map, with no filtering by the sender.
     */
    private static final SuggestionProvider<CommandSourceStack> ANCHORS =
            (ctx, builder) -> SharedSuggestionProvider.m_82970_(
                    BifrostSavedData.get(ctx.getSource().m_81377_()).all().keySet(), builder);

    /** Anchors AND dimensions, for {@code travel}, which answers to both. */
    private static final SuggestionProvider<CommandSourceStack> ANCHORS_OR_DIMENSIONS =
            (ctx, builder) -> {
                MinecraftServer server = ctx.getSource().m_81377_();
                // Copies the anchor names into a fresh list, so appending dimension ids never
                // touches the map that all() returned.
                List<String> names = new ArrayList<>(
                        BifrostSavedData.get(server).all().keySet());
                // Adds full ids such as minecraft:the_nether; a plain word like the_nether would
                // also resolve later through dimensionNamed.
                server.m_129784_().forEach(key -> names.add(key.m_135782_().toString()));
                return SharedSuggestionProvider.m_82970_(names, builder);
            };

    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        // Under travel, the name branch takes a single word, and Brigadier word arguments reject
        // colons. So "travel the_nether" reaches travelWhere, while "travel minecraft:the_nether"
        // can only match the dimension branch. The pos branch may be followed by a dimension;
        // without one, the player's own dimension is used.
        return Commands.m_82127_("bifrost")
                .then(Commands.m_82127_("mark")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(BifrostCommands::mark)))
                .then(Commands.m_82127_("unmark")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .suggests(ANCHORS)
                                .executes(BifrostCommands::unmark)))
                .then(Commands.m_82127_("list").executes(BifrostCommands::list))
                .then(Commands.m_82127_("travel")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .suggests(ANCHORS_OR_DIMENSIONS)
                                .executes(BifrostCommands::travelWhere)
                                .then(Commands.m_82129_("dimension", DimensionArgument.m_88805_())
                                        .executes(BifrostCommands::travelAnchorInDimension)))
                        .then(Commands.m_82129_("dimension", DimensionArgument.m_88805_())
                                .executes(BifrostCommands::travelDimensionOnly))
                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                .executes(BifrostCommands::travelCoords)
                                .then(Commands.m_82129_("dimension", DimensionArgument.m_88805_())
                                        .executes(BifrostCommands::travelCoordsInDimension))));
    }

    /** The player running the command, if {@link BifrostAccess} lets them use the Bifrost. */
    private static ServerPlayer bearer(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        // Fails with a command error when the source is not a player, for example the server
        // console.
        ServerPlayer player = ctx.getSource().m_81375_();
        if (!BifrostAccess.has(player)) throw NO_ACCESS.create();
        return player;
    }

    private static ServerPlayer traveller(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = bearer(ctx);
        // Runs after the access check, so a player without access sees NO_ACCESS rather than
        // ALREADY_TRAVELLING.
        if (BifrostJourneys.isRiding(player)) throw ALREADY_TRAVELLING.create();
        return player;
    }

    private static int mark(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = bearer(ctx);
        String name = StringArgumentType.getString(ctx, "name");
        BlockPos here = player.m_20183_();
        // Overwrites any anchor of the same name with the player's current dimension and block
        // position; the return value is the replaced anchor, or null if the name was new.
        BifrostSavedData.Anchor previous = BifrostSavedData.get(player.f_8924_)
                .set(name, player.m_9236_().m_46472_(), here);
        reply(ctx, "Bifrost anchor '" + name + (previous == null ? "' established." : "' moved here."));
        return 1;
    }

    private static int unmark(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = bearer(ctx);
        String name = StringArgumentType.getString(ctx, "name");
        // A false result means no anchor had that name, and the command fails instead of reporting
        // success.
        if (!BifrostSavedData.get(player.f_8924_).remove(name)) {
            throw NO_SUCH_ANCHOR.create();
        }
        reply(ctx, "Bifrost anchor '" + name + "' severed.");
        return 1;
    }

    private static int list(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = bearer(ctx);
        Map<String, BifrostSavedData.Anchor> all = BifrostSavedData.get(player.f_8924_).all();
        // Returning 0 gives an empty list a zero command result.
        if (all.isEmpty()) {
            reply(ctx, "The Bifrost reaches nowhere yet.");
            return 0;
        }
        // Prints one line per anchor: name, dimension id and x y z.
        all.forEach((name, anchor) -> reply(ctx, String.format("  %s \u2014 %s %d %d %d", name,
                anchor.dimension().m_135782_(),
                anchor.pos().m_123341_(), anchor.pos().m_123342_(), anchor.pos().m_123343_())));
        // The result is the number of anchors listed.
        return all.size();
    }

    // ---- travel: anchor by name, or wherever ------------------------------

    /** Travels to the anchor of that name, or else to a random safe spot in the dimension of that name. */
    private static int travelWhere(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = traveller(ctx);
        String where = StringArgumentType.getString(ctx, "name");
        // Anchor names are tried first, so an anchor called overworld shadows the dimension of
        // that name.
        BifrostSavedData.Anchor anchor = BifrostSavedData.get(player.f_8924_).get(where);
        if (anchor != null) {
            var level = player.f_8924_.m_129880_(anchor.dimension());
            // The anchor's stored dimension key may no longer resolve to a loaded level on this
            // server.
            if (level == null) throw LOST_DIMENSION.create();
            return openSurface(ctx, player, level, anchor.pos(), "'" + where + "'");
        }
        // Falls back to a dimension only when no anchor matched. With no dimension either, the
        // command fails with NO_SUCH_DESTINATION.
        ServerLevel level = dimensionNamed(player.f_8924_, where);
        if (level != null) return openRandom(ctx, player, level);
        throw NO_SUCH_DESTINATION.create();
    }

    @Nullable
    private static ServerLevel dimensionNamed(MinecraftServer server, String name) {
        // An unparsable name yields null and so no level. A bare word like the_end gets the
        // default minecraft namespace.
        ResourceLocation id = ResourceLocation.m_135820_(name);
        return id == null ? null : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
    }

    private static int travelDimensionOnly(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = traveller(ctx);
        // The dimension argument gives a level but no position, so a spot is picked by openRandom.
        ServerLevel to = DimensionArgument.m_88808_(ctx, "dimension");
        return openRandom(ctx, player, to);
    }

    private static int travelAnchorInDimension(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = traveller(ctx);
        String name = StringArgumentType.getString(ctx, "name");
        // Only the anchor's position is reused; its stored dimension is ignored. An anchor at 100
        // 64 -20 in the overworld, travelled to with the_nether, opens near 100 64 -20 in the
        // Nether.
        BifrostSavedData.Anchor anchor = anchor(player, name);
        ServerLevel to = DimensionArgument.m_88808_(ctx, "dimension");
        return openSurface(ctx, player, to, anchor.pos(), "'" + name + "' in " + to.m_46472_().m_135782_());
    }

    private static int travelCoords(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = traveller(ctx);
        // The target stays in the player's current level, taken from player.m_284548_().
        BlockPos to = BlockPosArgument.m_264582_(ctx, "pos");
        // Same dimension as the player.
        return openExact(ctx, player, player.m_284548_(), to);
    }

    private static int travelCoordsInDimension(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = traveller(ctx);
        BlockPos to = BlockPosArgument.m_264582_(ctx, "pos");
        // Same as travelCoords, but the level comes from the dimension argument.
        ServerLevel level = DimensionArgument.m_88808_(ctx, "dimension");
        return openExact(ctx, player, level, to);
    }

    private static BifrostSavedData.Anchor anchor(ServerPlayer player, String name)
            throws CommandSyntaxException {
        BifrostSavedData.Anchor anchor = BifrostSavedData.get(player.f_8924_).get(name);
        // Unlike travelWhere, this path has no dimension fallback: the name must be a saved
        // anchor.
        if (anchor == null) throw NO_SUCH_ANCHOR.create();
        return anchor;
    }

    private static int openSurface(CommandContext<CommandSourceStack> ctx, ServerPlayer player,
                                   ServerLevel level, BlockPos near, String what) {
        // BifrostTravel.open is given the point as a place to open near. Its returned count of
        // those carried across is both announced and used as the command result.
        int count = BifrostTravel.open(player, level, near);
        announce(ctx, "The Bifrost opens to " + what + " \u2014 " + count + " carried across.");
        return count;
    }

    private static int openExact(CommandContext<CommandSourceStack> ctx, ServerPlayer player,
                                 ServerLevel level, BlockPos exact) {
        // BifrostTravel.openAt is used for exact coordinates and for random spots, so the chosen
        // block is passed through as-is.
        int count = BifrostTravel.openAt(player, level, exact);
        // Names the destination by dimension id and block coordinates, since there is no anchor
        // name to show.
        announce(ctx, "The Bifrost opens to " + level.m_46472_().m_135782_() + " " + exact.m_123341_() + " "
                + exact.m_123342_() + " " + exact.m_123343_() + " \u2014 " + count + " carried across.");
        return count;
    }

    /** A dimension alone names no spot, so pick a safe one near the player's position. */
    private static int openRandom(CommandContext<CommandSourceStack> ctx, ServerPlayer player,
                                  ServerLevel level) {
        // The search is centred on the player's current block position, read from their own world,
        // even when the target level is another dimension.
        BlockPos at = BifrostTravel.randomSafeSpot(level, player.m_20183_());
        return openExact(ctx, player, level, at);
    }

    private static void reply(CommandContext<CommandSourceStack> ctx, String message) {
        // Passing false sends the feedback to the sender only; listings and anchor edits are not
        // broadcast.
        ctx.getSource().m_288197_(() -> Component.m_237113_(message).m_130940_(ChatFormatting.AQUA), false);
    }

    private static void announce(CommandContext<CommandSourceStack> ctx, String message) {
        // Passing true also lets operators see the message and the server log record it, so every
        // opening of the bridge is visible beyond the sender.
        ctx.getSource().m_288197_(() -> Component.m_237113_(message).m_130940_(ChatFormatting.AQUA), true);
    }
}
