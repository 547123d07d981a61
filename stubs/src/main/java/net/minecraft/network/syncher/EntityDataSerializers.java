// Stand-in for Minecraft's EntityDataSerializers (host, not rebuilt): the value kinds the mod synchs.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * These serializers only copy values; the game's also write and read them on the network through
 * FriendlyByteBuf.
 */
public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>("byte", v -> v); // BYTE
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>("int", v -> v); // INT
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>("float", v -> v); // FLOAT
    public static final EntityDataSerializer<ItemStack> f_135033_ = new EntityDataSerializer<>("item_stack", ItemStack::m_41777_); // ITEM_STACK
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>("boolean", v -> v); // BOOLEAN
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>("optional_uuid", v -> v); // OPTIONAL_UUID
    public static final EntityDataSerializer<CompoundTag> f_135042_ = new EntityDataSerializer<>("compound_tag", CompoundTag::m_6426_); // COMPOUND_TAG
}
