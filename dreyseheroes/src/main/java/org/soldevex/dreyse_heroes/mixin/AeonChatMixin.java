/*
 * Forwards each chat packet that the server game packet listener handles to AeonChatHandler,
 * passing the listener's ServerPlayer field f_9743_ and the value from packet.f_133827_().
 */
package org.soldevex.dreyse_heroes.mixin;

import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.soldevex.dreyse_heroes.AeonChatHandler;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class AeonChatMixin {

    @Shadow public ServerPlayer f_9743_;

    /**
     * At RETURN, the handler runs only after m_7388_ finishes its own handling, and it is skipped
     * if that method exits by throwing.
     */
    @Inject(method = "m_7388_(Lnet/minecraft/network/protocol/game/ServerboundChatPacket;)V",
            at = @At("RETURN"))
    private void onChat(ServerboundChatPacket packet, CallbackInfo ci) {
        AeonChatHandler.onChat(this.f_9743_, packet.f_133827_());
    }
}
