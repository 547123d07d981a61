package org.soldevex.dreyse_heroes;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * The kryptonite effects ({@link ModEffects}): a plain effect of the given category and colour,
 * applied by {@link KryptoniteHandler}.
 */
public class KryptoniteEffect extends MobEffect {

    /**
     * Category and colour pass straight through; the class adds no behaviour of its own.
     */
    public KryptoniteEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
