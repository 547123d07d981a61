// Stand-in for Palladium's PackRenderLayerManager (host, not rebuilt): layer parsers by type, layer files by id, the
// layers an entity carries (its enabled abilities with a "render_layer" property), and the RenderLayer that draws them.
package net.threetag.palladium.client.renderer.renderlayer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * Maps layer type ids to parser functions and loads each layer file from the classpath on its
 * first lookup. A missing file is cached as empty, so later lookups return null without reading
 * again. An unknown type throws out of computeIfAbsent, so nothing is cached for it. forEachLayer
 * passes the layer of each enabled ability's render_layer property to the consumer, together with
 * that ability's context. addPackLayer attaches a renderer layer that runs forEachLayer on each
 * draw.
 */
public class PackRenderLayerManager {
    public static final Map<ResourceLocation, Function<JsonObject, IPackRenderLayer>> PARSERS = new LinkedHashMap<>(); // host-only view
    private static final Map<ResourceLocation, Optional<IPackRenderLayer>> LAYERS = new HashMap<>();

    public static void registerParser(ResourceLocation type, Function<JsonObject, IPackRenderLayer> parser) {
        PARSERS.put(type, parser);
    }

    /** Host-only: a layer from its JSON ({"type": id, ...}). */
    public static IPackRenderLayer parseLayer(JsonObject json) {
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        Function<JsonObject, IPackRenderLayer> parser = PARSERS.get(type);
        if (parser == null) throw new IllegalArgumentException("Unknown render layer type " + type);
        return parser.apply(json);
    }

    /** Host-only: the layer of assets/<ns>/palladium/render_layers/<path>.json on the classpath, or null. */
    public static IPackRenderLayer getLayer(ResourceLocation id) {
        return LAYERS.computeIfAbsent(id, k -> {
            String path = "assets/" + k.m_135827_() + "/palladium/render_layers/" + k.m_135815_() + ".json";
            try (InputStream in = PackRenderLayerManager.class.getClassLoader().getResourceAsStream(path)) {
                return in == null ? Optional.empty() : Optional.of(parseLayer(JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }).orElse(null);
    }

    /** Each layer the entity carries now: from every enabled ability whose "render_layer" property names a layer file. */
    public static void forEachLayer(Entity entity, BiConsumer<DataContext, IPackRenderLayer> consumer) {
        if (!(entity instanceof LivingEntity living)) return;
        for (AbilityInstance instance : AbilityUtil.getInstances(living)) {
            if (!instance.isEnabled()) continue;
            for (Map.Entry<PalladiumProperty<?>, Object> e : instance.getConfiguration().getPropertyManager().values().entrySet()) {
                if (!e.getKey().getKey().equals("render_layer") || !(e.getValue() instanceof ResourceLocation id)) continue;
                IPackRenderLayer layer = getLayer(id);
                if (layer != null) consumer.accept(DataContext.forAbility(living, instance), layer);
            }
        }
    }

    /** Host-only: Palladium's RenderLayer on a living-entity renderer, drawing the entity's pack layers after its model. */
    @SuppressWarnings("unchecked")
    public static <T extends LivingEntity, M extends EntityModel<T>> void addPackLayer(LivingEntityRenderer<T, M> renderer) {
        renderer.m_115326_(new RenderLayer<T, M>(renderer) {
            @Override
            public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing,
                                float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
                EntityModel<Entity> model = (EntityModel<Entity>) (EntityModel<?>) m_117386_();
                forEachLayer(entity, (context, layer) -> layer.render(context, poseStack, buffer, model, packedLight,
                        limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch));
            }
        });
    }
}
