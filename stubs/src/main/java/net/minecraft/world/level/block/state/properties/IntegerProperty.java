// Stand-in for Minecraft's IntegerProperty (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public class IntegerProperty extends Property<Integer> {
    protected IntegerProperty(String name, List<Integer> values) { super(name, values); }
    /**
     * No range check here, while Minecraft throws unless 0 <= min < max.
     */
    public static IntegerProperty m_61631_(String name, int min, int max) { // create
        List<Integer> v = new ArrayList<>();
        for (int i = min; i <= max; i++) v.add(i);
        return new IntegerProperty(name, List.copyOf(v));
    }
}
