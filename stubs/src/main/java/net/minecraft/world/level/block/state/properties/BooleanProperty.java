// Stand-in for Minecraft's BooleanProperty (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) { super(name, List.of(false, true)); }
    public static BooleanProperty m_61465_(String name) { return new BooleanProperty(name); } // create
}
