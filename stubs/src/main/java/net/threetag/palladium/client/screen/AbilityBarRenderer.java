// Stand-in for Palladium's AbilityBarRenderer (host, not rebuilt): the ability bar's lists and positions the mod reads; not drawn.
package net.threetag.palladium.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class AbilityBarRenderer {
    public enum Position { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, HIDDEN }

    /** The lists the bar cycles through (host-filled: one per power shown in the bar). */
    public static final List<AbilityList> ABILITY_LISTS = new ArrayList<>();
    public static int SELECTED = 0; // host-only: index of the shown list

    public static AbilityList getSelectedList() {
        return ABILITY_LISTS.isEmpty() ? null : ABILITY_LISTS.get(Math.floorMod(SELECTED, ABILITY_LISTS.size()));
    }

    public static class AbilityList {
        public final ResourceLocation power;
        public boolean simple; // drawn as the short one-row bar

        public AbilityList(ResourceLocation power, boolean simple) {
            this.power = power;
            this.simple = simple;
        }
    }
}
