package org.soldevex.dreyse_heroes.mjolnir;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.soldevex.dreyse_heroes.ModBlockEntities;
import org.jetbrains.annotations.Nullable;

/**
 * The planted hammer ({@link MjolnirBlock}): holds its item stack and owner, saved with the block
 * and sent to the client, whose renderer draws the stack.
 */
public class MjolnirBlockEntity extends BlockEntity {

    /**
     * Starts as the empty stack, not null, so saving and rendering work before anything is
     * planted.
     */
    private ItemStack stack = ItemStack.f_41583_;
    @Nullable
    private UUID owner;

    public MjolnirBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MJOLNIR.get(), pos, state);
    }

    public ItemStack getStack() {
        return stack;
    }

    public void setStack(ItemStack stack) {
        this.stack = stack;
        changed();
    }

    /** Takes the stack out, leaving the block entity empty. */
    public ItemStack takeStack() {
        // Keep the old stack before setStack replaces it, so the caller gets it and the change is
        // still saved and synced.
        ItemStack taken = stack;
        setStack(ItemStack.f_41583_);
        return taken;
    }

    @Nullable
    public UUID getOwner() {
        return owner;
    }

    public void setOwner(@Nullable UUID owner) {
        this.owner = owner;
        changed();
    }

    /** Marks the block entity for saving and sends it to the client. */
    private void changed() {
        m_6596_();
        // The level is absent until the entity is placed; then only the save mark is set.
        if (m_58904_() != null) {
            m_58904_().m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Item", stack.m_41739_(new CompoundTag()));
        // Owner is written only when set; loading reads a missing key as no owner.
        if (owner != null) tag.m_128362_("Owner", owner);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        stack = ItemStack.m_41712_(tag.m_128469_("Item"));
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }

    @Override
    public CompoundTag m_5995_() {
        // The client's update data is the full saved data, so it sees both the item and the owner.
        return m_187480_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
