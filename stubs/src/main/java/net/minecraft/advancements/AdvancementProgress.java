// Stand-in for Minecraft's AdvancementProgress (host, not rebuilt): which criteria one player has.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> obtained = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) { this.criteria = advancement.criteria(); } // host

    /**
     * Here every criterion is required; the game's requirements also allow either-or groups.
     */
    public boolean m_8193_() { return !criteria.isEmpty() && obtained.containsAll(criteria); } // isDone
    public boolean m_8196_(String criterion) { return criteria.contains(criterion) && obtained.add(criterion); } // grantProgress

    public Iterable<String> m_8219_() { // getRemainingCriteria
        List<String> out = new ArrayList<>(criteria);
        out.removeAll(obtained);
        return out;
    }

    @Override public String toString() { return "AdvancementProgress{" + obtained + " of " + criteria + "}"; }
}
