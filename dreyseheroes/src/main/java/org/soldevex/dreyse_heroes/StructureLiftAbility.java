package org.soldevex.dreyse_heroes;

import net.threetag.palladium.power.ability.Ability;

/**
 * Marks a power as able to lift structures. The lift itself (key 4: charge, lift, place back or
 * throw) is run by {@link StructureLiftSystem}, which only checks that the player has this ability.
 */
public class StructureLiftAbility extends Ability {
}
