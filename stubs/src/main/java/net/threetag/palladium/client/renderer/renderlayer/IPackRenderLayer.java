// Stand-in for Palladium's IPackRenderLayer (host, not rebuilt): a render layer made from a JSON file, with its conditions.
package net.threetag.palladium.client.renderer.renderlayer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;

public interface IPackRenderLayer {
    void render(DataContext context, PoseStack poseStack, MultiBufferSource bufferSource, EntityModel<Entity> parentModel,
                int packedLight, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                float netHeadYaw, float headPitch);

    /**
     * Reads "conditions": an array (or object) of conditions for both views, or {"both": .., "first_person": ..,
     * "third_person": ..}; added to the layer's lists. Returns the layer.
     */
    static IPackRenderLayer parseConditions(IPackRenderLayer layer, JsonObject json) {
        if (!(layer instanceof AbstractPackRenderLayer a) || !json.has("conditions")) return layer;
        JsonElement c = json.get("conditions");
        if (c.isJsonObject() && !c.getAsJsonObject().has("type")) {
            JsonObject o = c.getAsJsonObject();
            a.conditions.addAll(ConditionSerializer.listFromJSON(o.get("both")));
            a.firstPersonConditions.addAll(ConditionSerializer.listFromJSON(o.get("first_person")));
            a.thirdPersonConditions.addAll(ConditionSerializer.listFromJSON(o.get("third_person")));
        } else a.conditions.addAll(ConditionSerializer.listFromJSON(c));
        return layer;
    }

    /** Every condition of both lists is active for the entity. */
    static boolean conditionsFulfilled(Entity entity, List<Condition> conditions, List<Condition> perspectiveConditions) {
        DataContext context = DataContext.forEntity(entity);
        for (Condition c : conditions) if (!c.active(context)) return false;
        for (Condition c : perspectiveConditions) if (!c.active(context)) return false;
        return true;
    }
}
