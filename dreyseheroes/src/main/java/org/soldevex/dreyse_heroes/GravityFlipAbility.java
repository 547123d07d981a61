package org.soldevex.dreyse_heroes;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;

/**
 * Holds the entity against the first non-air block within SCAN_RANGE blocks above it.
 * While a ceiling is found, vertical velocity and fall distance are reset every tick.
 * On the client, FLIPPED_IDS tracks which entities are currently attached to a ceiling.
 */
public class GravityFlipAbility extends Ability {

    /**
     * Keyed by entity id and shared by every entity with this ability. The synchronized wrapper
     * covers single add and remove calls; iterating still needs a lock on the set.
     */
    public static final Set<Integer> FLIPPED_IDS = Collections.synchronizedSet(new HashSet<>());
    /**
     * The entity's own block cell is never checked; scanning starts one block up.
     */
    private static final int SCAN_RANGE = 6;

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Only the server snaps to the ceiling here; the client fills FLIPPED_IDS in tick.
        if (!enabled || entity.m_9236_().m_5776_()) return;

        BlockPos base = entity.m_20183_();
        for (int i = 1; i <= SCAN_RANGE; i++) {
            BlockPos above = base.m_6630_(i);
            BlockState state = entity.m_9236_().m_8055_(above);
            if (!state.m_60795_()) {
                // Server moves the entity up to the ceiling immediately
                entity.m_6021_(entity.m_20185_(), above.m_123342_() - entity.m_20206_(), entity.m_20189_());
                entity.m_20334_(entity.m_20184_().f_82479_, 0, entity.m_20184_().f_82481_);
                entity.f_19789_ = 0;
                // Stop at the nearest block so a lower ceiling is never skipped.
                break;
            }
        }
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        boolean clientSide = entity.m_9236_().m_5776_();

        if (!enabled) {
            // Signal to the renderer that we are no longer flipped
            if (clientSide) FLIPPED_IDS.remove(entity.m_19879_());
            return;
        }

        BlockPos base = entity.m_20183_();
        BlockPos ceiling = null;
        for (int i = 1; i <= SCAN_RANGE; i++) {
            BlockPos above = base.m_6630_(i);
            if (!entity.m_9236_().m_8055_(above).m_60795_()) {
                ceiling = above;
                break;
            }
        }

        // Tell the client renderer whether we are currently attached to a ceiling
        if (clientSide) {
            // Refreshed every tick, so the id leaves the set as soon as no block is in range, not
            // only when the ability ends.
            if (ceiling != null) FLIPPED_IDS.add(entity.m_19879_());
            else FLIPPED_IDS.remove(entity.m_19879_());
        }

        if (ceiling == null) {
            // No ceiling — let normal gravity apply
            return;
        }

        // targetY = ceiling block Y minus entity height, so the top of the entity touches the ceiling
        double targetY = ceiling.m_123342_() - entity.m_20206_();

        // Keep vertical velocity at 0; horizontal movement is left untouched
        Vec3 delta = entity.m_20184_();
        entity.m_20334_(delta.f_82479_, 0, delta.f_82481_);

        // Runs on both sides every tick. Example: ceiling at Y 70 and height 1.8 give Y 68.2.
        entity.m_6034_(entity.m_20185_(), targetY, entity.m_20189_());

        // Reset accumulated fall distance
        entity.f_19789_ = 0;
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Clean up the client-side set when the ability ends
        if (entity.m_9236_().m_5776_()) {
            FLIPPED_IDS.remove(entity.m_19879_());
        }
    }
}
