// Stand-in for Minecraft's Container (host, not rebuilt): only the members the mod calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_(); // getContainerSize
    ItemStack m_8020_(int slot); // getItem
    void m_6836_(int slot, ItemStack stack); // setItem
    /**
     * Does nothing here; in Minecraft every Container must implement it.
     */
    default void m_6596_() {} // setChanged
}
