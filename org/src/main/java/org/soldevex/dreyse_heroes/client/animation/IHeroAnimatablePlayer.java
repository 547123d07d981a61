package org.soldevex.dreyse_heroes.client.animation;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;

/**
 * Provides access to a {@link ModifierLayer} attached to an animatable player.
 */
public interface IHeroAnimatablePlayer {
    /**
     * Implementations supply the player's layer that hero animations are played on.
     */
    ModifierLayer<IAnimation> getHeroModifierLayer();
}
