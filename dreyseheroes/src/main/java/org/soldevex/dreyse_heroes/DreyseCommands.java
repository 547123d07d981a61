/*
 * Registers one command tree when the command registration event fires: a root literal "dreyse"
 * whose subcommands come from the kryptonian age, karma and mjolnir builders, plus a "dh" literal
 * that redirects to that root. init must be called before registration happens, or the listener is
 * never hooked.
 */
package org.soldevex.dreyse_heroes;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.LiteralCommandNode;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

import org.soldevex.dreyse_heroes.karma.KarmaCommands;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirCommands;

/**
 * Top-level command tree for the mod ({@code /dreyse} and alias {@code /dh}).
 * Each feature area (kryptonian age, karma, mjolnir) registers a sub-node.
 */
public final class DreyseCommands {

    public static void init() {
        CommandRegistrationEvent.EVENT.register(DreyseCommands::register);
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                 CommandBuildContext buildContext,
                                 Commands.CommandSelection selection) {
        // dispatcher.register returns the built root node, which is kept so the alias below can
        // redirect to it.
        LiteralCommandNode<CommandSourceStack> root = dispatcher.register(
                Commands.m_82127_("dreyse")
                        .requires(src -> src.m_6761_(2))
                        .then(KryptonianAgeCommands.build())
                        .then(KarmaCommands.build())
                        .then(MjolnirCommands.build()));

        // The alias repeats the requires check because Brigadier tests the requirement of the
        // typed node and a redirect then parses the root's children directly. Without it, the
        // subcommands would be reachable without the root's check.
        dispatcher.register(Commands.m_82127_("dh").requires(src -> src.m_6761_(2)).redirect(root));
    }

    private DreyseCommands() {}
}
