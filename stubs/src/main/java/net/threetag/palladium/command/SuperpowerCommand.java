// Stand-in for Palladium's superpower command (host, not rebuilt): /superpower add|remove <power> [targets].
package net.threetag.palladium.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.threetag.palladium.power.Power;
import net.threetag.palladium.power.PowerManager;

/**
 * Runs the add and remove branches of the superpower command. An unknown power id fails first.
 * Each target whose power handler reports a change is then counted, and a count of zero fails.
 * Otherwise the feedback names the single target or the changed count, and that count is returned.
 */
public final class SuperpowerCommand {
    private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(id -> Component.m_237113_("Unknown power " + id));
    private static final DynamicCommandExceptionType UNCHANGED = new DynamicCommandExceptionType(what -> Component.m_237113_("Nothing changed: " + what));

    private SuperpowerCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context, Commands.CommandSelection selection) {
        dispatcher.register(Commands.m_82127_("superpower").requires(s -> s.m_6761_(2))
                .then(branch("add", true)).then(branch("remove", false)));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> branch(String name, boolean add) {
        return Commands.m_82127_(name).then(Commands.m_82129_("power", ResourceLocationArgument.m_106984_())
                .executes(c -> run(c, List.of(c.getSource().m_81375_()), add))
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .executes(c -> run(c, EntityArgument.m_91477_(c, "targets"), add))));
    }

    private static int run(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> targets, boolean add) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.m_107011_(c, "power");
        Power power = PowerManager.getPower(id);
        if (power == null) throw UNKNOWN.create(id);
        int n = 0;
        for (ServerPlayer p : targets) {
            if (PowerManager.getPowerHandler(p).map(h -> add ? h.addPower(power) : h.removePower(id)).orElse(false)) n++;
        }
        if (n == 0) throw UNCHANGED.create(add ? "every target already has " + id : "no target has " + id);
        String who = targets.size() == 1 ? targets.iterator().next().m_36316_().getName() : n + " players";
        String msg = (add ? "Gave the superpower " + id + " to " : "Took the superpower " + id + " from ") + who;
        c.getSource().m_288197_(() -> Component.m_237113_(msg), true);
        return n;
    }
}
