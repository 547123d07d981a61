// Stand-in for Minecraft's ItemProperties (host, not rebuilt): item model properties registered per item.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    /** Host-only: what Architectury's ItemPropertiesRegistry fills. */
    public static void register(Item item, ResourceLocation name, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(name, function);
    }

    public static ClampedItemPropertyFunction m_117829_(Item item, ResourceLocation name) { // getProperty
        // Unlike Minecraft, generic all-item properties are never checked.
        return PROPERTIES.getOrDefault(item, Map.of()).get(name);
    }
}
