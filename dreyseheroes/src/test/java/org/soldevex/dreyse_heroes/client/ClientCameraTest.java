/*
 * Injects a screen-shake packet and three test powers into the shared client and measures what
 * they do to the camera and the player. It compares the recorded camera yaw and pitch with the
 * player's own, reads the player's yaw from tick to tick, and checks the active camera view. Shake
 * is sampled over 20 rendered frames, with plain ticks in between to let it decay. The spin and
 * flip tests put back yaw, view, block and position when they finish.
 */
package org.soldevex.dreyse_heroes.client;

import dev.architectury.networking.NetworkManager;
import io.netty.buffer.Unpooled;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderRecorder;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.threetag.palladium.power.PowerManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.soldevex.dreyse_heroes.TestGame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** What moves the camera: screen shake (packet and ability), the spin ability, the gravity flip's forced front view. */
class ClientCameraTest {
    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        mc = TestGame.startClient();
    }

    /**
     * Unlike the beams helper, this neither ticks nor renders. Each test advances the client
     * itself after calling it.
     */
    static void power(String id, boolean add) {
        var handler = PowerManager.getPowerHandler(mc.f_91074_).get();
        if (add) handler.addPower(PowerManager.getPower(new ResourceLocation("dreyse_tests", id)));
        else handler.removePower(new ResourceLocation("dreyse_tests", id));
    }

    /** The largest camera angle offset (yaw or pitch) over 20 frames. */
    static float shake() {
        // Keeps the larger absolute difference of yaw and pitch, so shake on either axis counts.
        // Starting at 0 means no offset reads as 0.
        float max = 0;
        for (int i = 0; i < 20; i++) {
            mc.renderFrame(1F);
            max = Math.max(max, Math.max(Math.abs(RenderRecorder.cameraYaw - mc.f_91074_.m_146908_()),
                    Math.abs(RenderRecorder.cameraPitch - mc.f_91074_.m_146909_())));
        }
        return max;
    }

    @Test
    void screenShakeMovesTheCameraWithinItsAngleAndFades() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The upper bound of 5 checked below equals 0.5 × 10, the product of the two floats
        // written here.
        buf.writeFloat(0.5F).writeFloat(10F);
        // Calls the client-bound receiver directly, as if the server had sent the packet.
        NetworkManager.receive(NetworkManager.Side.S2C, new ResourceLocation("dreyse_heroes", "screen_shake"), buf, mc.f_91074_);
        float strong = shake();
        assertTrue(strong > 0.5F && strong <= 5F, String.valueOf(strong));
        // Ten ticks at ×0.85 leave about 0.5 × 0.197 ≈ 0.098. The check allows at most 1, that is
        // 5 × 0.2.
        for (int i = 0; i < 10; i++) mc.tick();
        float weaker = shake();
        assertTrue(weaker < strong && weaker <= 5F * 0.2F, String.valueOf(weaker)); // trauma x 0.85 per tick
        // 150 more ticks at ×0.85 bring the shake well under 0.001.
        for (int i = 0; i < 150; i++) mc.tick();
        assertTrue(shake() < 0.001F);
        power("cl_shake", true); // trauma 0.2 per tick up to 1, max angle 4
        // At 0.2 per tick, the cap of 1 is reached after 5 of these 20 ticks, so the shake is
        // sampled at full strength.
        for (int i = 0; i < 20; i++) mc.tick();
        float held = shake();
        assertTrue(held > 1F && held <= 4F, String.valueOf(held));
        power("cl_shake", false);
        for (int i = 0; i < 150; i++) mc.tick();
        assertTrue(shake() < 0.001F);
    }

    @Test
    void spinTurnsTheLocalPlayerEachTickUntilItEnds() {
        // Yaw starts at 0 so the spin's change is measured from a known value.
        mc.f_91074_.m_146922_(0F);
        power("cl_spin", true);
        mc.tick();
        float first = mc.f_91074_.m_146908_();
        mc.tick();
        mc.tick();
        // Two ticks after the first reading add 60 degrees, that is 30 per tick.
        assertEquals(first + 60F, mc.f_91074_.m_146908_(), 0.01F);
        assertEquals(mc.f_91074_.m_146908_(), mc.f_91074_.f_20883_, 0.01F); // body turns with it
        power("cl_spin", false);
        mc.tick();
        // This yaw is read one tick after the removal and must stay the same on the next tick.
        float stopped = mc.f_91074_.m_146908_();
        mc.tick();
        assertEquals(stopped, mc.f_91074_.m_146908_(), 0.01F);
        mc.f_91074_.m_146922_(0F);
    }

    @Test
    void gravityFlipForcesTheFrontViewWhileUnderACeilingAndRestoresTheView() {
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        power("cl_flip", true);
        mc.tick();
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.f_91066_.m_92176_()); // no ceiling above
        // The ceiling block sits at an offset of 4 from the player's block position.
        BlockPos ceiling = mc.f_91074_.m_20183_().m_6630_(4);
        mc.f_91073_.m_46597_(ceiling, Blocks.f_50069_.m_49966_());
        mc.tick();
        mc.tick();
        assertEquals(CameraType.THIRD_PERSON_FRONT, mc.f_91066_.m_92176_());
        assertEquals(ceiling.m_123342_() - mc.f_91074_.m_20206_(), mc.f_91074_.m_20186_(), 0.01); // held at the ceiling
        power("cl_flip", false);
        mc.tick();
        // The view goes back to the one held before the flip, third-person back.
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.f_91066_.m_92176_());
        mc.f_91073_.m_46597_(ceiling, Blocks.f_50016_.m_49966_());
        // Cleanup: first person and the spot 0.5, 64, 0.5 are set again for the other tests.
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        mc.f_91074_.m_7678_(0.5, 64, 0.5, 0, 0);
    }
}
