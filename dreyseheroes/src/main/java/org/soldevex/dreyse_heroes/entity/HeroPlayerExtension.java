package org.soldevex.dreyse_heroes.entity;

/**
 * Extra per-player state exposed on {@link net.minecraft.world.entity.player.Player}.
 */
public interface HeroPlayerExtension {

    /** Flight state of this player. */
    HeroFlightHandler getHeroFlightHandler();

    /**
     * Whether this player is currently riding the Bifrost.
     */
    boolean isBifrostRiding();

    /**
     * Stores the flag that isBifrostRiding returns for this player.
     */
    void setBifrostRiding(boolean value);
}
