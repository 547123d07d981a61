/*
 * Checks the client side of the hammer in two ways. It captures which packets leave the client
 * while keys, scrolls and right clicks are simulated, and it counts the vertices drawn under the
 * hammer item's texture type. Hammers are spawned with a chosen owner to see which ones the client
 * answers. The last test reads the item property "active" before and after the mjolnr power is
 * added to the player.
 */
package org.soldevex.dreyse_heroes.client;

import dev.architectury.networking.NetworkManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderRecorder;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.threetag.palladium.power.PowerManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.soldevex.dreyse_heroes.ModBlocks;
import org.soldevex.dreyse_heroes.ModEntities;
import org.soldevex.dreyse_heroes.TestGame;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirEntity;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Mjolnir on the client: its item key, scroll and right mouse packets, its renderers and the item's "active" property. */
class ClientMjolnirTest {
    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        mc = TestGame.startClient();
    }

    /** The dreyse_heroes packets (path names) sent to the server while running the steps. */
    static List<String> sent(Runnable... steps) {
        // Only entries after this index count, so packets sent by earlier tests are ignored.
        int seen = NetworkManager.SENT.size();
        for (Runnable step : steps) step.run();
        // subList is a view of SENT, but toList copies the mapped paths, so later sends do not
        // change the returned list.
        return NetworkManager.SENT.subList(seen, NetworkManager.SENT.size()).stream().map(s -> s.id().m_135815_()).toList();
    }

    static void hold(ItemStack stack) { mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, stack); }

    static void click(boolean press) { mc.mouseClick(GLFW.GLFW_MOUSE_BUTTON_RIGHT, press); }

    /**
     * Spawns a hammer with the given owner at 0.5, 66, 4.5. A random UUID yields a hammer that
     * belongs to someone else.
     */
    static MjolnirEntity hammer(UUID owner) {
        MjolnirEntity hammer = ModEntities.MJOLNIR.get().m_20615_(mc.f_91073_);
        hammer.setOwnerUUID(owner);
        hammer.m_7678_(0.5, 66, 4.5, 0, 0);
        mc.f_91073_.m_7967_(hammer);
        return hammer;
    }

    @Test
    void itemKeyRecallsOncePerPressButNotBehindAScreen() {
        // One press is a key-down followed by a key-up. A recall is expected per press, not per
        // tick, so the extra tick after the second press adds nothing.
        Runnable press = () -> { mc.pressKey("key.dreyse_heroes.item_key", true); mc.pressKey("key.dreyse_heroes.item_key", false); };
        assertEquals(List.of("mjolnir_recall", "mjolnir_recall"), sent(press, mc::tick, press, mc::tick, mc::tick));
        // With a screen open, the same press must send nothing.
        mc.setScreen(new Screen(Component.m_237113_("menu")));
        assertEquals(List.of(), sent(press, mc::tick));
        mc.setScreen(null);
        mc.tick(); // the click queued behind the screen is still there
    }

    @Test
    void scrollAndRightMouseSpeakOnlyForTheOwnersAirborneHammer() {
        // With ItemStack.f_41583_ in hand and no hammer, scrolling returns false and the clicks
        // send nothing.
        hold(ItemStack.f_41583_);
        assertEquals(List.of(), sent(() -> assertFalse(mc.mouseScroll(1)), () -> click(true), () -> click(false)));
        // A hammer owned by a random UUID must be ignored just as if there were none.
        MjolnirEntity other = hammer(UUID.randomUUID());
        assertEquals(List.of(), sent(() -> assertFalse(mc.mouseScroll(1)), () -> click(true), () -> click(false)));
        other.m_146870_();
        mc.tick();
        MjolnirEntity mine = hammer(mc.f_91074_.m_20148_());
        // A scroll of -2 is consumed and sends one distance packet. A scroll of 0 is not consumed
        // and sends nothing.
        List<String> got = sent(() -> assertTrue(mc.mouseScroll(-2)), () -> assertFalse(mc.mouseScroll(0)));
        assertEquals(List.of("mjolnir_distance"), got);
        // readerIndex(0) rewinds the captured buffer so the double written for the scroll, -2, can
        // be read back.
        assertEquals(-2.0, NetworkManager.SENT.get(NetworkManager.SENT.size() - 1).buf().readerIndex(0).readDouble());
        // The press sends resume and the release sends return, in that order.
        assertEquals(List.of("mjolnir_resume", "mjolnir_return"), sent(() -> click(true), () -> click(false)));
        hold(new ItemStack(Items.f_42413_)); // something else in hand: no resume, but the release still returns it
        assertEquals(List.of("mjolnir_return"), sent(() -> click(true), () -> click(false)));
        mine.m_146870_();
        mc.tick();
        hold(new ItemStack(ModBlocks.MJOLNIR.get())); // swinging the held hammer
        assertEquals(List.of("mjolnir_return"), sent(() -> click(true), () -> click(false)));
        // A lone release after the pair above sends nothing.
        assertEquals(List.of(), sent(() -> click(false)));
        // Resets the hand so the other tests see the same stack.
        hold(ItemStack.f_41583_);
    }

    @Test
    void hammerIsDrawnInFlightAndPlanted() {
        // The texture path is spelled mjolnr. The string must match the recorded type name
        // exactly.
        String item = "entity_cutout_no_cull[dreyse_heroes:textures/item/mjolnr.png]";
        MjolnirEntity hammer = hammer(mc.f_91074_.m_20148_());
        mc.renderFrame(1F);
        assertEquals(8, RenderRecorder.vertexCount(item));
        hammer.m_146870_();
        mc.tick();
        // The entity is already gone, so any vertices under this type now come from the placed
        // block.
        mc.f_91073_.m_46597_(new BlockPos(0, 64, 3), ModBlocks.MJOLNIR_BLOCK.get().m_49966_());
        mc.renderFrame(1F);
        // The planted block draws the same 8 vertices under the same type as the hammer in flight.
        assertEquals(8, RenderRecorder.vertexCount(item));
    }

    @Test
    void activePropertyFollowsTheMjolnirPowersPoseAbilities() {
        ItemStack stack = new ItemStack(ModBlocks.MJOLNIR.get());
        var property = ItemProperties.m_117829_(ModBlocks.MJOLNIR.get(), new ResourceLocation("dreyse_heroes", "active"));
        // Before the power is added, the property reads 0.
        assertEquals(0F, property.m_141951_(stack, mc.f_91073_, mc.f_91074_, 0));
        PowerManager.getPowerHandler(mc.f_91074_).get().addPower(PowerManager.getPower(new ResourceLocation("dreyse_items", "mjolnr")));
        mc.tick();
        // With the power added and one tick run, the property reads 1 for the player but still 0
        // when the entity is null.
        assertEquals(1F, property.m_141951_(stack, mc.f_91073_, mc.f_91074_, 0));
        assertEquals(0F, property.m_141951_(stack, mc.f_91073_, null, 0));
    }
}
