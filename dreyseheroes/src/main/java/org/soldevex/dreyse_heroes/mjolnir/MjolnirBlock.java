package org.soldevex.dreyse_heroes.mjolnir;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.soldevex.dreyse_heroes.ModBlocks;
import org.jetbrains.annotations.Nullable;

/**
 * Mjolnir planted in the world. Its {@link MjolnirBlockEntity} holds the hammer's stack and owner;
 * {@link #ROTATION} keeps the way it faces. The worthy lift it by using it; an unworthy player is
 * refused, and smitten if damned. When the ground below it gives way, the hammer drops gently
 * ({@link MjolnirEntity#fallingFrom}) and is planted again where it lands.
 */
public class MjolnirBlock extends BaseEntityBlock {

    /** Facing of the hammer, in sixteenths of a full turn. */
    public static final IntegerProperty ROTATION = IntegerProperty.m_61631_("rotation", 0, 15);
    /**
     * Must equal the 16 values ROTATION allows.
     */
    private static final int SEGMENTS = 16;

    public MjolnirBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default facing is segment 0.
        m_49959_(m_49965_().m_61090_().m_61124_(ROTATION, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ROTATION);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MjolnirBlockEntity(pos, state);
    }

    /** The yaw, in degrees, of a rotation segment. */
    public static float segmentToYaw(int segment) {
        // Example: segment 4 is 90 degrees.
        return segment * 360F / SEGMENTS;
    }

    private static int yawToSegment(float yaw) {
        // Rounds to the nearest sixteenth and wraps. Example: yaw 350 rounds to 16 and wraps to 0,
        // and yaw -90 gives -4, which wraps to 12.
        return Math.floorMod(Math.round(yaw * SEGMENTS / 360F), SEGMENTS);
    }

    /** Air and water make way for the hammer. */
    private static boolean isFree(BlockState state) {
        return state.m_60795_() || state.m_60713_(Blocks.f_49990_);
    }

    /**
     * Plants the hammer at {@code pos}, or at the first free spot above it, facing {@code yaw}, and
     * records the spot as the owner's planted hammer. Returns false (nothing planted) on the client
     * or when no free spot is left up to the build height.
     */
    public static boolean plant(Level level, BlockPos pos, ItemStack stack, @Nullable UUID owner, float yaw) {
        if (!(level instanceof ServerLevel serverLevel)) return false;
        BlockPos spot = pos.m_7949_();
        // Climbs one block at a time past anything that is not air or water.
        while (!isFree(level.m_8055_(spot))) {
            spot = spot.m_7494_();
            // Gives up before the build limit, and nothing is placed.
            if (spot.m_123342_() >= level.m_151558_()) return false;
        }
        BlockState state = ModBlocks.MJOLNIR_BLOCK.get().m_49966_().m_61124_(ROTATION, yawToSegment(yaw));
        level.m_7731_(spot, state, 3);
        // If the placed block holds no hammer entity, no stack, owner or saved spot is recorded
        // and false is returned.
        if (!(level.m_7702_(spot) instanceof MjolnirBlockEntity hammer)) return false;
        hammer.setStack(stack);
        hammer.setOwner(owner);
        // An ownerless hammer is planted without a saved spot, so no owner can locate it.
        if (owner != null) {
            MjolnirSavedData.get(serverLevel.m_7654_()).setPlanted(owner, level.m_46472_(), spot, stack);
        }
        return true;
    }

    /** Removes the planted hammer at {@code pos} and forgets it as the owner's planted spot. */
    public static void clear(Level level, BlockPos pos, @Nullable UUID owner) {
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        if (owner != null && level instanceof ServerLevel serverLevel) {
            MjolnirSavedData saved = MjolnirSavedData.get(serverLevel.m_7654_());
            MjolnirSavedData.Spot spot = saved.getPlanted(owner);
            // The saved spot is forgotten only when it matches this dimension and position, so
            // removing another hammer keeps the owner's current spot.
            if (spot != null && spot.dimension().equals(level.m_46472_()) && spot.pos().equals(pos)) {
                saved.clearPlanted(owner);
            }
        }
    }

    /**
     * The block below changed: if it left nothing there (above the world's floor), the hammer leaves
     * the block and drops gently, keeping its stack, owner and facing.
     */
    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos neighborPos, boolean movedByPiston) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        BlockPos below = pos.m_7495_();
        // Reacts only to the block directly below, and never at the world floor.
        if (!neighborPos.equals(below) || below.m_123342_() <= level.m_141937_() || !isFree(level.m_8055_(below))) return;
        if (!(level.m_7702_(pos) instanceof MjolnirBlockEntity hammer)) return;
        UUID owner = hammer.getOwner();
        float yaw = segmentToYaw(state.m_61143_(ROTATION));
        // The stack is taken before clear replaces the block, which removes the block entity
        // holding it.
        ItemStack stack = hammer.takeStack();
        clear(level, pos, owner);
        level.m_7967_(MjolnirEntity.fallingFrom(serverLevel, pos, stack, owner, yaw));
    }

    /**
     * Lifting: a worthy player takes the hammer into the used hand if it is empty, else into the
     * inventory (if there is no room it stays planted). An unworthy player is refused, and smitten
     * if damned.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client reports success without acting, and the server decides.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(level.m_7702_(pos) instanceof MjolnirBlockEntity hammer)) return InteractionResult.PASS;
        UUID owner = hammer.getOwner();
        if (!MjolnirWorthiness.canLift(player, owner)) {
            player.m_5661_(Component.m_237115_("message.dreyse_heroes.mjolnir_not_worthy"), true);
            MjolnirWorthiness.smiteIfDamned(player);
            return InteractionResult.CONSUME;
        }
        // The player gets a copy. The block entity's own stack goes away with the block.
        ItemStack stack = hammer.getStack().m_41777_();
        if (player.m_21120_(hand).m_41619_()) {
            player.m_21008_(hand, stack);
        } else if (!player.m_150109_().m_36054_(stack)) {
            return InteractionResult.CONSUME;
        }
        clear(level, pos, owner);
        return InteractionResult.CONSUME;
    }
}
