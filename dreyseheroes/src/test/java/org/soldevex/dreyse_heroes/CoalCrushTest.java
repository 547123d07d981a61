/*
 * Checks the coal_crush ability on key 2 of the test power. Each press uses up one item from the
 * held stack of 64 and sometimes adds a diamond to the inventory, with one anvil sound recorded
 * for each diamond. A stack of another item is left untouched.
 */
package org.soldevex.dreyse_heroes;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** coal_crush on key 2 of dreyse_tests:ab1_keys. */
class CoalCrushTest {

    /**
     * Sums the stack sizes of the given item over every inventory slot, so diamonds spread over
     * several stacks are all counted. An inventory without the item gives 0.
     */
    private static int count(TestGame game, Item item) {
        int n = 0;
        for (int slot = 0; slot < game.player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = game.player.m_150109_().m_8020_(slot);
            if (stack.m_41720_() == item) n += stack.m_41613_();
        }
        return n;
    }

    /** Presses key 2, holds it for some ticks, releases it. */
    private static void press(TestGame game, int ticks) {
        game.keys(2);
        game.tick(ticks);
        // Releasing the key and ticking once more ends the press, so the next call counts as a new
        // press and not as a continued hold.
        game.keys(0);
        game.tick(1);
    }

    @Test
    void eachPressCrushesOneHeldCoalSometimesIntoADiamond() throws Exception {
        TestGame game = TestGame.start();
        game.command("superpower add dreyse_tests:ab1_keys Dev");
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42413_, 64));
        // The first press is held for 5 ticks to show that a longer hold still crushes only one
        // item. 40 presses leave 64 - 40 = 24 in hand.
        for (int i = 0; i < 40; i++) press(game, i == 0 ? 5 : 1);
        assertEquals(24, game.player.m_21205_().m_41613_());
        int diamonds = count(game, Items.f_42415_);
        assertTrue(diamonds > 0 && diamonds < 40, "diamonds " + diamonds);
        // Each diamond must match exactly one recorded anvil-use sound line.
        assertEquals(diamonds, game.player.m_9236_().recorded.stream().filter(s -> s.contains("block.anvil.use")).count());

        // With a stack of 5 of a different item in hand, a press takes nothing and gives no new
        // diamond.
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42416_, 5));
        press(game, 1);
        assertEquals(5, game.player.m_21205_().m_41613_());
        assertEquals(diamonds, count(game, Items.f_42415_));
    }
}
