/*
 * Drives AeonChatHandler by handing chat packets straight to a player's connection and reading the
 * messages that player received afterwards. A static block starts one TestGame and adds a second
 * player next to game.player. The tests share that server and its clock, so each one first ticks
 * past the cooldowns it depends on. say() returns only the first A.E.O.N. reply produced after the
 * packet.
 */
package org.soldevex.dreyse_heroes;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** AeonChatHandler, reached through AeonChatMixin on the chat packet. Each test first waits out the cooldowns it uses. */
class AeonChatTest {

    private static final TestGame game;
    private static final ServerPlayer aeon;

    static {
        try {
            game = TestGame.start();
            // A fixed UUID gives this player the same identity on every run.
            aeon = new ServerPlayer(game.server, game.server.m_129783_(),
                    new GameProfile(UUID.fromString("3f2b8c1e-7d4a-4e6b-9a1c-5d8e2f7b0c94"), "Halvek"));
            game.server.addPlayer(aeon);
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** What A.E.O.N. answers when the player says the line (null: nothing). */
    private static String say(ServerPlayer p, String line) {
        // The list size is recorded before sending, so replies already in the list from earlier
        // tests are ignored.
        int seen = p.messages.size();
        // The replies are read on the next line, which relies on the packet being handled, and
        // answered, before m_7388_ returns.
        p.f_8906_.m_7388_(new ServerboundChatPacket(line));
        List<String> replies = p.messages.subList(seen, p.messages.size()).stream().map(Component::getString)
                .filter(m -> m.startsWith("<A.E.O.N.>: ")).toList();
        // The prefix "<A.E.O.N.>: " is 12 characters long, so substring(12) leaves only the reply
        // text.
        return replies.isEmpty() ? null : replies.get(0).substring(12);
    }

    /**
     * Sums the counts of every stack in f_35974_ that matches the item, so 64 ingots spread over
     * several stacks still totals 64.
     */
    private static int count(ServerPlayer p, Item item) { return p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(s -> s.m_41613_()).sum(); }

    @Test
    void materialsOnlyForItsPlayerOncePerMinute() {
        // 1200 ticks, one minute at 20 ticks a second, clears any materials cooldown left over
        // from another test.
        game.tick(1200);
        // The handler answers only its own player, so game.player gets no reply and no items.
        assertEquals(null, say(game.player, "aeon, gold please"));
        assertEquals(0, count(game.player, Items.f_42417_), "another player");
        assertEquals(null, say(aeon, "gold please"), "a line without aeon");
        // The uppercase "AEON" still triggers the reply, so the name is matched regardless of
        // case.
        assertEquals("Materializing gold ingots.", say(aeon, "AEON, gold please"));
        assertEquals(64, count(aeon, Items.f_42417_));
        // A different material asked for inside the minute is silently ignored.
        assertEquals(null, say(aeon, "aeon, diamonds please"), "materials cooldown");
        game.tick(1200);
        // After the cooldown, netherite is refused with a line that mentions a bypass or a
        // protocol, and nothing is given.
        assertTrue(say(aeon, "aeon, netherite").matches(".*(bypass|protocol).*"), "refused without the bypass");
        assertEquals(0, count(aeon, Items.f_42418_));
    }

    @Test
    void conversationRepliesWithTheirCooldown() {
        // 60 ticks is enough to clear the conversation cooldown, as the second greeting below
        // shows.
        game.tick(60);
        // The greeting is one of five lines, so the test accepts any of them.
        assertTrue(List.of("Online and monitoring. Go ahead.", "Active. What do you need?", "Acknowledged. I'm here.",
                "Running. What is the situation?", "Online. Go ahead.").contains(say(aeon, "hello aeon")));
        assertEquals(null, say(aeon, "aeon status"), "conversation cooldown");
        game.tick(60);
        // The status reply is only checked to be longer than 40 characters, not for its exact
        // wording.
        assertTrue(say(aeon, "aeon status").length() > 40);
    }

    @Test
    void dematerialiseTheLookedAtMobAndOpenTheEnderChest() {
        game.tick(400);
        // Yaw 0 faces south, so the zombie placed 6 blocks further along z is the one being looked
        // at.
        aeon.m_7678_(0.5, 64, 0.5, 0, 0); // looking south
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 0.5, 64, 6.5);
        assertEquals("Dematerialization sequence initiated.", say(aeon, "aeon, dematerialize this"));
        assertFalse(zombie.m_6084_());
        assertEquals(null, say(aeon, "aeon, dematerialize this"), "cooldown");
        game.tick(400);
        // The zombie is already gone, so after the cooldown the same request finds no target.
        assertEquals("No viable target within range.", say(aeon, "aeon, dematerialize this"));

        game.tick(200);
        assertEquals("Accessing storage.", say(aeon, "aeon, open storage"));
        // Opening storage leaves a ChestMenu as the player's open container.
        assertInstanceOf(ChestMenu.class, aeon.f_36096_);
    }
}
