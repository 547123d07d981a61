/*
 * Applies data-driven poses to a player, with each instance bound to one slot index. On each call
 * it sorts the player's pose ability instances by layer and takes the one at its index, so slot 0
 * always gets the lowest layer. It does nothing when there is no instance for the slot, when the
 * instance is disabled and its timer is 0, or when progress is not positive. Otherwise it picks
 * the first- or third-person JSON bone map and writes each bone's rotations, offsets and scales
 * into the builder, eased by the instance's easing and progress.
 */
package org.soldevex.dreyse_heroes.client.animation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import net.threetag.palladium.util.Easing;

import org.soldevex.dreyse_heroes.ModAbilities;
import org.soldevex.dreyse_heroes.PoseAbility;

@OnlyIn(Dist.CLIENT)
public class PoseAnimation extends PalladiumAnimation {

    /** Maximum number of simultaneous pose slots. */
    public static final int SLOT_COUNT = 24;

    private final int slot;

    public PoseAnimation(int priority, int slot) {
        super(priority);
        this.slot = slot;
    }

    @Override
    public void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model, FirstPersonContext firstPersonContext, float partialTicks) {
        // With three pose instances, slots 3 through 23 get null here and return.
        AbilityInstance entry = getPoseAt(player, slot);
        if (entry == null) {
            return;
        }

        int timer = (int) entry.getProperty(PoseAbility.TIMER);
        // A disabled instance still animates while its timer is nonzero, so a pose can play out
        // after it is turned off.
        if (timer == 0 && !entry.isEnabled()) {
            return;
        }

        float progress = PoseAbility.getProgress(entry, partialTicks);
        if (progress <= 0F) {
            return;
        }

        Easing easing = Easing.fromString((String) entry.getProperty(PoseAbility.EASING));

        JsonObject boneMap;
        // A missing or empty map for the current view means this pose shows nothing in that view.
        if (firstPersonContext.firstPerson()) {
            boneMap = (JsonObject) entry.getProperty(PoseAbility.FIRST_PERSON);
            if (boneMap == null || boneMap.size() == 0) return;
        } else {
            boneMap = (JsonObject) entry.getProperty(PoseAbility.THIRD_PERSON);
            if (boneMap == null || boneMap.size() == 0) return;
        }

        applyBoneMap(builder, boneMap, easing, progress);
    }

    /** Gets the nth pose instance of a player, sorted by layer ascending. */
    private static AbilityInstance getPoseAt(AbstractClientPlayer player, int slot) {
        // Sorting a new ArrayList leaves the collection from AbilityUtil untouched. Instances with
        // equal layers keep their original order, because the sort is stable.
        List<AbilityInstance> list = new ArrayList<>(
                AbilityUtil.getInstances(player, ModAbilities.POSE.get()));
        list.sort(Comparator.comparingInt(inst -> (int) inst.getProperty(PoseAbility.LAYER)));
        return slot < list.size() ? list.get(slot) : null;
    }

    private static void applyBoneMap(Builder builder, JsonObject boneMap, Easing easing, float progress) {
        for (Map.Entry<String, JsonElement> entry : boneMap.entrySet()) {
            // Keys that don't match a part are skipped. A matched key whose value is not a JSON
            // object makes getAsJsonObject throw.
            PlayerModelPart part = PlayerModelPart.fromName(entry.getKey());
            if (part == null) continue;
            JsonObject boneData = entry.getValue().getAsJsonObject();
            PartAnimationData data = builder.get(part);
            // Only the keys present are written, so a bone with just "xRot": 30 sets only its X
            // rotation and leaves every other channel unset.
            if (boneData.has("xRot")) data.setXRotDegrees(boneData.get("xRot").getAsFloat());
            if (boneData.has("yRot")) data.setYRotDegrees(boneData.get("yRot").getAsFloat());
            if (boneData.has("zRot")) data.setZRotDegrees(boneData.get("zRot").getAsFloat());
            if (boneData.has("xRotShortest")) data.setXRotShortestDegrees(boneData.get("xRotShortest").getAsFloat());
            if (boneData.has("yRotShortest")) data.setYRotShortestDegrees(boneData.get("yRotShortest").getAsFloat());
            if (boneData.has("zRotShortest")) data.setZRotShortestDegrees(boneData.get("zRotShortest").getAsFloat());
            if (boneData.has("x")) data.setX(boneData.get("x").getAsFloat());
            if (boneData.has("y")) data.setY(boneData.get("y").getAsFloat());
            if (boneData.has("z")) data.setZ(boneData.get("z").getAsFloat());
            if (boneData.has("xScale")) data.scaleX(boneData.get("xScale").getAsFloat());
            if (boneData.has("yScale")) data.scaleY(boneData.get("yScale").getAsFloat());
            if (boneData.has("zScale")) data.scaleZ(boneData.get("zScale").getAsFloat());
            // Every bone in one map shares the same easing and progress.
            data.animate(easing, progress);
        }
    }
}
