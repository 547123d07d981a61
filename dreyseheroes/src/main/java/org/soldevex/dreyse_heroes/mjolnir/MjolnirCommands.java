/*
 * Builds the "mjolnir summon" command branch, with an optional block position, as a Brigadier
 * literal tree. Both forms of the command call summon, either with the calling player's block
 * position or with the parsed argument. summon spawns a hammer that falls from above that point in
 * the player's level.
 */
package org.soldevex.dreyse_heroes.mjolnir;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.soldevex.dreyse_heroes.ModBlocks;

/**
 * {@code /dreyse mjolnir summon [pos]}: a new, unbonded hammer falls from the sky onto the
 * position (default: the player's) in the player's level, smashing a crater where it lands
 * ({@link MjolnirEntity#fallingAbove}).
 */
public final class MjolnirCommands { private MjolnirCommands() {}

    /**
     * Only the mjolnir literal is built here, and the returned builder is not registered by this
     * method.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("mjolnir")
                .then(Commands.m_82127_("summon")
                        .executes(ctx -> summon(ctx, ctx.getSource().m_81375_().m_20183_()))
                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                .executes(ctx -> summon(ctx, BlockPosArgument.m_264582_(ctx, "pos")))));
    }

    /**
     * The level always comes from the source's player, not from the position, so an explicit pos
     * is still taken in that player's level.
     */
    private static int summon(CommandContext<CommandSourceStack> ctx, BlockPos pos) throws CommandSyntaxException {
        ServerLevel level = ctx.getSource().m_81375_().m_284548_();
        // A fresh stack is made on each call and no owner is passed to fallingAbove, so every
        // summoned hammer starts unbonded.
        ItemStack stack = new ItemStack(ModBlocks.MJOLNIR.get());
        level.m_7967_(MjolnirEntity.fallingAbove(level, Vec3.m_82512_(pos), stack));
        // The feedback text reports the integer block coordinates of pos and is built lazily
        // inside the supplier.
        ctx.getSource().m_288197_(() -> Component.m_237113_("Mjolnir falls from the sky onto "
                + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_() + ".")
                .m_130940_(ChatFormatting.GOLD), true);
        // The command reports a result of 1 on every successful run.
        return 1;
    }
}
