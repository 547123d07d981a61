package org.soldevex.dreyse_heroes.client;

import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.soldevex.dreyse_heroes.network.HeroNetwork;
import org.lwjgl.glfw.GLFW;

/**
 * Client-side handler for ability keys.
 * Registers 4 keybinds and syncs the pressed state to the server.
 */
public class AbilityKeyHandler {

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

        int[] lastMask = {0};
        ClientTickEvent.CLIENT_POST.register((Minecraft client) -> {
            if (client.f_91074_ == null) return;
            // Ignore key state while any GUI/screen is open (e.g. ability selection)
            if (client.f_91080_ != null) return;

            int mask = 0;
            for (int i = 0; i < 4; i++) {
                if (KEYS[i].m_90857_()) {
                    mask |= (1 << i);
                }
            }
            if (mask != lastMask[0]) {
                lastMask[0] = mask;
                HeroNetwork.sendAbilityKeyState(mask);
            }
        });
    }
}
