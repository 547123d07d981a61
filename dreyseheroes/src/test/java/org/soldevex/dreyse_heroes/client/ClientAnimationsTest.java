/*
 * Checks that hero animations change the third-person player model by rendering a frame and
 * comparing the recorded skin vertices. start() switches to the third-person camera and saves the
 * resting skin as rest; tests compare later skins with it exactly, or use depth() to tell an
 * upright body from one lying along the look. Flight is toggled by a double jump once CAN_FLY is
 * set, pose and freeze come from dreyse_tests powers, and each test lands the player or removes
 * the power so the next starts from rest.
 */
package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import dev.architectury.networking.NetworkManager;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderRecorder;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.power.PowerManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.soldevex.dreyse_heroes.ModAttributes;
import org.soldevex.dreyse_heroes.TestGame;


import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Hero animations reach the third-person player model through the client mixins: hovering and flight, pose, freeze. */
class ClientAnimationsTest {
    static Minecraft mc;
    /**
     * Vertex string of the resting model, taken once; every test must bring the model back to it.
     */
    static String rest;

    @BeforeAll
    static void start() throws Exception {
        mc = TestGame.startClient();
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        // Taken before any power or flight, so it is the baseline.
        rest = skin();
    }

    /** The drawn player skin, as its vertex positions. */
    static String skin() {
        mc.renderFrame(1F);
        StringBuilder sb = new StringBuilder();
        // Only vertices drawn with the slim alex skin's render type are used, so other geometry
        // does not enter the comparison.
        for (BufferBuilder.Vertex v : RenderRecorder.vertices("entity_cutout_no_cull[minecraft:textures/entity/player/slim/alex.png]"))
            sb.append(String.format("(%.2f %.2f %.2f)", v.x(), v.y(), v.z()));
        return sb.toString();
    }

    /** Depth (z extent) of the drawn player: about half a block standing, its height when lying along the look. */
    static float depth(String skin) {
        // -Float.MAX_VALUE is the lowest start, since Float.MIN_VALUE is the smallest positive
        // float.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        // Strips the outer parentheses and splits on ")(" into one "x y z" triple per vertex;
        // index 2 is z.
        for (String v : skin.substring(1, skin.length() - 1).split("\\)\\(")) {
            float z = Float.parseFloat(v.split(" ")[2]);
            min = Math.min(min, z);
            max = Math.max(max, z);
        }
        return max - min;
    }

    static void power(String id, boolean add) {
        var handler = PowerManager.getPowerHandler(mc.f_91074_).get();
        if (add) handler.addPower(PowerManager.getPower(new ResourceLocation("dreyse_tests", id)));
        else handler.removePower(new ResourceLocation("dreyse_tests", id));
    }

    /** Jump pressed twice in quick succession: the player toggles hero flight; true if set_flying went to the server. */
    static boolean doubleJump() {
        int sent = NetworkManager.SENT.size();
        // Two press-release pairs, with a tick after each, make the double jump.
        for (int i = 0; i < 2; i++) {
            mc.pressKey("key.jump", true);
            mc.pressKey("key.jump", false);
            mc.tick();
        }
        return NetworkManager.SENT.subList(sent, NetworkManager.SENT.size()).stream()
                .anyMatch(p -> p.id().m_135815_().equals("set_flying"));
    }

    static void ticks(int n) { for (int i = 0; i < n; i++) mc.tick(); }

    @Test
    void hoveringThenRealFlightLaysTheBodyAlongTheLookAndLandingRestoresIt() {
        // Without CAN_FLY the double jump sends no set_flying.
        assertFalse(doubleJump(), "no flight attribute, no flight");
        mc.f_91074_.m_21051_(ModAttributes.CAN_FLY.get()).m_22100_(1);
        assertTrue(doubleJump());
        ticks(20);
        String hovering = skin();
        assertNotEquals(rest, hovering);
        // Hovering changes the model but keeps it upright, under 1 block deep.
        assertTrue(depth(hovering) < 1F, "hovering stays upright");
        mc.f_91074_.m_6858_(true); // sprinting propels real flight
        ticks(40);
        // After 40 sprinting ticks the body lies along the look, more than 1.2 deep.
        assertTrue(depth(skin()) > 1.2F, "flying lies along the look: " + depth(skin()));
        mc.f_91074_.m_6858_(false);
        assertTrue(doubleJump());
        mc.f_91074_.m_21051_(ModAttributes.CAN_FLY.get()).m_22100_(0);
        mc.f_91074_.m_7678_(0.5, 64, 0.5, 0, 0);
        ticks(60);
        // After a second double jump, CAN_FLY cleared and the player back on the ground, 60 ticks
        // bring the model exactly back to rest.
        assertEquals(rest, skin());
    }

    @Test
    void poseEasesInOverItsTime() {
        power("cl_pose", true); // right arm xRot -90 over 4 ticks
        ticks(2);
        float part = depth(skin());
        ticks(4);
        float full = depth(skin());
        // Two ticks into the four-tick ease the arm is partly raised, so depth lies strictly
        // between rest and the full pose six ticks in.
        assertTrue(depth(rest) < part && part < full, depth(rest) + " " + part + " " + full);
        power("cl_pose", false);
        mc.tick();
        // One tick after the pose is removed the model is back at rest.
        assertEquals(rest, skin());
    }

    @Test
    void freezeHoldsTheRestPoseAgainstHeroAnimations() {
        mc.f_91074_.m_21051_(ModAttributes.CAN_FLY.get()).m_22100_(1);
        doubleJump();
        ticks(20);
        power("cl_freeze", true);
        mc.tick();
        // While hovering, the freeze power makes the model draw exactly at rest.
        assertEquals(rest, skin());
        power("cl_freeze", false);
        mc.tick();
        // Removing freeze lets the flight animation show again.
        assertNotEquals(rest, skin());
        doubleJump();
        mc.f_91074_.m_21051_(ModAttributes.CAN_FLY.get()).m_22100_(0);
        mc.f_91074_.m_7678_(0.5, 64, 0.5, 0, 0);
        // Stops flight and lands the player so later tests start from rest.
        ticks(60);
    }
}
