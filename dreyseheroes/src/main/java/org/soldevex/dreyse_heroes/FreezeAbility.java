/*
 * Tracks on the client which entities currently have this ability enabled, by keeping their entity
 * ids in a public synchronized set that other code can read.
 */
package org.soldevex.dreyse_heroes;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;

public class FreezeAbility extends Ability {

    /** Live set of frozen entity IDs, maintained on the client. */
    public static final Set<Integer> FROZEN_IDS = Collections.synchronizedSet(new HashSet<>());

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Each client tick mirrors the enabled flag into the set: the id goes in while enabled and
        // comes out on the first disabled tick. Calls on the server change nothing.
        if (!entity.m_9236_().m_5776_()) return; // client-side only
        if (enabled) {
            FROZEN_IDS.add(entity.m_19879_());
        } else {
            FROZEN_IDS.remove(entity.m_19879_());
        }
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // The id is dropped here as well, so it does not stay in the set after this final call.
        if (entity.m_9236_().m_5776_()) {
            FROZEN_IDS.remove(entity.m_19879_());
        }
    }
}
