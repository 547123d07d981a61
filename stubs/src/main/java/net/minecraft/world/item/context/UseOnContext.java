// Stand-in for Minecraft's UseOnContext (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    private final Player player;
    /**
     * Hand and hit are dropped here, unlike Minecraft, which keeps them for its getters.
     */
    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) { this.player = player; }
    public Player m_43723_() { return player; } // getPlayer
}
