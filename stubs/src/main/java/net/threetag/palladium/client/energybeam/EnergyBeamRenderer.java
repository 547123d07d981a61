// Stand-in for Palladium's EnergyBeamRenderer (host, not rebuilt): draws one beam; made from JSON by its registered serializer.
package net.threetag.palladium.client.energybeam;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.documentation.JsonDocumentationBuilder;

public abstract class EnergyBeamRenderer {

    /** The pose stack stands at the origin (relative to the camera); origin and target are world positions. */
    public abstract void render(AbstractClientPlayer player, Vec3 origin, Vec3 target, float lengthMultiplier,
                                PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                                boolean isFirstPerson, float partialTick);

    public abstract static class Serializer {
        public abstract EnergyBeamRenderer fromJson(JsonObject json);

        public abstract void generateDocumentation(JsonDocumentationBuilder builder);

        public abstract ResourceLocation getId();
    }
}
