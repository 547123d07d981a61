/*
 * Runs the mod in client mode and checks the ability-key path in both directions. masks() performs
 * steps, ticks the client after each and collects the int payloads of the ability_key_state
 * packets sent meanwhile. hud() renders a frame and turns each recorded text into its colour as
 * hex plus the text. The HUD test grants the cl_keys test power to the local player and feeds a
 * mask back through the C2S receiver to switch a toggle on.
 */
package org.soldevex.dreyse_heroes.client;

import dev.architectury.networking.NetworkManager;
import io.netty.buffer.Unpooled;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderRecorder;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.power.PowerManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.soldevex.dreyse_heroes.TestGame;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The four ability keys reach the server as a mask; the HUD lists the abilities bound by ability_key conditions. */
class ClientAbilityKeysTest {
    /**
     * Id used to pick the key masks out of every sent packet.
     */
    static final ResourceLocation KEY_STATE = new ResourceLocation("dreyse_heroes", "ability_key_state");
    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        mc = TestGame.startClient();
    }

    /** The masks sent while running the steps, one tick after each step. */
    static List<Integer> masks(Runnable... steps) {
        // NetworkManager.SENT keeps everything sent in the run, so only packets after this index
        // count.
        int seen = NetworkManager.SENT.size();
        for (Runnable step : steps) { step.run(); mc.tick(); }
        List<Integer> out = new ArrayList<>();
        for (NetworkManager.Sent s : NetworkManager.SENT.subList(seen, NetworkManager.SENT.size()))
            if (s.id().equals(KEY_STATE)) out.add(s.buf().readerIndex(0).readInt());
        return out;
    }

    static void key(int n, boolean down) { mc.pressKey("key.dreyse_heroes.ability_key_" + n, down); }

    static List<String> hud() {
        mc.renderFrame(1F);
        // %08X prints the colour as eight hex digits, so opaque white is FFFFFFFF.
        return RenderRecorder.TEXTS.stream().map(t -> String.format("%08X %s", t.color(), t.text())).toList();
    }

    @Test
    void keysSendTheirMaskOnlyWhenItChanges() {
        // Key 1 gives 1, adding key 3 (bit 2) gives 5, the empty step sends nothing since the mask
        // did not change, releasing key 1 leaves 4, releasing 3 gives 0, and the last empty step
        // again sends nothing.
        assertEquals(List.of(1, 5, 4, 0), masks(() -> key(1, true), () -> key(3, true), () -> { }, () -> key(1, false),
                () -> key(3, false), () -> { }));
        assertEquals(List.of(8), masks(() -> key(4, true)));
        // a screen releases the held keys once, then the keys are ignored while it is open
        assertEquals(List.of(0), masks(() -> mc.setScreen(new Screen(Component.m_237113_("menu"))), () -> key(4, false), () -> key(2, true)));
        // Key 2, pressed while the screen was open, is sent once the screen closes.
        assertEquals(List.of(2), masks(() -> mc.setScreen(null)));
        // Releases key 2 so no key is held afterwards.
        masks(() -> key(2, false));
    }

    @Test
    void hudListsOneAbilityPerKeyWithToggleMarks() {
        PowerManager.getPowerHandler(mc.f_91074_).get().addPower(PowerManager.getPower(new ResourceLocation("dreyse_tests", "cl_keys")));
        mc.tick();
        // Only keys 1 and 3 have bound abilities; Shield is a toggle and is drawn grey with its
        // off mark.
        assertEquals(List.of("FFFFFFFF [Keypad 1] Punch", "FFAAAAAA [Keypad 3] Shield \u25c7"), hud());
        // the mask reaching the (integrated) server turns the toggle on
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(4);
        // Mask 4 is key 3, the key bound to Shield.
        NetworkManager.receive(NetworkManager.Side.C2S, KEY_STATE, buf, mc.f_91074_);
        // Switched on, Shield is drawn in a different colour with the other mark.
        assertEquals(List.of("FFFFFFFF [Keypad 1] Punch", "FFFFD700 [Keypad 3] Shield \u25c6"), hud());
        // A key with no binding is shown as [?].
        KeyMapping.ALL.get("key.dreyse_heroes.ability_key_1").setKey(-1);
        assertEquals("FFFFFFFF [?] Punch", hud().get(0));
        // With this options flag set the HUD draws nothing.
        mc.f_91066_.f_92062_ = true;
        assertEquals(List.of(), hud());
        mc.f_91066_.f_92062_ = false;
        PowerManager.getPowerHandler(mc.f_91074_).get().removePower(new ResourceLocation("dreyse_tests", "cl_keys"));
        // Without the power there are no bound abilities to list.
        assertEquals(List.of(), hud());
    }
}
