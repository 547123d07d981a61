// Stand-in for Minecraft's ItemCooldowns (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.item.Item;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>(); // item -> {start, end}
    private int tickCount;
    public boolean m_41519_(Item item) { return m_41521_(item, 0) > 0; } // isOnCooldown
    public float m_41521_(Item item, float pt) { // getCooldownPercent
        int[] c = cooldowns.get(item);
        if (c == null) return 0;
        float total = c[1] - c[0], left = c[1] - (tickCount + pt);
        return Math.max(0, Math.min(1, left / total));
    }
    public void m_41524_(Item item, int ticks) { cooldowns.put(item, new int[]{tickCount, tickCount + ticks}); } // addCooldown
    public void tick() { tickCount++; cooldowns.values().removeIf(c -> c[1] <= tickCount); } // host
}
