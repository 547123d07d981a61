/*
 * Exercises the client's handling of structure lifting. A lift entity given a template captured
 * from placed blocks is rendered and its solid vertices counted. Client-bound packets are fed
 * directly through NetworkManager.receive, and their effects are read from the recorded player
 * skin and from the level's list of recorded sounds. Arm height is judged by how many skin
 * vertices sit above y -0.1, comparing a resting frame, an early frame and a fully raised frame.
 */
package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import dev.architectury.networking.NetworkManager;
import io.netty.buffer.Unpooled;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderRecorder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.soldevex.dreyse_heroes.ModEntities;
import org.soldevex.dreyse_heroes.StructureLiftEntity;
import org.soldevex.dreyse_heroes.TestGame;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The lifted structure is drawn from its template; lift_arms raises the player's arms, lift_sound plays by tier. */
class ClientStructureLiftTest {
    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        mc = TestGame.startClient();
    }

    /**
     * Writes a boolean for lift_arms and an int tier for any other id. Only one value is written,
     * so flag is ignored for lift_sound and tier for lift_arms.
     */
    static void packet(String id, boolean flag, int tier) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        if (id.equals("lift_arms")) buf.writeBoolean(flag); else buf.writeInt(tier);
        NetworkManager.receive(NetworkManager.Side.S2C, new ResourceLocation("dreyse_heroes", id), buf, mc.f_91074_);
    }

    /** Vertices of the player's skin above the shoulders (hanging arms stay below). */
    static long top(String type) {
        // Only the count is compared, so it means something only between frames taken from the
        // same view.
        return RenderRecorder.vertices(type).stream().filter(v -> v.y() > -0.1F).count();
    }

    @Test
    void theLiftedStructureIsDrawnFromItsTemplate() {
        BlockPos at = new BlockPos(10, 64, 10);
        // Three stone blocks: at itself, at.m_7494_(), and the block 1 step along x.
        for (BlockPos p : List.of(at, at.m_7494_(), at.m_7918_(1, 0, 0))) mc.f_91073_.m_46597_(p, Blocks.f_50069_.m_49966_());
        StructureTemplate template = new StructureTemplate();
        // A 2×2×2 capture starting from at takes in all three blocks.
        template.m_163802_(mc.f_91073_, at, new Vec3i(2, 2, 2), false, null); // as the server captures it
        StructureLiftEntity lift = ModEntities.STRUCTURE_LIFT.get().m_20615_(mc.f_91073_);
        lift.setTemplate(template, at, 2);
        lift.m_7678_(0.5, 67, 3.5, 0, 0);
        mc.f_91073_.m_7967_(lift);
        mc.renderFrame(1F);
        // 72 = 3 blocks × 6 faces × 4 vertices. Faces where the blocks touch are still counted.
        assertEquals(3 * 6 * 4, RenderRecorder.vertexCount("solid")); // three stone blocks, every face
        lift.m_146870_();
        mc.tick();
    }

    @Test
    void liftArmsRaisesTheArmsGraduallyAndLowersThem() {
        // Measured in the third-person back view, where the player's body is in frame.
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        String skin = "entity_cutout_no_cull[minecraft:textures/entity/player/slim/alex.png]";
        mc.renderFrame(1F);
        // rest is the baseline count with the arms down.
        long rest = top(skin);
        packet("lift_arms", true, 0);
        mc.tick();
        mc.renderFrame(1F);
        // early is taken one tick after the raise packet. It must be below the count after 60 more
        // ticks, which shows the arms rise over time rather than at once.
        long early = top(skin);
        for (int i = 0; i < 60; i++) mc.tick();
        mc.renderFrame(1F);
        long raised = top(skin);
        // The raised pose must put more than 20 extra vertices above the cut than the rest pose.
        assertTrue(early < raised && raised > rest + 20, rest + " " + early + " " + raised);
        packet("lift_arms", false, 0);
        for (int i = 0; i < 60; i++) mc.tick();
        mc.renderFrame(1F);
        // 60 ticks after the lower packet, the count is back to exactly rest.
        assertEquals(rest, top(skin));
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
    }

    @Test
    void liftSoundPlaysOnlyForTiersOneToFour() {
        // recorded is the client level's own list. Only entries added after index seen are
        // counted.
        List<String> recorded = mc.f_91073_.recorded;
        int seen = recorded.size();
        // Tiers 0 to 5 make six packets. Four sounds means tiers 0 and 5 play nothing.
        for (int tier = 0; tier <= 5; tier++) packet("lift_sound", false, tier);
        assertEquals(4, recorded.size() - seen, String.valueOf(recorded.subList(seen, recorded.size())));
    }
}
