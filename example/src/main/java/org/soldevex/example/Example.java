// The example: plays the host (Minecraft with Forge, Architectury and Palladium, all stand-ins) around
// the mod and nothing more. It starts the mod as Forge would, then reads lines (stdin or a script file)
// and prints what a player would see: feedback, chat and system messages, packets, what was drawn.
package org.soldevex.example;

import com.mojang.authlib.GameProfile;
import dev.architectury.networking.NetworkManager;
import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderRecorder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.PowerManager;
import org.soldevex.dreyse_heroes.forge.Dreyse_heroesForge;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Each instance runs one side only: client mode builds a Minecraft, a level and a local player and
 * leaves server null, while server mode starts a MinecraftServer with one ServerPlayer and leaves
 * minecraft null. A verb meant for the other side then throws, and run prints the exception.
 */
public final class Example {

    private final boolean client;
    private final PrintStream out;
    private MinecraftServer server;
    private Minecraft minecraft;
    /**
     * The player the verbs act on; restart and join replace it with the new object the server
     * returns.
     */
    private Player player;
    /**
     * How many chat messages, sent packets and recorded world events report has already printed;
     * each is an index into its own list.
     */
    private int seenMessages, seenSent, seenRecorded;

    public Example(boolean client, String name, UUID uuid, int opLevel, PrintStream out) throws Exception {
        this.client = client;
        this.out = out;
        GameProfile profile = new GameProfile(uuid, name);
        // The side is set before the mod loads, so any environment check made while it loads sees
        // the chosen side.
        EnvExecutor.current = client ? Env.CLIENT : Env.SERVER;
        FMLJavaModLoadingContext.loadMod(Dreyse_heroesForge.class, client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        if (client) {
            minecraft = new Minecraft();
            ClientLevel level = new ClientLevel(Level.f_46428_);
            minecraft.setLevel(level);
            LocalPlayer local = new LocalPlayer(level, profile);
            BlockPos spawn = level.m_220360_(); // as the server would place the player: on the ground at the spawn
            local.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0, 0);
            minecraft.setPlayer(local);
            level.addPlayer(local);
            player = local;
            NetworkManager.localClientPlayer = () -> local;
        } else {
            server = new MinecraftServer();
            server.start();
            ServerPlayer serverPlayer = new ServerPlayer(server, server.m_129783_(), profile);
            // The permission level is set by UUID before the player is added.
            server.m_6846_().setPermissionLevel(uuid, opLevel);
            server.addPlayer(serverPlayer);
            player = serverPlayer;
        }
        // Prints whatever startup produced, so the first typed line shows only its own output.
        report();
    }

    public static void main(String[] args) throws Exception {
        boolean client = false;
        String name = "Dev", script = null;
        UUID uuid = UUID.fromString("00000000-0000-0000-0000-000000000001");
        int op = 4;
        for (int i = 0; i < args.length; i++) {
            // Each flag consumes the next argument, so a flag given last with no value throws; any
            // other argument is taken as the script path, and the last one wins.
            switch (args[i]) {
                case "--client" -> client = true;
                case "--name" -> name = args[++i];
                case "--uuid" -> uuid = UUID.fromString(args[++i]);
                case "--op" -> op = Integer.parseInt(args[++i]);
                default -> script = args[i];
            }
        }
        Example example = new Example(client, name, uuid, op, System.out);
        try (BufferedReader in = new BufferedReader(script == null
                ? new InputStreamReader(System.in) : new FileReader(script))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                // The first line that stops the game ends the loop, and later lines are never
                // read.
                if (!example.run(line.trim())) break;
            }
        }
    }

    /** Runs one typed line; false once the game stops. */
    public boolean run(String line) {
        // Tokens are split on runs of spaces; main trims each line first, because a leading space
        // would make the verb an empty token.
        String[] a = line.split(" +");
        try {
            boolean going = act(line, a);
            // When a line throws, report is skipped and the counters stay where they were, so its
            // output appears after the next line that succeeds.
            report();
            return going;
        } catch (RuntimeException e) {
            // Any RuntimeException, such as a wrong cast, a bad number or a missing argument, is
            // printed after ! and the session goes on.
            out.println("! " + e);
            return true;
        }
    }

    private boolean act(String line, String[] a) {
        // The level is read from the player on every line, so it follows dimension changes and
        // restarts.
        Level level = player.m_9236_();
        switch (a[0]) {
            // The chat text is everything after the first four characters, so say must be followed
            // by exactly one space; the text is passed to the player's connection as a chat packet
            // from the client.
            case "say" -> ((ServerPlayer) player).f_8906_.m_7388_(new ServerboundChatPacket(line.substring(4)));
            case "tick" -> {
                // tick takes an optional count, 1 by default, and ticks whichever side this
                // instance runs.
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    if (client) minecraft.tick(); else server.tick();
                }
            }
            // Yaw and pitch change only when both are given; tp x y z with a single angle keeps
            // the current rotation.
            case "tp" -> player.m_7678_(d(a[1]), d(a[2]), d(a[3]),
                    a.length > 5 ? (float) d(a[4]) : player.m_146908_(), a.length > 5 ? (float) d(a[5]) : player.m_146909_());
            case "time" -> level.m_8615_(Long.parseLong(a[1]));
            // With a block id the position is set first, and either way the block there is
            // printed: block 0 64 0 stone prints block 0 64 0: minecraft:stone.
            case "block" -> {
                BlockPos pos = new BlockPos(i(a[1]), i(a[2]), i(a[3]));
                if (a.length > 4) level.m_46597_(pos, BuiltInRegistries.f_256975_.m_7745_(id(a[4])).m_49966_());
                out.println("block " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_() + ": "
                        + BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(pos).m_60734_()));
            }
            case "spawn" -> {
                Entity entity = BuiltInRegistries.f_256780_.m_7745_(id(a[1])).m_20615_(level);
                entity.m_7678_(d(a[2]), d(a[3]), d(a[4]), 0, 0);
                level.m_7967_(entity);
                // The printed number is the id that hit, hurt and show take.
                out.println("spawned " + a[1] + " #" + entity.m_19879_());
            }
            case "hold" -> player.m_21008_(InteractionHand.MAIN_HAND,
                    new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id(a[1])), a.length > 2 ? i(a[2]) : 1));
            case "use" -> out.println("use: " + player.useItem(InteractionHand.MAIN_HAND).m_19089_());
            case "useon" -> {
                BlockPos pos = new BlockPos(i(a[1]), i(a[2]), i(a[3]));
                // The use aims at the centre of the block, through its top face.
                out.println("useon: " + player.useItemOn(InteractionHand.MAIN_HAND,
                        new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
            }
            // Only the word on switches sneaking or sprinting on; any other word switches it off.
            case "sneak" -> player.m_20260_(a[1].equals("on"));
            case "sprint" -> player.m_6858_(a[1].equals("on"));
            case "drop" -> {
                ItemStack held = player.m_21205_();
                // The hand is cleared before the drop, so the stack ends up only in the world.
                player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                Entity dropped = player.m_36176_(held, false);
                out.println(dropped == null ? "nothing to drop" : "dropped #" + dropped.m_19879_());
            }
            case "open" -> out.println("open: " + player.openContainerAt(new BlockPos(i(a[1]), i(a[2]), i(a[3]))));
            case "move" -> { // swaps the open container's slot with the main hand
                // The container behind the open menu's first slot, and the slot number indexes
                // into that container.
                Container container = player.f_36096_.f_38839_.get(0).f_40218_;
                int slot = i(a[1]);
                ItemStack held = player.m_21205_();
                player.m_21008_(InteractionHand.MAIN_HAND, container.m_8020_(slot));
                container.m_6836_(slot, held);
                out.println("slot " + slot + ": " + held + ", hand: " + player.m_21205_());
            }
            case "close" -> player.m_6915_();
            case "hit" -> out.println("hit: " + player.attack(entity(a[1])));
            case "hurt" -> {
                LivingEntity target = (LivingEntity) entity(a[1]);
                // The syntax is hurt <id> <amount> [type] [by <id>]: hurt 5 4 fall by 7 uses type
                // fall with entity 7 as both direct and causing entity, while hurt 5 4 by 7 finds
                // by at index 3 and falls back to generic.
                int by = List.of(a).indexOf("by");
                String type = a.length > 3 && by != 3 ? a[3] : "generic";
                Entity attacker = by > 0 ? entity(a[by + 1]) : null;
                // The damage type is looked up by key in the level's registry; the output shows
                // what the hurt call returned and the health afterwards.
                DamageSource source = new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_)
                        .m_246971_(ResourceKey.m_135785_(Registries.f_268580_, id(type))), attacker, attacker);
                out.println("hurt: " + target.m_6469_(source, Float.parseFloat(a[2])) + ", health " + target.m_21223_());
            }
            case "attribute" -> {
                Attribute attribute = BuiltInRegistries.registryOf(Registries.f_256728_).m_7745_(id(a[1]));
                // An unknown id, or an attribute the player lacks, prints a note instead of
                // failing; otherwise the base value is set.
                AttributeInstance instance = attribute == null ? null : player.m_21051_(attribute);
                if (instance == null) out.println("no attribute " + a[1] + " on the player");
                else instance.m_22100_(d(a[2]));
            }
            case "player" -> {
                // The UUID is derived from the name's bytes, so the same name always joins as the
                // same player.
                ServerPlayer other = new ServerPlayer(server, server.m_129783_(),
                        new GameProfile(UUID.nameUUIDFromBytes(a[1].getBytes()), a[1]));
                server.addPlayer(other);
                out.println(a[1] + " joined as #" + other.m_19879_());
            }
            case "restart" -> { // saved, stopped, saved data forgotten; started again and the players join again
                // The list is copied so the loop does not read the live list while players rejoin.
                List<ServerPlayer> players = List.copyOf(server.m_6846_().m_11314_());
                server.stop();
                for (ResourceKey<Level> key : server.m_129784_()) server.m_129880_(key).m_8895_().reload();
                for (ServerPlayer p : players) {
                    ServerPlayer back = server.rejoin(p.m_36316_());
                    // The field moves to the new object for the typed player, and message counting
                    // restarts because that object's message list is new.
                    if (p == player) player = back;
                }
                seenMessages = 0;
            }
            case "grant" -> ((ServerPlayer) player).m_8960_().grantAll(server.m_129889_().m_136041_(id(a[1])));
            // The player field keeps the removed player until join replaces it.
            case "quit" -> server.removePlayer((ServerPlayer) player);
            case "join" -> { // as the game does: a fresh player object, loaded from the data saved when it quit
                player = server.rejoin(player.m_36316_());
                seenMessages = 0;
            }
            case "packet" -> {
                FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                // Values after the id are written in order, each typed by write, and the packet is
                // received as if from the other side: server to client in client mode, client to
                // server in server mode.
                for (int k = 2; k < a.length; k++) write(buf, a[k]);
                boolean taken = NetworkManager.receive(client ? NetworkManager.Side.S2C : NetworkManager.Side.C2S,
                        id(a[1]), buf, player);
                if (!taken) out.println("no receiver for " + a[1]);
            }
            case "show" -> show(a.length > 1 ? entity(a[1]) : player);
            case "power" -> {
                // Any word other than add removes the power; ids without a namespace resolve to
                // minecraft, so the mod's powers need dreyse_heroes: written out.
                if (a[1].equals("add")) PowerManager.getPowerHandler(player).get().addPower(PowerManager.getPower(id(a[2])));
                else PowerManager.getPowerHandler(player).get().removePower(id(a[2]));
            }
            // Names without a dot get the mod's key prefix: key a down presses
            // key.dreyse_heroes.a, and any state other than down releases it.
            case "key" -> minecraft.pressKey(a[1].contains(".") ? a[1] : "key.dreyse_heroes." + a[1], a[2].equals("down"));
            case "scroll" -> minecraft.mouseScroll(d(a[1]));
            case "frame" -> {
                // The recorder is cleared first so the dump holds only this frame, drawn at
                // partial tick 1.
                RenderRecorder.clear();
                minecraft.renderFrame(1f);
                out.print(RenderRecorder.dump());
            }
            case "stop" -> {
                if (server != null) server.stop();
                return false;
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown verb " + a[0]);
                // A line starting with / runs as a command, without the slash, from the player's
                // command source.
                server.runCommand(((ServerPlayer) player).m_20203_(), line.substring(1));
            }
        }
        return true;
    }

    /**
     * Prints position, rotation, dimension, motion and flags; living entities add health,
     * attributes (with modifiers when there are any), effects and both hands, players add their
     * flying state, and entities with a Palladium handler list each power with its abilities and
     * energy bars.
     */
    private void show(Entity entity) {
        out.printf(Locale.ROOT, "#%d %s at %.2f %.2f %.2f yaw %.1f pitch %.1f in %s, motion %s%n", entity.m_19879_(),
                BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                entity.m_146908_(), entity.m_146909_(), entity.m_9236_().m_46472_().m_135782_(), entity.m_20184_());
        out.println("  flags: no-gravity " + entity.m_20068_() + ", invulnerable " + entity.m_20147_()
                + ", alive " + entity.m_6084_() + ", tags " + entity.m_19880_());
        if (!(entity instanceof LivingEntity living)) return;
        out.println("  health " + living.m_21223_() + "/" + living.m_21233_());
        for (AttributeInstance instance : living.m_21204_().all()) {
            out.printf(Locale.ROOT, "  attribute %s = %.3f%s%n", BuiltInRegistries.registryOf(Registries.f_256728_)
                    .m_7981_(instance.m_22099_()), instance.m_22135_(), instance.m_22122_().isEmpty() ? "" : " " + instance.m_22122_());
        }
        living.m_21220_().forEach(effect -> out.println("  effect " + effect));
        out.println("  hands: " + living.m_21205_() + ", " + living.m_21206_());
        if (entity instanceof Player p) out.println("  flying " + p.m_150110_().f_35935_);
        PowerManager.getPowerHandler(living).ifPresent(handler -> {
            for (IPowerHolder holder : handler.getPowerHolders().values()) {
                out.println("  power " + holder.getPower().getId());
                holder.getAbilities().forEach((key, ability) -> out.println("    ability " + key + ": unlocked "
                        + ability.isUnlocked() + ", enabled " + ability.isEnabled()));
                holder.getEnergyBars().forEach((key, bar) -> out.println("    energy bar " + key + ": " + bar.get() + "/" + bar.getMax()));
            }
        });
    }

    /** Prints what reached the player since the last line: messages, packets, sounds and particles. */
    private void report() {
        // Each side keeps its own message list on its player object.
        List<Component> messages = client ? ((LocalPlayer) player).messages : ((ServerPlayer) player).messages;
        for (; seenMessages < messages.size(); seenMessages++) out.println("[chat] " + messages.get(seenMessages).getString());
        // seenSent is never reset, so each packet in SENT is printed only once, even across
        // restarts; a packet that was not delivered locally is marked as sent to the other side.
        for (; seenSent < NetworkManager.SENT.size(); seenSent++) {
            NetworkManager.Sent sent = NetworkManager.SENT.get(seenSent);
            out.println("[packet " + sent.side() + "] " + sent.id() + " (" + sent.buf().readableBytes() + " bytes)"
                    + (sent.delivered() ? "" : " sent to the other side"));
        }
        List<String> recorded = player.m_9236_().recorded;
        // If fewer events are recorded than were already printed, the list was replaced or cut, so
        // printing restarts from its first entry.
        if (seenRecorded > recorded.size()) seenRecorded = 0;
        for (; seenRecorded < recorded.size(); seenRecorded++) out.println("[world] " + recorded.get(seenRecorded));
    }

    public Player player() { return player; }
    public MinecraftServer server() { return server; }
    public Minecraft minecraft() { return minecraft; }

    private Entity entity(String id) {
        // me means the player; anything else must be a numeric id looked up in the player's level,
        // and a non-number throws NumberFormatException.
        if (id.equals("me")) return player;
        Entity entity = player.m_9236_().m_6815_(Integer.parseInt(id));
        if (entity == null) throw new IllegalArgumentException("no entity #" + id);
        return entity;
    }

    private static void write(FriendlyByteBuf buf, String value) {
        // The form of each token picks its type: true or false writes a boolean, a trailing f a
        // float, a dot a double and anything else an int, so 2.5f takes 4 bytes and -5.0 takes 8.
        // The f test comes before the dot test, otherwise 2.5f would be written as an 8-byte
        // double.
        if (value.equals("true") || value.equals("false")) buf.writeBoolean(Boolean.parseBoolean(value));
        else if (value.endsWith("f")) buf.writeFloat(Float.parseFloat(value));
        else if (value.contains(".")) buf.writeDouble(Double.parseDouble(value));
        else buf.writeInt(Integer.parseInt(value));
    }

    /**
     * Ids without a colon get the minecraft namespace, so pig becomes minecraft:pig.
     */
    private static ResourceLocation id(String id) { return new ResourceLocation(id.contains(":") ? id : "minecraft:" + id); }
    private static double d(String s) { return Double.parseDouble(s); }
    private static int i(String s) { return Integer.parseInt(s); }
}
