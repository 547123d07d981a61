// Stand-in for Minecraft's LocalPlayer (host, not rebuilt): the player this client controls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {

    public final List<Component> messages = new ArrayList<>(); // host: messages shown in the chat or action bar

    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /**
     * Stored, not shown in chat.
     */
    @Override public void m_213846_(Component message) { messages.add(message); } // sendSystemMessage
}
