// Stand-in for Minecraft's AbstractContainerMenu (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>(); // slots
    public final int f_38840_; // containerId
    protected AbstractContainerMenu(int id) { f_38840_ = id; }
    protected Slot m_38897_(Slot slot) { f_38839_.add(slot); return slot; } // addSlot
    public void m_6877_(Player player) {} // removed (menu closed)
}
