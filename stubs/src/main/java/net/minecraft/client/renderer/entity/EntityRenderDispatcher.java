// Stand-in for Minecraft's EntityRenderDispatcher (host, not rebuilt): finds each entity's renderer and draws it at a camera offset.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.architectury.registry.client.level.entity.EntityRendererRegistry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.threetag.palladium.client.renderer.renderlayer.PackRenderLayerManager;

/**
 * Creates each renderer on first request and caches it per entity type, or per slim flag for
 * players, where Minecraft builds every renderer on resource reload; a type without a registered
 * provider gets a humanoid or blank fallback.
 */
public class EntityRenderDispatcher {
    public Camera f_114358_; // camera
    private final EntityRendererProvider.Context context;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<Boolean, PlayerRenderer> playerRenderers = new HashMap<>();

    public EntityRenderDispatcher(ItemRenderer itemRenderer, Camera camera) {
        this.context = new EntityRendererProvider.Context(this, itemRenderer);
        this.f_114358_ = camera;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) { // getRenderer
        if (entity instanceof AbstractClientPlayer player)
            return (EntityRenderer<? super T>) playerRenderers.computeIfAbsent(player.isSlim(), slim -> withPackLayer(new PlayerRenderer(context, slim)));
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.m_6095_(), type -> create(type, entity));
    }

    private EntityRenderer<?> create(EntityType<?> type, Entity entity) {
        EntityRendererProvider<?> provider = EntityRendererRegistry.get(type);
        if (provider != null) return withPackLayer(provider.m_174009_(context));
        if (entity instanceof LivingEntity) return withPackLayer(new MobRenderer(context, BuiltInRegistries.f_256780_.m_7981_(type)));
        if (entity instanceof ItemEntity) return new EntityRenderer<ItemEntity>(context) { // a dropped item draws its stack, as vanilla's ItemEntityRenderer
            @Override public void m_7392_(ItemEntity e, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light) {
                // Draws the stack once, without the bobbing, spinning and stacked copies of
                // Minecraft's ItemEntityRenderer.
                context.m_174025_().m_269128_(e.m_32055_(), ItemDisplayContext.GROUND, light, OverlayTexture.f_118083_, poseStack, buffer, e.m_9236_(), e.m_19879_());
            }
            @Override public ResourceLocation m_5478_(ItemEntity e) { return new ResourceLocation("minecraft", "textures/atlas/blocks.png"); }
        };
        return new EntityRenderer<>(context) {
            @Override public ResourceLocation m_5478_(Entity e) { return new ResourceLocation("minecraft", "textures/misc/white.png"); }
        };
    }

    /** Palladium adds its pack render layer to every living-entity renderer. */
    private static <R extends EntityRenderer<?>> R withPackLayer(R renderer) {
        if (renderer instanceof LivingEntityRenderer<?, ?> living) PackRenderLayerManager.addPackLayer(living);
        return renderer;
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick, // render
                                             PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        // Minecraft also applies the render offset and draws the shadow, fire and hitboxes here.
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }

    /** Host-only: the renderer for a living entity type without a registered one (a humanoid model, its vanilla texture). */
    private static final class MobRenderer extends LivingEntityRenderer<LivingEntity, HumanoidModel<LivingEntity>> {
        private final ResourceLocation texture;

        MobRenderer(EntityRendererProvider.Context context, ResourceLocation typeId) {
            super(context, new HumanoidModel<>(HumanoidModel.createRoot()), 0.5F);
            this.texture = new ResourceLocation(typeId.m_135827_(), "textures/entity/" + typeId.m_135815_() + ".png");
        }

        @Override public ResourceLocation m_5478_(LivingEntity entity) { return texture; }
    }
}
