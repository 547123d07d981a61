/*
 * Entity that carries a captured block structure as serialized template data, first hovering over
 * its owner and then, once thrown, flying until it hits something. The owner UUID, thrown flag,
 * template tag and cube size live in synced entity data, while the capture origin is a plain field
 * kept only on the instance and in saved data. Server ticks drive both modes: hovering ends with
 * placeStructure restoring the blocks at the origin when no owner is found, and flight ends in an
 * explosion on any collision. StructureLiftSystem creates the entity, sets its template and owner,
 * and later places or throws it.
 */
package org.soldevex.dreyse_heroes;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;

public class StructureLiftEntity extends Entity {

    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
        SynchedEntityData.m_135353_(StructureLiftEntity.class, EntityDataSerializers.f_135041_);

    private static final EntityDataAccessor<Boolean> IS_THROWN =
        SynchedEntityData.m_135353_(StructureLiftEntity.class, EntityDataSerializers.f_135035_);

    private static final EntityDataAccessor<CompoundTag> TEMPLATE_NBT =
        SynchedEntityData.m_135353_(StructureLiftEntity.class, EntityDataSerializers.f_135042_);

    private static final EntityDataAccessor<Integer> STRUCT_SIZE =
        SynchedEntityData.m_135353_(StructureLiftEntity.class, EntityDataSerializers.f_135028_);

    /** Block position where the structure was originally captured in the world. */
    private BlockPos captureOrigin = BlockPos.f_121853_;

    public StructureLiftEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    @Override
    protected void m_8097_() {
        // Every synced value needs a default here before the getters below can read it, and an
        // empty template tag later tells placeStructure there is nothing to restore.
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(IS_THROWN, false);
        this.f_19804_.m_135372_(TEMPLATE_NBT, new CompoundTag());
        this.f_19804_.m_135372_(STRUCT_SIZE, 0);
    }

    public Optional<UUID> getOwnerUUID() {
        return this.f_19804_.m_135370_(OWNER_UUID);
    }

    public void setOwnerUUID(UUID uuid) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(uuid));
    }

    public boolean isThrown() {
        return this.f_19804_.m_135370_(IS_THROWN);
    }

    public void setThrown(boolean thrown) {
        this.f_19804_.m_135381_(IS_THROWN, thrown);
    }

    public CompoundTag getTemplateNbt() {
        return this.f_19804_.m_135370_(TEMPLATE_NBT);
    }

    public int getStructureSize() {
        return this.f_19804_.m_135370_(STRUCT_SIZE);
    }

    public BlockPos getCaptureOrigin() {
        return captureOrigin;
    }

    public void setTemplate(StructureTemplate template, BlockPos origin, int size) {
        CompoundTag tag = new CompoundTag();
        template.m_74618_(tag);
        this.f_19804_.m_135381_(TEMPLATE_NBT, tag);
        this.f_19804_.m_135381_(STRUCT_SIZE, size);
        this.captureOrigin = origin;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_()) return;

        if (!isThrown()) {
            // Hover above the owner's head every tick
            Player owner = getOwnerPlayer();
            if (owner == null) {
                placeStructure();
                return;
            }
            int size = getStructureSize();
            // Example: a size 20 cube hovers 0.5 + 20/2 = 10.5 blocks above the top of the owner's
            // bounding box, the same offset StructureLiftSystem uses when it spawns the entity.
            double targetY = owner.m_20186_() + owner.m_20206_() + 0.5 + size / 2.0;
            this.m_6034_(owner.m_20185_(), targetY, owner.m_20189_());
        } else {
            // Custom gravity while in flight; explode on any collision
            Vec3 motion = this.m_20184_().m_82520_(0, -0.06, 0);
            this.m_20256_(motion);
            this.m_6478_(MoverType.SELF, motion);
            // A horizontal collision, touching the ground or a vertical collision each end the
            // flight; the captured blocks are not restored here, only the explosion happens.
            if (this.f_19862_ || this.m_20096_() || this.f_19863_) {
                doExplosion();
                this.m_146870_();
            }
        }
    }

    /** Places the structure back at its capture origin and removes this entity. */
    public void placeStructure() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        CompoundTag tag = getTemplateNbt();
        // An empty tag means no template was ever set, so the entity is only removed.
        if (tag.m_128456_()) { this.m_146870_(); return; }

        StructureTemplate template = new StructureTemplate();
        template.m_246595_(sl.m_9598_().m_255025_(Registries.f_256747_), tag);

        StructurePlaceSettings settings = new StructurePlaceSettings();
        // The same origin is passed for both positions, and flag 3 is the same value
        // StructureLiftSystem uses when it clears the cube.
        template.m_230328_(sl, captureOrigin, captureOrigin, settings, sl.m_213780_(), 3);
        this.m_146870_();
    }

    /** Launches the structure in the look direction. */
    public void throwStructure(Vec3 lookDir) {
        double speed = 1.8;
        // Example: looking straight along (0, 0, 1) gives a velocity of (0, 0.15, 1.8), so the
        // extra 0.15 lifts every throw slightly.
        this.m_20334_(lookDir.f_82479_ * speed, lookDir.f_82480_ * speed + 0.15, lookDir.f_82481_ * speed);
        setThrown(true);
    }

    private void doExplosion() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        sl.m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), 10.0f,
            Level.ExplosionInteraction.BLOCK);
    }

    public Player getOwnerPlayer() {
        // Returns null when no owner UUID is stored or when no player with that UUID is found in
        // this entity's level.
        return getOwnerUUID()
            .map(uuid -> this.m_9236_().m_46003_(uuid))
            .orElse(null);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        getOwnerUUID().ifPresent(uuid -> tag.m_128362_("owner", uuid));
        tag.m_128379_("thrown", isThrown());
        tag.m_128365_("template", getTemplateNbt());
        tag.m_128405_("structSize", getStructureSize());
        tag.m_128365_("captureOrigin", NbtUtils.m_129224_(captureOrigin));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Each key is applied only when present, so a partial tag leaves the defaults from the
        // data setup in place.
        if (tag.m_128403_("owner")) setOwnerUUID(tag.m_128342_("owner"));
        if (tag.m_128441_("thrown")) setThrown(tag.m_128471_("thrown"));
        if (tag.m_128441_("template")) this.f_19804_.m_135381_(TEMPLATE_NBT, tag.m_128469_("template"));
        if (tag.m_128441_("structSize")) this.f_19804_.m_135381_(STRUCT_SIZE, tag.m_128451_("structSize"));
        if (tag.m_128441_("captureOrigin")) captureOrigin = NbtUtils.m_129239_(tag.m_128469_("captureOrigin"));
    }

    @Override
    public boolean m_6087_() { return false; }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    public boolean m_142391_() { return true; }
}
