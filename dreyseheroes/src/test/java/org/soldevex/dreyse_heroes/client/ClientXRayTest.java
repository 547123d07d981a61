/*
 * Switches the x-ray ability by feeding the ability_key_state packet as the server would receive
 * it, spawns zombies at chosen z, and after each tick and frame inspects the recorded draws,
 * vertex counts and HUD text. The cl_xray power is added once for the class in start(), so each
 * test only switches the key on and off. frame() returns the HUD lines with entries starting
 * "[Keypad" filtered out, so an empty list means no x-ray text was drawn. Ore vision is checked by
 * placing ore blocks near and far and counting the ore render type's vertices.
 */
package org.soldevex.dreyse_heroes.client;

import dev.architectury.networking.NetworkManager;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.client.renderer.RenderRecorder;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.threetag.palladium.power.PowerManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.soldevex.dreyse_heroes.TestGame;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** xray_vision: entities drawn through walls in the x-ray render type, ores nearby, HUD lines for the entity in view. */
class ClientXRayTest {
    /**
     * Type name for entities redrawn by the x-ray pass, with the zombie texture in brackets.
     */
    static final String XRAY = "dreyse_heroes:x_ray[minecraft:textures/entity/zombie.png]";
    static final String ORES = "dreyse_heroes:ore_x_ray";
    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        mc = TestGame.startClient();
        power(mc.f_91074_, "cl_xray", true);
    }

    /** Holding ability key 1 enables the x-ray, as the (integrated) server takes the key mask. */
    static void xray(boolean on) {
        // A key mask: 1 sets ability key 1, and 0 clears every key.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(on ? 1 : 0);
        // Received on the C2S side with the local player as sender, bypassing real networking.
        NetworkManager.receive(NetworkManager.Side.C2S, new ResourceLocation("dreyse_heroes", "ability_key_state"), buf, mc.f_91074_);
    }

    /**
     * Takes the entity as a parameter, so the zombie can be given powers too.
     */
    static void power(LivingEntity entity, String id, boolean add) {
        var handler = PowerManager.getPowerHandler(entity).get();
        if (add) handler.addPower(PowerManager.getPower(new ResourceLocation("dreyse_tests", id)));
        else handler.removePower(new ResourceLocation("dreyse_tests", id));
    }

    /**
     * The cast holds because a zombie is a LivingEntity.
     */
    static LivingEntity zombie(double z) {
        LivingEntity zombie = (LivingEntity) EntityType.ZOMBIE.m_20615_(mc.f_91073_);
        zombie.m_7678_(0.5, 64, z, 0, 0);
        mc.f_91073_.m_7967_(zombie);
        return zombie;
    }

    static List<String> frame() {
        mc.tick();
        mc.renderFrame(1F);
        return RenderRecorder.TEXTS.stream().map(RenderRecorder.Text::text).filter(t -> !t.startsWith("[Keypad")).toList();
    }

    @Test
    void xrayVisionShowsTheEntityInViewThroughWallsWithItsHudLines() {
        LivingEntity zombie = zombie(2.5);
        // Before the key is on, there is no HUD text and no x-ray vertices, even with a zombie at
        // z 2.5.
        assertEquals(List.of(), frame());
        assertEquals(0, RenderRecorder.vertexCount(XRAY));
        xray(true);
        List<String> hud = frame();
        // subList(1, 3) skips the first HUD line and takes the health and armour lines.
        assertEquals(List.of("HP 20.0 / 20.0", "ARM 0"), hud.subList(1, 3));
        RenderRecorder.Draw draw = RenderRecorder.DRAWS.stream().filter(d -> d.name().equals(XRAY)).findFirst().orElseThrow();
        // With depth testing off, the entity shows through walls.
        assertFalse(draw.depthTest());
        // The x-ray draw has as many vertices as the zombie's normal draw, so the whole model is
        // redrawn.
        assertEquals(RenderRecorder.vertexCount("entity_cutout_no_cull[minecraft:textures/entity/zombie.png]"), draw.vertices().size());
        // An alpha of 127 is 0.5 × 255 = 127.5, truncated.
        var v = draw.vertices().get(0);
        assertEquals(List.of(0, 255, 0, 127), List.of(v.r(), v.g(), v.b(), v.a())); // colour 0x00FF00, opacity 0.5
        PowerManager.getPowerHandler(zombie).get().addPower(PowerManager.getPower(new ResourceLocation("dreyse_items", "mjolnr")));
        power(zombie, "cl_spin", true);
        hud = frame();
        assertEquals(List.of("HP 20.0 / 20.0", "ARM 0", "cl spin"), hud.subList(1, hud.size())); // powers of dreyse_items/suits unlisted
        // Cleanup for the next test: zombie gone, key off, no HUD text.
        zombie.m_146870_();
        xray(false);
        assertEquals(List.of(), frame());
    }

    @Test
    void onlyEntitiesWithinTheRadiusAndNotTheSuitedOnes() {
        xray(true); // radius 16
        // At z 20.5 the zombie is out of range. Moved to z 10.5 it is in.
        LivingEntity far = zombie(20.5);
        assertEquals(List.of(), frame());
        assertEquals(0, RenderRecorder.vertexCount(XRAY));
        far.m_7678_(0.5, 64, 10.5, 0, 0);
        // The returned HUD lines are not needed here; only the vertex count from this frame is
        // read.
        frame();
        assertTrue(RenderRecorder.vertexCount(XRAY) > 0);
        assertEquals(List.of(), frame(), "HUD lines only for the entity under the crosshair (3 blocks)");
        power(far, "cl_layers", true); // a suit of pack layers: drawn by the suit pass instead, half transparent
        frame();
        // With the suit on, the x-ray pass draws nothing for this zombie.
        assertEquals(0, RenderRecorder.vertexCount(XRAY));
        assertTrue(RenderRecorder.DRAWS.stream().anyMatch(d -> d.name().equals("entity_cutout_no_cull[minecraft:textures/entity/zombie.png]")
                && d.depthFar() == 0D && d.vertices().get(0).a() == 127), RenderRecorder.dump()); // pulled in front of the walls
        far.m_146870_();
        xray(false);
    }

    @Test
    void oreVisionFadesWithDistanceWithinTheOreRadius() {
        xray(true); // ore radius 8
        // One ore 3 blocks along x and z, and one at z 30, outside the ore radius.
        mc.f_91073_.m_46597_(new BlockPos(3, 63, 3), Blocks.f_50089_.m_49966_());
        mc.f_91073_.m_46597_(new BlockPos(3, 63, 30), Blocks.f_50089_.m_49966_());
        for (int i = 0; i < 10; i++) mc.tick(); // the ore scan repeats every 10 ticks
        frame();
        RenderRecorder.Draw draw = RenderRecorder.DRAWS.stream().filter(d -> d.type().name().equals(ORES)).findFirst().orElseThrow();
        // 24 = 6 faces × 4 vertices, a single block.
        assertEquals(24, RenderRecorder.vertexCount(ORES)); // the near ore only
        // An alpha between 0.1 and 1 shows the near ore is faded by distance, not drawn at full
        // strength.
        assertTrue(draw.shaderColor()[3] > 0.1F && draw.shaderColor()[3] < 1F);
        mc.f_91073_.setGameTime(0); // another world, with an earlier game time: scanned anew
        mc.f_91073_.m_46597_(new BlockPos(-3, 63, 3), Blocks.f_50089_.m_49966_());
        frame();
        // 48 = two blocks × 24. The new ore at -3, 63, 3 joins the first one, and the far ore
        // stays out of range.
        assertEquals(48, RenderRecorder.vertexCount(ORES));
        xray(false);
        frame();
        // With the key released, the ore type draws nothing.
        assertEquals(0, RenderRecorder.vertexCount(ORES));
    }
}
