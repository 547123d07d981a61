// Stand-in for Architectury's KeyMappingRegistry (host, not rebuilt): registered mappings are kept in order.
package dev.architectury.registry.client.keymappings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingRegistry {
    public static final List<KeyMapping> MAPPINGS = new ArrayList<>(); // host-only

    private KeyMappingRegistry() {}

    public static void register(KeyMapping mapping) { MAPPINGS.add(mapping); }
}
