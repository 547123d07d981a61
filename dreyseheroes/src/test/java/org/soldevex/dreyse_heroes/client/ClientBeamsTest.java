/*
 * Drives a started test client by adding and removing test powers, then reads back the vertices
 * that RenderRecorder captured for each render type to check where each beam and layer was drawn
 * and in what colour. Both tests share one static client, so each test puts back what it changes:
 * the camera view, the placed block and the added power. Every call to power() ticks once and
 * renders one frame, so the recorder already holds the frame drawn after the change when the
 * assertions read it.
 */
package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderRecorder;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.threetag.palladium.power.PowerManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.soldevex.dreyse_heroes.TestGame;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The energy beams (cone, twist, laser, lightning) and the render layers (lightning_bolt, chestbolt, capeflap) of a power. */
class ClientBeamsTest {
    /**
     * Set once in start() and shared by both tests.
     */
    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        mc = TestGame.startClient();
        mc.pressKey("key.togglePerspective", true); // F5: third person, the camera 4 blocks behind the eye
        mc.pressKey("key.togglePerspective", false);
    }

    /**
     * Adds or removes the power with this id in the dreyse_tests namespace on the local player,
     * then ticks once and renders one frame. Callers can read RenderRecorder straight afterwards.
     * get() throws if the player has no power handler.
     */
    static void power(String id, boolean add) {
        var handler = PowerManager.getPowerHandler(mc.f_91074_).get();
        if (add) handler.addPower(PowerManager.getPower(new ResourceLocation("dreyse_tests", id)));
        else handler.removePower(new ResourceLocation("dreyse_tests", id));
        mc.tick();
        mc.renderFrame(1F);
    }

    /** Smallest and largest z of what the type drew (the player looks along +z, 4 blocks in front of the camera). */
    static float[] zRange(String type) {
        // If nothing was recorded, the loop does not run and the method returns {Float.MAX_VALUE,
        // -Float.MAX_VALUE}, which fails every range check below.
        List<BufferBuilder.Vertex> vs = RenderRecorder.vertices(type);
        // -Float.MAX_VALUE is the lowest float. Float.MIN_VALUE would be the smallest positive
        // one.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (BufferBuilder.Vertex v : vs) { min = Math.min(min, v.z()); max = Math.max(max, v.z()); }
        return new float[]{min, max};
    }

    /**
     * Formats the red, green and blue of the first recorded vertex as "r,g,b". It assumes one
     * colour across the type and throws when no vertex was recorded.
     */
    static String colour(String type) {
        BufferBuilder.Vertex v = RenderRecorder.vertices(type).get(0);
        return v.r() + "," + v.g() + "," + v.b();
    }

    @Test
    void eachBeamDrawsFromTheEyeToItsEndInItsRenderTypeAndColour() {
        power("cl_beams", true);
        // The start window of 3.5 to 4.5 brackets the eye, 4 blocks ahead of the camera. The end
        // window of 8.5 to 16 leaves room for each beam's own length.
        for (String type : List.of("dreyse_heroes:cone_beam", "dreyse_heroes:twist_beam", "palladium:laser", "dreyse_heroes:lightning_bolt")) {
            float[] z = zRange(type);
            assertTrue(z[0] > 3.5F && z[0] < 4.5F && z[1] > 8.5F && z[1] < 16F, type + " from " + z[0] + " to " + z[1]);
        }
        assertEquals("255,0,0", colour("dreyse_heroes:cone_beam"));
        assertEquals("0,255,0", colour("dreyse_heroes:twist_beam"));
        assertEquals("255,255,0", colour("dreyse_heroes:lightning_bolt"));
        assertEquals(14F, zRange("palladium:laser")[1], 0.01F); // max_distance 10
        // a block 5 blocks ahead ends the beams there
        mc.f_91073_.m_46597_(new BlockPos(0, 65, 5), Blocks.f_50069_.m_49966_());
        mc.renderFrame(1F);
        // The laser now ends 4.5 blocks past the eye (8.5 - 4) instead of 10, which is where the
        // placed block stands.
        assertEquals(8.5F, zRange("palladium:laser")[1], 0.01F);
        // The twist beam is only checked to stop short of 9, not at an exact z.
        assertTrue(zRange("dreyse_heroes:twist_beam")[1] < 9F);
        mc.f_91073_.m_46597_(new BlockPos(0, 65, 5), Blocks.f_50016_.m_49966_());
        // first person: only beams visible in first person (cone default false, laser true)
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        mc.renderFrame(1F);
        // The cone draws nothing while the laser still draws. This shows the per-beam first-person
        // flag at work, not an empty frame.
        assertEquals(0, RenderRecorder.vertexCount("dreyse_heroes:cone_beam"));
        assertTrue(RenderRecorder.vertexCount("palladium:laser") > 0);
        // Third person is restored before the power goes. The cape check in the other test
        // measures z from the camera 4 blocks behind.
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        power("cl_beams", false);
        // power() rendered a frame after the removal, so zero laser vertices shows that the beam
        // ends with the power.
        assertEquals(0, RenderRecorder.vertexCount("palladium:laser"));
    }

    @Test
    void renderLayersDrawOnThePlayerCarryingThem() {
        power("cl_layers", true);
        assertTrue(RenderRecorder.vertexCount("dreyse_heroes:lightning_bolt") > 0);
        // The cape is recorded under the translucent entity type named by its texture, so the
        // lookup uses that full name.
        assertTrue(RenderRecorder.vertexCount("entity_translucent[dreyse_tests:textures/cape.png]") > 0);
        // cape[1] is the largest z of the cape. A value below 4 means no cape vertex lies in front
        // of the player.
        float[] cape = zRange("entity_translucent[dreyse_tests:textures/cape.png]");
        assertTrue(cape[1] < 4F, "the cape hangs behind the player, toward the camera"); // player at z 4
        power("cl_layers", false);
        assertEquals(0, RenderRecorder.vertexCount("dreyse_heroes:lightning_bolt"));
    }
}
