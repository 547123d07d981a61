// Stand-in for Minecraft's CommandSourceStack (host, not rebuilt): who runs a command, where, with what permission,
// and where its feedback and failures go (kept as text by the receiving CommandSource).
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps only some of Minecraft's fields, with no display name, anchor or result callback, and
 * broadcasts plain text instead of Minecraft's translatable admin message.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final CommandSource source;
    private final Vec3 position;
    private final float yRot, xRot;
    private final ServerLevel level;
    private final int permission;
    private final String textName;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 position, float yRot, float xRot, ServerLevel level, int permission,
                              String textName, MinecraftServer server, Entity entity, boolean silent) { // host
        this.source = source; this.position = position; this.yRot = yRot; this.xRot = xRot; this.level = level;
        this.permission = permission; this.textName = textName; this.server = server; this.entity = entity; this.silent = silent;
    }

    public CommandSourceStack m_81329_(Entity e) { // withEntity
        return new CommandSourceStack(source, position, yRot, xRot, level, permission, e.m_7755_().getString(), server, e, silent);
    }
    public CommandSourceStack m_81348_(Vec3 pos) { return new CommandSourceStack(source, pos, yRot, xRot, level, permission, textName, server, entity, silent); } // withPosition
    public CommandSourceStack m_81327_(ServerLevel l) { return new CommandSourceStack(source, position, yRot, xRot, l, permission, textName, server, entity, silent); } // withLevel
    public CommandSourceStack m_81325_(int p) { return new CommandSourceStack(source, position, yRot, xRot, level, p, textName, server, entity, silent); } // withPermission
    public CommandSourceStack m_81324_() { return new CommandSourceStack(source, position, yRot, xRot, level, permission, textName, server, entity, true); } // withSuppressedOutput

    public boolean m_6761_(int level) { return permission >= level; } // hasPermission
    public int permissionLevel() { return permission; } // host
    public MinecraftServer m_81377_() { return server; } // getServer
    public ServerLevel m_81372_() { return level; } // getLevel
    public Vec3 m_81371_() { return position; } // getPosition
    public float yRot() { return yRot; } // host
    public float xRot() { return xRot; } // host
    public Entity m_81373_() { return entity; } // getEntity
    public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
        if (entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }

    /** Feedback to the runner; with broadcast, also to the other operators (grey, in brackets). */
    public void m_288197_(Supplier<Component> message, boolean broadcast) { // sendSuccess
        if (silent) return;
        Component m = message.get();
        if (source.m_6999_()) source.m_213846_(m);
        // Minecraft also checks the sendCommandFeedback and logAdminCommands game rules before
        // telling operators and the server; both are ignored here, and operators are found by
        // permission level 2 or above rather than by the ops list.
        if (broadcast && source.m_6102_() && server != null) {
            Component note = Component.m_237113_("[" + textName + ": " + m.getString() + "]").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC);
            for (ServerPlayer p : server.m_6846_().m_11314_())
                if (p != source && server.m_6846_().permissionLevel(p.m_20148_()) >= 2) p.m_213846_(note);
            if (source != server) server.m_213846_(note);
        }
    }

    public void m_81352_(Component message) { // sendFailure
        if (!silent && source.m_7028_()) source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
