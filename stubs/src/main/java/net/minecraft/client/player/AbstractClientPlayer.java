// Stand-in for Minecraft's AbstractClientPlayer (host, not rebuilt): a player on the client, with its default skin.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0F, profile);
    }

    /** Host-only: the default skin model, chosen from the UUID as the game does (odd hash: slim). */
    public boolean isSlim() { return (m_20148_().hashCode() & 1) == 1; }

    /**
     * Always the default skin, never a downloaded one.
     */
    public ResourceLocation m_108560_() { // getSkinTextureLocation
        return new ResourceLocation("minecraft", isSlim() ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png");
    }
}
