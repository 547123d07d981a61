package org.soldevex.dreyse_heroes.mjolnir;

import dev.architectury.networking.NetworkManager;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.soldevex.dreyse_heroes.ModBlocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.soldevex.dreyse_heroes.TestGame;

import java.util.List;

/** What the Mjolnir tests do as the host: one game per class, a clean start for each test, packets from the client, hammers in a level. */
abstract class MjolnirPlay {

    static TestGame game;
    static ServerPlayer player;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start();
        player = game.player;
        level = game.server.m_129783_();
    }

    @BeforeEach
    void clean() {
        reset(game);
    }

    /** The player back at the origin of the overworld, survival, karma 600, empty-handed; no hammers about. */
    static void reset(TestGame game) {
        ServerPlayer player = game.player;
        for (ServerLevel level : List.of(game.server.m_129783_(), nether(game))) {
            // Thrown hammers and dropped items are removed in both levels so recall and hammers()
            // never find a leftover from an earlier test.
            level.entityList().stream().filter(e -> e instanceof MjolnirEntity || e instanceof net.minecraft.world.entity.item.ItemEntity)
                    .forEach(Entity::m_146870_);
        }
        // The player changes level only when not already in the overworld; the move below sets
        // position and facing either way.
        if (player.m_9236_() != game.server.m_129783_()) player.m_264318_(game.server.m_129783_(), 0.5, 64, 0.5, java.util.Set.of(), 0, 0);
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        // Zero velocity stops motion left over from the last test from carrying on.
        player.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        player.setGameMode(GameType.SURVIVAL);
        // Sneaking is switched off because it changes what the recall key does.
        player.m_20260_(false);
        player.m_21195_(MobEffects.f_19595_);
        // Every inventory slot is emptied, so the only hammers present are the ones a test makes.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        // Karma 600 is worthy; MjolnirBlockTest shows that 0 is refused.
        game.command("dreyse karma set Dev 600");
        // The 11 ticks also let the reset command take effect before the test starts.
        game.tick(11); // past the throw cooldown
        // Pending messages are drained so told() in a test sees only what that test caused.
        game.told();
    }

    static ServerLevel nether(TestGame game) {
        return game.server.m_129880_(net.minecraft.world.level.Level.f_46429_);
    }

    static ItemStack hammer() {
        return new ItemStack(ModBlocks.MJOLNIR.get());
    }

    /** A packet from the player's client: {@code dreyse_heroes:<name>} with the given doubles. */
    static boolean packet(ServerPlayer player, String name, double... values) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The doubles are written in order with no count, so the handler must read exactly as many
        // as are sent.
        for (double v : values) buf.writeDouble(v);
        // Returns whether a handler received the packet.
        return NetworkManager.receive(NetworkManager.Side.C2S, new ResourceLocation("dreyse_heroes", name), buf, player);
    }

    /** Holds a fresh hammer and bonds it with the recall key while sneaking, as a player does. */
    static ItemStack holdBonded(ServerPlayer player) {
        player.m_21008_(InteractionHand.MAIN_HAND, hammer());
        // Sneaking makes the recall key bond instead of recall, so it is switched off again
        // straight away.
        player.m_20260_(true);
        packet(player, "mjolnir_recall");
        player.m_20260_(false);
        return player.m_21205_();
    }

    static List<MjolnirEntity> hammers(ServerLevel level) {
        // Entities already flagged as removed are skipped even while they are still listed.
        return level.entityList().stream().filter(e -> e instanceof MjolnirEntity && !e.m_213877_())
                .map(e -> (MjolnirEntity) e).toList();
    }

    static boolean isHammer(ItemStack stack) {
        return stack.m_150930_(ModBlocks.MJOLNIR.get());
    }

    /** What the level recorded (sounds, particles) from index {@code from} on, joined. */
    static String recordedSince(ServerLevel level, int from) {
        // Pass an earlier level.recorded.size() as from to get only the entries added since then.
        return String.join("\n", level.recorded.subList(from, level.recorded.size()));
    }
}
