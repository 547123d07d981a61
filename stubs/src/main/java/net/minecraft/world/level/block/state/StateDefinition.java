// Stand-in for Minecraft's StateDefinition (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private S any;
    private StateDefinition(List<Property<?>> properties) { this.properties = properties; }
    public S m_61090_() { return any; } // any
    public void setAny(S state) { any = state; } // host: the first state of the block
    public List<Property<?>> m_61092_() { return properties; } // getProperties

    public static class Builder<O, S> {
        private final List<Property<?>> properties = new ArrayList<>();
        /**
         * Duplicate names pass here, while Minecraft throws.
         */
        public Builder<O, S> m_61104_(Property<?>... props) { properties.addAll(List.of(props)); return this; } // add
        public StateDefinition<O, S> build() { return new StateDefinition<>(List.copyOf(properties)); } // host: create
    }
}
