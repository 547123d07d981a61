/*
 * Renders a lift entity as the block structure stored in its template NBT, centred on the entity.
 * The first render for an entity, or the first after its structure size changes, builds a
 * CachedStructure for it. Building loads the template, drops air blocks, invisible blocks and
 * blocks enclosed on all six sides, and sorts the rest into solid, cutout and translucent lists.
 * Each frame then draws those lists in separate passes. The block renderer reads neighbouring
 * blocks from a TemplateBlockGetter holding the same blocks, and uses a random source freshly
 * seeded with the same value every frame.
 */
package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.soldevex.dreyse_heroes.StructureLiftEntity;

@OnlyIn(Dist.CLIENT)
public class StructureLiftEntityRenderer extends EntityRenderer<StructureLiftEntity> {

    private static final ResourceLocation EMPTY_TEX =
            new ResourceLocation("minecraft", "textures/block/air.png");

    /**
     * structSize is stored so a change in the entity's reported size forces a rebuild.
     */
    private record CachedStructure(
            List<StructureTemplate.StructureBlockInfo> solid,
            List<StructureTemplate.StructureBlockInfo> cutout,
            List<StructureTemplate.StructureBlockInfo> translucent,
            TemplateBlockGetter getter,
            int structSize
    ) {}

    /**
     * Weak keys: an entry can vanish once nothing else holds its UUID object, and buildCache then
     * simply runs again.
     */
    private static final Map<UUID, CachedStructure> CACHE = new WeakHashMap<>();

    public StructureLiftEntityRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void m_7392_(StructureLiftEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        int size = entity.getStructureSize();
        // A size of zero or less draws nothing, not even what the superclass would add.
        if (size <= 0) return;

        CachedStructure cached = CACHE.get(entity.m_20148_());
        if (cached == null || cached.structSize() != size) {
            cached = buildCache(entity, size);
            // Nothing is cached on failure, so the build is tried again on the next frame.
            if (cached == null) return;
            CACHE.put(entity.m_20148_(), cached);
        }

        BlockRenderDispatcher brd = Minecraft.m_91087_().m_91289_();
        // Seeding with the same value every frame keeps any random model choices stable from frame
        // to frame.
        RandomSource random = RandomSource.m_216335_(42L);
        // Half the span centres the structure: size 5 gives half 2, which moves template positions
        // 0 to 4 to -2 to 2 around the entity.
        double half = (size - 1) / 2.0;

        poseStack.m_85836_();

        renderPass(cached.solid(), RenderType.m_110451_(), half, brd, poseStack, bufferSource, cached.getter(), random);

        // Cutout blocks are drawn in both the cutout and the cutout-mipped pass.
        renderPass(cached.cutout(), RenderType.m_110463_(), half, brd, poseStack, bufferSource, cached.getter(), random);
        renderPass(cached.cutout(), RenderType.m_110457_(), half, brd, poseStack, bufferSource, cached.getter(), random);

        renderPass(cached.translucent(), RenderType.m_110466_(), half, brd, poseStack, bufferSource, cached.getter(), random);

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private static void renderPass(List<StructureTemplate.StructureBlockInfo> blocks, RenderType renderType,
                                   double half, BlockRenderDispatcher brd, PoseStack poseStack,
                                   MultiBufferSource bufferSource, TemplateBlockGetter getter, RandomSource random) {
        // One buffer is fetched per pass and shared by every block in the list.
        VertexConsumer vc = bufferSource.m_6299_(renderType);
        for (StructureTemplate.StructureBlockInfo info : blocks) {
            BlockState state = info.f_74676_();
            if (state.m_60799_() == RenderShape.INVISIBLE) continue;
            BlockPos pos = info.f_74675_();
            poseStack.m_85836_();
            poseStack.m_85837_(pos.m_123341_() - half, pos.m_123342_() - half, pos.m_123343_() - half);
            // The getter gives the renderer the template's own blocks as neighbours, with pos in
            // template coordinates.
            brd.m_234355_(state, pos, getter, poseStack, vc, false, random);
            poseStack.m_85849_();
        }
    }

    private static CachedStructure buildCache(StructureLiftEntity entity, int size) {
        CompoundTag tag = entity.getTemplateNbt();
        // An empty tag means there is nothing to build, so no cache entry is made.
        if (tag.m_128456_()) return null;

        StructureTemplate template = new StructureTemplate();
        try {
            // Any exception while loading, including one caused by the client having no level,
            // yields null instead of escaping render.
            template.m_246595_(
                    Minecraft.m_91087_().f_91073_.m_9598_().m_255025_(Registries.f_256747_),
                    tag);
        } catch (Exception e) {
            return null;
        }

        List<StructureTemplate.StructureBlockInfo> allBlocks = new ArrayList<>();
        // The template is queried once per registered block, at the origin with default settings,
        // and the results are joined, so positions stay in template coordinates.
        for (Block block : BuiltInRegistries.f_256975_)
            allBlocks.addAll(template.m_74603_(BlockPos.f_121853_, new StructurePlaceSettings(), block));

        // Holds only non-air positions, used for the occlusion test; the doubled capacity leaves
        // room before the set resizes.
        Set<BlockPos> blockSet = new HashSet<>(allBlocks.size() * 2);
        for (StructureTemplate.StructureBlockInfo info : allBlocks) {
            if (!info.f_74676_().m_60795_()) blockSet.add(info.f_74675_());
        }

        TemplateBlockGetter getter = new TemplateBlockGetter(allBlocks);

        List<StructureTemplate.StructureBlockInfo> solid = new ArrayList<>();
        List<StructureTemplate.StructureBlockInfo> cutout = new ArrayList<>();
        List<StructureTemplate.StructureBlockInfo> translucent = new ArrayList<>();

        for (StructureTemplate.StructureBlockInfo info : allBlocks) {
            BlockState state = info.f_74676_();
            if (state.m_60795_() || state.m_60799_() == RenderShape.INVISIBLE) continue;
            // A block with a non-air block on all six sides cannot be seen; in a solid 3x3x3 cube
            // only the centre block is dropped. Glass counts as a neighbour here too.
            if (isFullyOccluded(info.f_74675_(), blockSet)) continue;

            // Any render type other than translucent or the two cutout types goes to the solid
            // list.
            RenderType rt = ItemBlockRenderTypes.m_109282_(state);
            if (rt == RenderType.m_110466_()) translucent.add(info);
            else if (rt == RenderType.m_110463_() || rt == RenderType.m_110457_()) cutout.add(info);
            else solid.add(info);
        }

        return new CachedStructure(solid, cutout, translucent, getter, size);
    }

    private static boolean isFullyOccluded(BlockPos pos, Set<BlockPos> blockSet) {
        for (Direction dir : Direction.values()) {
            // Returns at the first direction with no neighbour, so one open face is enough to keep
            // a block.
            if (!blockSet.contains(pos.m_121945_(dir))) return false;
        }
        return true;
    }

    @Override
    public ResourceLocation m_5478_(StructureLiftEntity entity) {
        // An empty texture, since all visible output comes from the block passes.
        return EMPTY_TEX;
    }
}
