// Stand-in for Minecraft's Screen (host, not rebuilt): an open GUI screen, known by its title.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component f_96539_; // title

    public Screen(Component title) { this.f_96539_ = title; }
}
