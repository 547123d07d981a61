// Stand-in for Minecraft's Advancement (host, not rebuilt): id, parent, title and its criteria.
package net.minecraft.advancements;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final ResourceLocation parentId;
    private final String title;
    private final List<String> criteria;

    public Advancement(ResourceLocation id, ResourceLocation parentId, String title, List<String> criteria) { // host
        this.id = id; this.parentId = parentId; this.title = title; this.criteria = criteria;
    }

    public ResourceLocation m_138327_() { return id; } // getId
    public ResourceLocation parentId() { return parentId; } // host
    public String title() { return title; } // host: the display title (the id when it has none)
    public List<String> criteria() { return criteria; } // host: criterion names; every one is needed

    @Override public String toString() { return "Advancement[" + id + "]"; }
}
