/*
 * Defines the named channels for this mod's client-server packets, registers their receivers in
 * init, and provides static send helpers for each client-to-server packet and for the screen
 * shake. Client-to-server packets carry flight toggles, an ability key bitmask and hammer
 * commands. Server-to-client packets drive arm lifting, lift sounds and screen shake. Each
 * receiver reads its payload at once, then passes only the read values to a task queued through
 * the packet context. Each send helper must write fields in the same order and types that its
 * receiver reads them, and init must run before any packet can be handled.
 */
package org.soldevex.dreyse_heroes.network;

import dev.architectury.networking.NetworkManager;
import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.soldevex.dreyse_heroes.AbilityKeyCondition;
import org.soldevex.dreyse_heroes.client.ScreenShakeHandler;
import org.soldevex.dreyse_heroes.client.StructureLiftClientHandler;
import org.soldevex.dreyse_heroes.entity.HeroFlightHandler;
import org.soldevex.dreyse_heroes.entity.HeroPlayerExtension;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirHandler;

public class HeroNetwork {
    public static final ResourceLocation SET_FLYING = new ResourceLocation("dreyse_heroes", "set_flying");
    public static final ResourceLocation ABILITY_KEY_STATE = new ResourceLocation("dreyse_heroes", "ability_key_state");
    public static final ResourceLocation LIFT_ARMS = new ResourceLocation("dreyse_heroes", "lift_arms");
    public static final ResourceLocation LIFT_SOUND = new ResourceLocation("dreyse_heroes", "lift_sound");
    public static final ResourceLocation MJOLNIR_DISTANCE = new ResourceLocation("dreyse_heroes", "mjolnir_distance");
    public static final ResourceLocation MJOLNIR_RETURN = new ResourceLocation("dreyse_heroes", "mjolnir_return");
    public static final ResourceLocation MJOLNIR_RESUME = new ResourceLocation("dreyse_heroes", "mjolnir_resume");
    public static final ResourceLocation MJOLNIR_RECALL = new ResourceLocation("dreyse_heroes", "mjolnir_recall");
    public static final ResourceLocation SCREEN_SHAKE = new ResourceLocation("dreyse_heroes", "screen_shake");

    /**
     * Registers every receiver. It must be called once on each side before the matching packets
     * are sent, or incoming packets on these channels have no handler.
     */
    public static void init() {
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, SET_FLYING, (buf, context) -> {
            boolean flying = buf.readBoolean();
            context.queue(() -> {
                Player player = context.getPlayer();
                if (player instanceof HeroPlayerExtension ext) {
                    HeroFlightHandler flight = ext.getHeroFlightHandler();
                    // A request to fly uses whatever flight type the player currently qualifies
                    // for. If none is available, the request is ignored and the current type stays
                    // as it was. A request to stop always resets the type to NONE.
                    if (flying) {
                        HeroFlightHandler.FlightType flightType = HeroFlightHandler.getAvailableFlightType(player);
                        if (flightType.isNotNull()) {
                            flight.setFlightType(flightType);
                        }
                    } else {
                        flight.setFlightType(HeroFlightHandler.FlightType.NONE);
                    }
                    // This runs for both true and false requests, but only when the player is a
                    // HeroPlayerExtension.
                    player.m_150110_().f_35935_ = false;
                }
            });
        });
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, ABILITY_KEY_STATE, (buf, context) -> {
            // The mask is stored per player under the key returned by m_20148_. The whole int
            // replaces the previous value rather than being merged with it.
            int mask = buf.readInt();
            context.queue(() -> AbilityKeyCondition.setKeyMask(context.getPlayer().m_20148_(), mask));
        });
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, MJOLNIR_DISTANCE, (buf, context) -> {
            double notches = buf.readDouble();
            context.queue(() -> {
                Player rawPlayer = context.getPlayer();
                // Only a ServerPlayer can reach MjolnirHandler. Any other player instance leaves
                // the packet with no effect.
                if (rawPlayer instanceof ServerPlayer player) {
                    MjolnirHandler.adjustDistance(player, notches);
                }
            });
        });
        // This channel and the two after it carry an empty payload. The arrival of the packet is
        // the whole command, so nothing is read from the buffer.
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, MJOLNIR_RETURN,
                (buf, context) -> context.queue(() -> {
                    Player rawPlayer = context.getPlayer();
                    if (rawPlayer instanceof ServerPlayer player) {
                        MjolnirHandler.returnAirborne(player);
                    }
                }));
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, MJOLNIR_RESUME,
                (buf, context) -> context.queue(() -> {
                    Player rawPlayer = context.getPlayer();
                    if (rawPlayer instanceof ServerPlayer player) {
                        MjolnirHandler.resumeAirborne(player);
                    }
                }));
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, MJOLNIR_RECALL,
                (buf, context) -> context.queue(() -> {
                    Player rawPlayer = context.getPlayer();
                    if (rawPlayer instanceof ServerPlayer player) {
                        MjolnirHandler.recall(player);
                    }
                }));
        // The nested supplier keeps the client-only handler classes out of the code path unless
        // the environment is the client. On a dedicated server these three receivers are never
        // registered.
        EnvExecutor.runInEnv(Env.CLIENT, () -> () -> {
            NetworkManager.registerReceiver(NetworkManager.Side.S2C, LIFT_ARMS, (buf, context) -> {
                boolean raise = buf.readBoolean();
                context.queue(() -> StructureLiftClientHandler.onLiftArms(raise));
            });
            NetworkManager.registerReceiver(NetworkManager.Side.S2C, SCREEN_SHAKE, (buf, context) -> {
                // Trauma is read before maxAngle. This must match the write order in
                // sendScreenShake.
                float trauma = buf.readFloat();
                float maxAngle = buf.readFloat();
                context.queue(() -> {
                    ScreenShakeHandler.setMaxAngle(maxAngle);
                    ScreenShakeHandler.addTrauma(trauma);
                });
            });
            NetworkManager.registerReceiver(NetworkManager.Side.S2C, LIFT_SOUND, (buf, context) -> {
                // The tier is sent as a full int and passed through unchecked. Any range rules are
                // left to onLiftSound.
                int tier = buf.readInt();
                context.queue(() -> StructureLiftClientHandler.onLiftSound(tier));
            });
        });
    }

    public static void sendFlyingState(boolean flying) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeBoolean(flying);
        NetworkManager.sendToServer(SET_FLYING, buf);
    }

    public static void sendAbilityKeyState(int mask) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(mask);
        NetworkManager.sendToServer(ABILITY_KEY_STATE, buf);
    }

    public static void sendMjolnirDistance(double notches) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeDouble(notches);
        NetworkManager.sendToServer(MJOLNIR_DISTANCE, buf);
    }

    public static void sendMjolnirReturn() {
        NetworkManager.sendToServer(MJOLNIR_RETURN, new FriendlyByteBuf(Unpooled.buffer()));
    }

    public static void sendMjolnirResume() {
        NetworkManager.sendToServer(MJOLNIR_RESUME, new FriendlyByteBuf(Unpooled.buffer()));
    }

    public static void sendMjolnirRecall() {
        NetworkManager.sendToServer(MJOLNIR_RECALL, new FriendlyByteBuf(Unpooled.buffer()));
    }

    /**
     * Sends a shake only to players in the given level whose m_82557_ value to the point is within
     * radius squared. For example, a radius of 4 gives a bound of 16. A negative radius still
     * gives a positive square, so its sign is ignored.
     */
    public static void sendScreenShake(ServerLevel level, Vec3 at, double radius, float trauma, float maxAngle) {
        double radiusSq = radius * radius;
        List<ServerPlayer> nearby = level.m_6907_().stream()
                .filter(player -> player.m_20182_().m_82557_(at) <= radiusSq).toList();
        // When no player is in range, the method returns before allocating a buffer or sending
        // anything.
        if (nearby.isEmpty()) {
            return;
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeFloat(trauma);
        buf.writeFloat(maxAngle);
        // One buffer is built and sent to every nearby player, so each receives the same trauma
        // and maxAngle values.
        NetworkManager.sendToPlayers(nearby, SCREEN_SHAKE, buf);
    }
}
