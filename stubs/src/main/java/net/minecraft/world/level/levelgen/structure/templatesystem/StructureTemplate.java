// Stand-in for Minecraft's StructureTemplate (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>(); // positions relative to the template corner
    private Vec3i size = new Vec3i(0, 0, 0);

    public record StructureBlockInfo(BlockPos f_74675_, BlockState f_74676_, CompoundTag f_74677_) {} // pos, state, nbt


    /**
     * withEntities is ignored, so only blocks and block-entity data are captured; Minecraft's also
     * records entities when it is true.
     */
    public void m_163802_(Level level, BlockPos start, Vec3i size, boolean withEntities, Block ignore) { // fillFromWorld
        blocks.clear();
        this.size = size;
        for (int x = 0; x < size.m_123341_(); x++) for (int y = 0; y < size.m_123342_(); y++) for (int z = 0; z < size.m_123343_(); z++) {
            BlockPos p = start.m_7918_(x, y, z);
            BlockState s = level.m_8055_(p);
            if (ignore != null && s.m_60713_(ignore)) continue;
            BlockEntity be = level.m_7702_(p);
            blocks.add(new StructureBlockInfo(new BlockPos(x, y, z), s, be != null ? be.m_187480_() : null));
        }
    }

    /**
     * Settings are ignored and positions are only shifted by offset, without the rotation and
     * mirror Minecraft applies.
     */
    public List<StructureBlockInfo> m_74603_(BlockPos offset, StructurePlaceSettings settings, Block block) { // filterBlocks: only the blocks of that kind
        List<StructureBlockInfo> out = new ArrayList<>();
        for (StructureBlockInfo b : blocks)
            if (block == null || b.f_74676_().m_60713_(block)) out.add(new StructureBlockInfo(b.f_74675_().m_121955_(offset), b.f_74676_(), b.f_74677_()));
        return out;
    }

    /**
     * Pivot, settings and random go unused: blocks land unrotated at pos plus their relative
     * position, with no processors.
     */
    public boolean m_230328_(Level level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) { // placeInWorld
        if (blocks.isEmpty()) return false;
        for (StructureBlockInfo b : blocks) {
            BlockPos p = b.f_74675_().m_121955_(pos);
            level.m_7731_(p, b.f_74676_(), flags);
            BlockEntity be = level.m_7702_(p);
            if (be != null && b.f_74677_() != null) be.m_142466_(b.f_74677_());
        }
        return true;
    }

    /**
     * Writes sizeX/sizeY/sizeZ and per-block x/y/z ints instead of Minecraft's list-valued size
     * and pos tags, so the saved layout differs.
     */
    public CompoundTag m_74618_(CompoundTag tag) { // save
        List<BlockState> palette = new ArrayList<>();
        ListTag list = new ListTag();
        for (StructureBlockInfo b : blocks) {
            int idx = palette.indexOf(b.f_74676_());
            if (idx < 0) { idx = palette.size(); palette.add(b.f_74676_()); }
            CompoundTag e = new CompoundTag();
            e.m_128405_("x", b.f_74675_().m_123341_()); e.m_128405_("y", b.f_74675_().m_123342_()); e.m_128405_("z", b.f_74675_().m_123343_());
            e.m_128405_("state", idx);
            if (b.f_74677_() != null) e.m_128365_("nbt", b.f_74677_());
            list.add(e);
        }
        ListTag pal = new ListTag();
        for (BlockState s : palette) {
            CompoundTag e = new CompoundTag();
            e.m_128359_("Name", Blocks.idOf(s.m_60734_()).toString());
            CompoundTag props = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> pv : s.m_61148_().entrySet()) props.m_128359_(pv.getKey().m_61708_(), String.valueOf(pv.getValue()));
            e.m_128365_("Properties", props);
            pal.add(e);
        }
        tag.m_128405_("sizeX", size.m_123341_()); tag.m_128405_("sizeY", size.m_123342_()); tag.m_128405_("sizeZ", size.m_123343_());
        tag.m_128365_("palette", pal);
        tag.m_128365_("blocks", list);
        return tag;
    }

    /**
     * blockLookup is ignored; names resolve through the global block registry.
     */
    public void m_246595_(HolderGetter<Block> blockLookup, CompoundTag tag) { // load
        blocks.clear();
        size = new Vec3i(tag.m_128451_("sizeX"), tag.m_128451_("sizeY"), tag.m_128451_("sizeZ"));
        ListTag pal = tag.m_128437_("palette", 10), list = tag.m_128437_("blocks", 10);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < pal.size(); i++) palette.add(readState(pal.m_128728_(i)));
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            blocks.add(new StructureBlockInfo(new BlockPos(e.m_128451_("x"), e.m_128451_("y"), e.m_128451_("z")),
                    palette.get(e.m_128451_("state")), e.m_128441_("nbt") ? e.m_128469_("nbt") : null));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState readState(CompoundTag e) {
        Block block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(e.m_128461_("Name")));
        BlockState s = (block == null ? Blocks.f_50016_ : block).m_49966_();
        CompoundTag props = e.m_128469_("Properties");
        for (Property p : List.copyOf(s.m_61148_().keySet()))
            for (Object v : p.m_6908_())
                if (String.valueOf(v).equals(props.m_128461_(p.m_61708_()))) s = s.m_61124_(p, (Comparable) v);
        return s;
    }
}
