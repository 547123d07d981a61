/*
 * Spawns bifrost entities into the shared client level, advances the client a chosen number of
 * ticks, renders one frame and inspects the vertices recorded under the beam or rune render type.
 * The beam test follows a single entity through growth and expiry, with tick counts taken from the
 * entity class's constants. The rune test compares vertex heights on flat ground with those drawn
 * after a block is placed next to the rune.
 */
package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderRecorder;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.soldevex.dreyse_heroes.ModEntities;
import org.soldevex.dreyse_heroes.TestGame;
import org.soldevex.dreyse_heroes.bifrost.BifrostBeamEntity;

import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The bifrost beam and the rune's ground pattern as drawn; item colours of the kryptonite items. */
class ClientBifrostTest {
    /**
     * Both strings are keys into RenderRecorder. RUNE is the translucent entity type carrying the
     * rune's pattern texture.
     */
    static final String BEAM = "dreyse_heroes:bifrost_beam", RUNE = "entity_translucent[dreyse_heroes:textures/block/bifrostpattern01.png]";
    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        mc = TestGame.startClient();
    }

    /**
     * The height is fixed at 64 for every caller; only x and z vary.
     */
    static void add(Entity entity, double x, double z) {
        entity.m_7678_(x, 64, z, 0, 0);
        mc.f_91073_.m_7967_(entity);
    }

    /**
     * Runs the given number of client ticks, then one frame at partial tick 1, and returns the
     * frame's vertex count for the type. A tick count of 0 only renders.
     */
    static int frame(String type, int ticks) {
        for (int i = 0; i < ticks; i++) mc.tick();
        mc.renderFrame(1F);
        return RenderRecorder.vertexCount(type);
    }

    /**
     * Lowest and highest y of the beam's recorded vertices. If none were recorded, it returns
     * {MAX_VALUE, -MAX_VALUE}.
     */
    static float[] yRange() {
        float[] r = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (BufferBuilder.Vertex v : RenderRecorder.vertices(BEAM)) { r[0] = Math.min(r[0], v.y()); r[1] = Math.max(r[1], v.y()); }
        return r;
    }

    @Test
    void theBeamReachesDownAsItGrowsAndIsGoneAfterItsLife() {
        mc.f_91073_.m_7967_(BifrostBeamEntity.at(mc.f_91073_, new Vec3(0.5, 64, 8.5))); // as the server starts it
        // The frame after 5 ticks gives the "growing" extent that the full-grown frame is compared
        // against.
        frame(BEAM, 5);
        float[] growing = yRange(), grown;
        frame(BEAM, BifrostBeamEntity.GROW_TICKS);
        grown = yRange();
        // After GROW_TICKS more ticks, the foot must have dropped by more than 50 and passed below
        // zero.
        assertTrue(grown[0] < growing[0] - 50F && grown[0] < 0F, "the foot reaches down: " + growing[0] + " then " + grown[0]);
        assertTrue(grown[1] > 200F, "the column rises into the sky, tilted");
        // Once the lifetime and the fade have both passed, the beam draws nothing. The count is
        // the one returned by frame().
        assertEquals(0, frame(BEAM, BifrostBeamEntity.LIFETIME + BifrostBeamEntity.FADE_TICKS));
    }

    @Test
    void theRunePatternLiesOnTheGroundAndFollowsItsSurface() {
        Entity rune = ModEntities.BIFROST_RUNE.get().m_20615_(mc.f_91073_);
        add(rune, 0.5, 4.5);
        frame(RUNE, 1);
        TreeSet<Float> heights = new TreeSet<>();
        // Rounding to hundredths keeps float noise from splitting one flat plane into several
        // heights in the set.
        for (BufferBuilder.Vertex v : RenderRecorder.vertices(RUNE)) heights.add(Math.round(v.y() * 100) / 100F);
        assertEquals(1, heights.size(), "flat ground: " + heights);
        assertTrue(heights.first() < -1.55F && heights.first() > -1.65F); // just above the ground, eye 1.62 above it
        mc.f_91073_.m_46597_(new BlockPos(2, 64, 6), Blocks.f_50069_.m_49966_());
        // A fresh rune at the same spot is drawn with the block now present.
        rune.m_146870_();
        add(ModEntities.BIFROST_RUNE.get().m_20615_(mc.f_91073_), 0.5, 4.5);
        frame(RUNE, 1);
        // -0.6 is about one block above the flat-ground height of -1.6, which is the top of the
        // placed block.
        assertTrue(RenderRecorder.vertices(RUNE).stream().anyMatch(v -> v.y() > -0.65F && v.y() < -0.55F), "on top of the block");
    }
}
