// Stand-in for Palladium's PropertyManager (host, not rebuilt): registered properties with their current values.
package net.threetag.palladium.util.property;

import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyManager {
    private final Map<PalladiumProperty<?>, Object> values = new LinkedHashMap<>();

    public <T> PropertyManager register(PalladiumProperty<T> property, T value) { values.put(property, value); return this; }

    public boolean isRegistered(PalladiumProperty<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T> T get(PalladiumProperty<T> property) { return (T) values.get(property); }

    public <T> void set(PalladiumProperty<T> property, T value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException(property + " is not registered");
        values.put(property, value);
    }

    public Map<PalladiumProperty<?>, Object> values() { return values; }

    /** A manager with the same properties and values. */
    public PropertyManager copy() { PropertyManager m = new PropertyManager(); m.values.putAll(values); return m; }
}
