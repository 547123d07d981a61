// Stand-in for Palladium's EnergyBeamManager (host, not rebuilt): beam serializers by type, beam files by id, and the
// host's drawing of each player's beams from its enabled energy-beam abilities.
package net.threetag.palladium.client.energybeam;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import net.threetag.palladium.util.property.PalladiumProperty;

public class EnergyBeamManager {
    public static final Map<ResourceLocation, EnergyBeamRenderer.Serializer> SERIALIZERS = new LinkedHashMap<>(); // host-only view
    private static final Map<ResourceLocation, List<EnergyBeamRenderer>> BEAMS = new HashMap<>();

    public static void registerRenderer(EnergyBeamRenderer.Serializer serializer) {
        SERIALIZERS.put(serializer.getId(), serializer);
    }

    /** Host-only: beams from JSON: one {"type": id, ...} object, an array of them, or {"beams": [...]}. */
    public static List<EnergyBeamRenderer> parse(JsonElement json) {
        List<EnergyBeamRenderer> list = new ArrayList<>();
        if (json.isJsonObject() && json.getAsJsonObject().has("beams")) json = json.getAsJsonObject().get("beams");
        for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            JsonObject o = e.getAsJsonObject();
            ResourceLocation type = new ResourceLocation(o.get("type").getAsString());
            EnergyBeamRenderer.Serializer s = SERIALIZERS.get(type);
            if (s == null) throw new IllegalArgumentException("Unknown energy beam type " + type);
            list.add(s.fromJson(o));
        }
        return list;
    }

    /** Host-only: the beams of assets/<ns>/palladium/energy_beams/<path>.json on the classpath (empty if absent). */
    public static List<EnergyBeamRenderer> get(ResourceLocation id) {
        return BEAMS.computeIfAbsent(id, k -> {
            String path = "assets/" + k.m_135827_() + "/palladium/energy_beams/" + k.m_135815_() + ".json";
            try (InputStream in = EnergyBeamManager.class.getClassLoader().getResourceAsStream(path)) {
                return in == null ? List.of() : parse(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
    }

    /** Host-only: a property of an ability instance by its key, or null. */
    static Object property(AbilityInstance instance, String key) {
        for (Map.Entry<PalladiumProperty<?>, Object> e : instance.getConfiguration().getPropertyManager().values().entrySet())
            if (e.getKey().getKey().equals(key)) return e.getValue();
        return null;
    }

    /**
     * Host-only: each enabled ability with an "energy_beam" property draws that beam file, from the player's eye along its
     * look to the first block hit within "max_distance" (default 30). The pose stack stands at the eye, relative to the camera.
     */
    public static void renderBeams(AbstractClientPlayer player, PoseStack poseStack, MultiBufferSource buffer, float partialTick, boolean firstPerson) {
        for (AbilityInstance instance : AbilityUtil.getInstances(player)) {
            if (!instance.isEnabled() || !(property(instance, "energy_beam") instanceof ResourceLocation beam)) continue;
            double max = property(instance, "max_distance") instanceof Number n ? n.doubleValue() : 30D;
            Vec3 origin = player.m_20299_(partialTick);
            Vec3 end = origin.m_82549_(player.m_20252_(partialTick).m_82490_(max));
            Vec3 target = player.m_9236_().m_45547_(new ClipContext(origin, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).m_82450_();
            for (EnergyBeamRenderer r : get(beam))
                r.render(player, origin, target, 1F, poseStack, buffer, LightTexture.f_109886_, firstPerson, partialTick);
        }
    }
}
