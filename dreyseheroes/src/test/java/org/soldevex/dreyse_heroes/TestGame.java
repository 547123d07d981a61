package org.soldevex.dreyse_heroes;

import com.mojang.authlib.GameProfile;
import dev.architectury.networking.NetworkManager;
import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.threetag.palladium.power.PowerManager;
import org.soldevex.dreyse_heroes.forge.Dreyse_heroesForge;

import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Starts the mod on the stand-ins as the example does: Forge loads the mod, the server starts and a player
 * (an op unless told otherwise) joins. Surefire runs each test class in a JVM of its own, so each has one game.
 */
public final class TestGame {

    public final MinecraftServer server;
    public ServerPlayer player;
    /**
     * Index into player.messages of the first message told() has not returned yet.
     */
    private int seen;

    private TestGame(int opLevel) throws Exception {
        // Set before loading so the mod loads for the server side.
        EnvExecutor.current = Env.SERVER;
        FMLJavaModLoadingContext.loadMod(Dreyse_heroesForge.class, Dist.DEDICATED_SERVER);
        server = new MinecraftServer();
        server.start();
        // A fixed id, shared with the client player in startClient.
        UUID id = UUID.fromString("00000000-0000-0000-0000-000000000001");
        player = new ServerPlayer(server, server.m_129783_(), new GameProfile(id, "Dev"));
        server.m_6846_().setPermissionLevel(id, opLevel);
        server.addPlayer(player);
    }

    /**
     * Op level 4 unless a test asks for another through start(int).
     */
    public static TestGame start() throws Exception { return new TestGame(4); }

    public static TestGame start(int opLevel) throws Exception { return new TestGame(opLevel); }

    /** Types a command as the player; returns what the player was told since the last call. */
    public String command(String command) {
        // Run as the player, so its replies land in player.messages for told().
        server.runCommand(player.m_20203_(), command);
        return told();
    }

    public String told() {
        String text = player.messages.subList(seen, player.messages.size()).stream()
                .map(Component::getString).collect(Collectors.joining("\n"));
        // Moves the mark so the next call returns only newer messages.
        seen = player.messages.size();
        return text;
    }

    /** The player quits and comes back as the game brings them back: a fresh player object loaded from its saved data. */
    public ServerPlayer rejoin() {
        server.removePlayer(player);
        // Callers still holding the old ServerPlayer must switch to the returned one.
        return join();
    }

    /** The player, who has quit, comes back as {@link #rejoin()} brings them back. */
    public ServerPlayer join() {
        // The field now holds the new object; seen starts over at 0 since the new player has its
        // own message list.
        player = server.rejoin(player.m_36316_());
        seen = 0;
        return player;
    }

    public void tick(int n) {
        // One server tick per step; n of 0 or less does nothing.
        for (int i = 0; i < n; i++) server.tick();
    }

    /** The player's client reports the held ability keys (bit k-1 = key k) with the ability_key_state packet. */
    public void keys(int mask) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // One int, bit k-1 for key k: 1 is key 1, 8 is key 4.
        buf.writeInt(mask);
        // Sent from whatever the player field holds, so after a quit it needs join() first.
        NetworkManager.receive(NetworkManager.Side.C2S, new ResourceLocation("dreyse_heroes", "ability_key_state"), buf, player);
    }

    /** Whether the player's ability of a held power (id "ns:path") is enabled now. */
    public boolean enabled(String power, String ability) {
        // A power or ability the player does not hold ends in an exception rather than false.
        return PowerManager.getPowerHandler(player).get().getPowerHolders()
                .get(new ResourceLocation(power)).getAbilities().get(ability).isEnabled();
    }

    /** Spawns an entity of that type into the player's level, at x y z. */
    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        // Positioned before it is added to the level.
        T entity = type.m_20615_(player.m_9236_());
        entity.m_7678_(x, y, z, 0, 0);
        player.m_9236_().m_7967_(entity);
        return entity;
    }

    /** Hurts a living entity with a damage type (e.g. "generic", "player_attack"), as caused by the attacker (may be null). */
    public static boolean hurt(LivingEntity target, float amount, String type, Entity attacker) {
        // An id without a namespace, such as "generic", resolves under "minecraft".
        var types = target.m_9236_().m_9598_().m_175515_(Registries.f_268580_);
        var key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(type));
        // The attacker fills both entity slots; with null the source has none. Returns whether the
        // hit was taken.
        return target.m_6469_(new DamageSource(types.m_246971_(key), attacker, attacker), amount);
    }

    /** Client mode, as the example's --client: the mod loaded for the client, a client level and its local player on the ground. */
    public static Minecraft startClient() throws Exception {
        // As in the server start, the environment is set before the mod loads, here for the
        // client.
        EnvExecutor.current = Env.CLIENT;
        FMLJavaModLoadingContext.loadMod(Dreyse_heroesForge.class, Dist.CLIENT);
        Minecraft mc = new Minecraft();
        ClientLevel level = new ClientLevel(Level.f_46428_);
        mc.setLevel(level);
        // The same id as the server player.
        LocalPlayer player = new LocalPlayer(level, new GameProfile(UUID.fromString("00000000-0000-0000-0000-000000000001"), "Dev"));
        mc.setPlayer(player);
        level.addPlayer(player);
        // Code asking for the local client player gets this one.
        NetworkManager.localClientPlayer = () -> player;
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        return mc;
    }
}
