// Stand-in for Minecraft's PlayerEnderChestContainer (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class PlayerEnderChestContainer extends SimpleContainer {
    public PlayerEnderChestContainer() { super(27); }
}
