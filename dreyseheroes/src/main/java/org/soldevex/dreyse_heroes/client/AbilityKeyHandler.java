/*
 * Registers four ability keybinds with numpad defaults. After each client tick it packs their held
 * state into a 4-bit mask and sends that mask to the server only when it changes. The same tick
 * callback turns a quick double press of jump into a hero flight toggle, and forces the mask to
 * zero while a screen is open. State carried between ticks lives in one-element arrays captured by
 * the lambda. init must run once before KEYS is read elsewhere.
 */
package org.soldevex.dreyse_heroes.client;

import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

import org.soldevex.dreyse_heroes.entity.HeroFlightHandler;
import org.soldevex.dreyse_heroes.entity.HeroPlayerExtension;
import org.soldevex.dreyse_heroes.network.HeroNetwork;
import org.lwjgl.glfw.GLFW;

/**
 * Client-side handler for ability keys.
 * Registers 4 keybinds and syncs the pressed state to the server.
 */
public class AbilityKeyHandler {

    /**
     * Slot i matches bit i of the sent mask; entries stay null until init runs.
     */
    public static final KeyMapping[] KEYS = new KeyMapping[4];

    public static void init() {
        int[] defaults = {GLFW.GLFW_KEY_KP_1, GLFW.GLFW_KEY_KP_2,
                GLFW.GLFW_KEY_KP_3, GLFW.GLFW_KEY_KP_4};

        for (int i = 0; i < 4; i++) {
            KEYS[i] = new KeyMapping(
                    "key.dreyse_heroes.ability_key_" + (i + 1),
                    defaults[i],
                    "key.categories.dreyse_heroes");
            KeyMappingRegistry.register(KEYS[i]);
        }

        // One-element arrays let the lambda change state across ticks, since captured locals must
        // be effectively final; lastMask is the last mask sent, jumpTrigger the ticks left in the
        // double-press window.
        int[] lastMask = {0};
        int[] jumpTrigger = {0};
        ClientTickEvent.CLIENT_POST.register((Minecraft client) -> {
            if (client.f_91074_ == null) return;
            // Ignore key state while any GUI/screen is open (e.g. ability selection); held keys count as released
            if (client.f_91080_ != null) {
                if (lastMask[0] != 0) {
                    lastMask[0] = 0;
                    HeroNetwork.sendAbilityKeyState(0);
                }
                return;
            }

            // Jump pressed twice in quick succession toggles hero flight, as it toggles vanilla flight
            if (jumpTrigger[0] > 0) jumpTrigger[0]--;
            // A first press sets the window to 7, and the counter drops by one at the start of
            // each later tick; a second press up to 6 ticks later finds it nonzero and toggles,
            // one 7 ticks later finds 0 and opens a new window.
            if (client.f_91066_.f_92089_.m_90859_()) {
                if (jumpTrigger[0] == 0) {
                    jumpTrigger[0] = 7;
                } else {
                    jumpTrigger[0] = 0;
                    toggleHeroFlight(client.f_91074_);
                }
            }

            // Keys 1 and 3 held gives bits 0 and 2, so mask 0b0101 = 5.
            int mask = 0;
            for (int i = 0; i < 4; i++) {
                if (KEYS[i].m_90857_()) {
                    mask |= (1 << i);
                }
            }
            // Sending only on change keeps packets off the wire while the held set is steady; the
            // open-screen branch above follows the same rule when it reports release.
            if (mask != lastMask[0]) {
                lastMask[0] = mask;
                HeroNetwork.sendAbilityKeyState(mask);
            }
        });
    }

    /**
     * The local flight type changes first, then the new state is sent; with flight off and no
     * available type, nothing changes and nothing is sent.
     */
    private static void toggleHeroFlight(Player player) {
        HeroFlightHandler flight = ((HeroPlayerExtension) player).getHeroFlightHandler();
        HeroFlightHandler.FlightType available = HeroFlightHandler.getAvailableFlightType(player);
        if (flight.getFlightType().isNotNull()) {
            flight.setFlightType(HeroFlightHandler.FlightType.NONE);
            HeroNetwork.sendFlyingState(false);
        } else if (available.isNotNull()) {
            flight.setFlightType(available);
            HeroNetwork.sendFlyingState(true);
        }
    }
}
