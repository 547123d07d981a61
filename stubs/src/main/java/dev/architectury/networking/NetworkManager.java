// Stand-in for Architectury's NetworkManager (host, not rebuilt): receivers by id per side; a packet to a side
// running in this process is delivered to its receiver, every packet is recorded in SENT so a run can print it.
package dev.architectury.networking;

import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class NetworkManager {
    public enum Side { S2C, C2S }

    public interface NetworkReceiver { void receive(FriendlyByteBuf buf, PacketContext context); }

    public interface PacketContext {
        Player getPlayer();
        void queue(Runnable runnable);
        Env getEnvironment();
    }

    /** Host-only: one packet sent; target is the receiving player for S2C, the sender for C2S (null if none). */
    public record Sent(Side side, ResourceLocation id, Player player, FriendlyByteBuf buf, boolean delivered) {}

    private static final Map<Side, Map<ResourceLocation, NetworkReceiver>> RECEIVERS = new HashMap<>();
    public static final List<Sent> SENT = new ArrayList<>();
    /** Host-only: the server-side player this process's client speaks for (null when no server runs here). */
    public static Supplier<ServerPlayer> localServerPlayer = () -> null;
    /** Host-only: the client-side player when a client runs in this process (null otherwise). */
    public static Supplier<Player> localClientPlayer = () -> null;

    private NetworkManager() {}

    public static void registerReceiver(Side side, ResourceLocation id, NetworkReceiver receiver) {
        RECEIVERS.computeIfAbsent(side, s -> new HashMap<>()).put(id, receiver);
    }

    public static void sendToServer(ResourceLocation id, FriendlyByteBuf buf) {
        ServerPlayer sender = localServerPlayer.get();
        SENT.add(new Sent(Side.C2S, id, sender, buf, sender != null && receive(Side.C2S, id, buf, sender)));
    }

    public static void sendToPlayer(ServerPlayer player, ResourceLocation id, FriendlyByteBuf buf) {
        Player client = localClientPlayer.get();
        // No connection here: S2C reaches a receiver only when this process's client speaks for
        // that same player.
        boolean here = EnvExecutor.current == Env.CLIENT && client != null && player == localServerPlayer.get();
        SENT.add(new Sent(Side.S2C, id, player, buf, here && receive(Side.S2C, id, buf, client)));
    }

    public static void sendToPlayers(Iterable<ServerPlayer> players, ResourceLocation id, FriendlyByteBuf buf) {
        for (ServerPlayer p : players) sendToPlayer(p, id, buf);
    }

    /** Host-only: a packet arriving from the other side (C2S: player is the sender; S2C: the receiving client player).
     *  Runs the receiver on a fresh read of the buffer; false if no receiver is registered for the id. */
    public static boolean receive(Side side, ResourceLocation id, FriendlyByteBuf buf, Player player) {
        Env env = side == Side.C2S ? Env.SERVER : Env.CLIENT;
        NetworkReceiver r = RECEIVERS.getOrDefault(side, Map.of()).get(id);
        if (r == null) return false;
        int mark = buf.readerIndex();
        r.receive(buf, new PacketContext() {
            public Player getPlayer() { return player; }
            // Runs at once; Architectury queues the task onto the side's game thread.
            public void queue(Runnable runnable) { runnable.run(); }
            public Env getEnvironment() { return env; }
        });
        buf.readerIndex(mark);
        return true;
    }
}
