// Stand-in for Minecraft's CommandSource (host, not rebuilt): where a command's output goes.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {

    void m_213846_(Component message); // sendSystemMessage
    boolean m_6999_(); // acceptsSuccess
    boolean m_7028_(); // acceptsFailure
    boolean m_6102_(); // shouldInformAdmins
}
