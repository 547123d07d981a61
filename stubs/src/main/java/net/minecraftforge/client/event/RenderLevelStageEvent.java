// Stand-in for Forge's RenderLevelStageEvent (host, not rebuilt): posted on MinecraftForge.EVENT_BUS at each level render stage.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final float partialTick;
    private final Camera camera;

    /**
     * Takes only the stage, pose stack, partial tick and camera, while Forge's level renderer
     * builds this event with more, such as the projection matrix and frustum.
     */
    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, float partialTick, Camera camera) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.partialTick = partialTick;
        this.camera = camera;
    }

    public Stage getStage() { return stage; }
    public PoseStack getPoseStack() { return poseStack; }
    public float getPartialTick() { return partialTick; }
    public Camera getCamera() { return camera; }

    public static final class Stage {
        public static final Stage AFTER_SKY = new Stage("after_sky"), AFTER_SOLID_BLOCKS = new Stage("after_solid_blocks"),
                AFTER_ENTITIES = new Stage("after_entities"), AFTER_BLOCK_ENTITIES = new Stage("after_block_entities"),
                AFTER_TRANSLUCENT_BLOCKS = new Stage("after_translucent_blocks"), AFTER_PARTICLES = new Stage("after_particles"),
                AFTER_WEATHER = new Stage("after_weather"), AFTER_LEVEL = new Stage("after_level");
        private final String name;

        private Stage(String name) { this.name = name; }

        @Override public String toString() { return name; }
    }
}
