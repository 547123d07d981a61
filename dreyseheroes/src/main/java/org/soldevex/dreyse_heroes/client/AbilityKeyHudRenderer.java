package org.soldevex.dreyse_heroes.client;

import dev.architectury.event.events.client.ClientGuiEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.threetag.palladium.PalladiumConfig;
import net.threetag.palladium.client.screen.AbilityBarRenderer;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;

import org.soldevex.dreyse_heroes.AbilityKeyCondition;

/**
 * HUD overlay showing which ability-key slot each AbilityKeyCondition ability is mapped to.
 *
 * Each entry shows:  [Key1] Ability Name
 * - Instant-trigger abilities are shown in white.
 * - Toggle-mode abilities are shown with a ◆ (active/gold) or ◇ (inactive/grey).
 *
 * The HUD background box is placed next to the Palladium ability bar, on the same side,
 * based on PalladiumConfig.Client.ABILITY_BAR_POSITION.
 *
 * Ability bar geometry used:
 *   Simple bar  → height = 24 px
 *   Full bar    → height = 28 + 112 - 1 = 139 px
 */
public class AbilityKeyHudRenderer {

    private record HudEntry(String keyName, String abilityTitle, boolean toggleMode, boolean toggleOn) {}

    public static void init() {
        ClientGuiEvent.RENDER_HUD.register(AbilityKeyHudRenderer::render);
    }

    private static void render(GuiGraphics gfx, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91066_.f_92062_) return; // F1 hides HUD

        // Nothing to draw without mapped abilities
        List<HudEntry> entries = buildEntries(mc);
        if (entries.isEmpty()) return;

        int lineH   = 11;
        int padding = 4;
        int screenH = mc.m_91268_().m_85446_();
        int screenW = mc.m_91268_().m_85445_();

        // Box dimensions
        int maxTextW = 0;
        for (HudEntry e : entries) {
            // Toggle entries are measured with one marker glyph appended, so the box also fits the
            // suffix added in the text loop.
            String text = "[" + e.keyName() + "] " + e.abilityTitle() + (e.toggleMode() ? " \u25c6" : "");
            maxTextW = Math.max(maxTextW, mc.f_91062_.m_92895_(text));
        }
        int boxW = maxTextW + padding * 2;
        // The trailing -1 trims the empty row under the last line; e.g. 3 entries give 3 * 11 + 8
        // - 1 = 40 px.
        int boxH = entries.size() * lineH + padding * 2 - 1;

        // Ability bar dimensions
        final int IND_H  = 28;               // indicator height (fixed)
        final int COL_H  = 4 * 24 + 16;     // 112: column height (4 slots × 24px + 16)
        final int SIM_H  = 24;               // simple bar height

        AbilityBarRenderer.Position barPos  = safeBarPos();
        AbilityBarRenderer.AbilityList selectedList = AbilityBarRenderer.getSelectedList();
        // Only a single simple list counts as the 24 px bar; with several lists the full bar
        // geometry is assumed.
        boolean barSimple = selectedList != null && selectedList.simple
                && AbilityBarRenderer.ABILITY_LISTS.size() <= 1;

        boolean isLeft   = barPos == AbilityBarRenderer.Position.BOTTOM_LEFT
                        || barPos == AbilityBarRenderer.Position.TOP_LEFT;
        boolean isTop    = barPos == AbilityBarRenderer.Position.TOP_LEFT
                        || barPos == AbilityBarRenderer.Position.TOP_RIGHT;
        boolean isHidden = barPos == AbilityBarRenderer.Position.HIDDEN;

        int boxX, boxY;

        // A null position from safeBarPos matches none of the checks above, so it falls through to
        // the bottom-right branch.
        if (isHidden) {
            // No bar — place near default hotbar position
            boxX = (screenW / 2) - (boxW / 2);
            // Horizontally centred, 20 px above the bottom edge.
            boxY = screenH - 20 - boxH;
        } else if (isTop) {
            // Bar is at top: box goes just below the bar's bottom edge.
            int barBottomY = barSimple ? SIM_H : IND_H + COL_H - 1;
            boxY = barBottomY + 2; // 2 px gap
            boxX = isLeft ? 0 : screenW - boxW;
        } else {
            // Bar is at bottom: box goes just above the bar's top edge.
            int barTopY   = barSimple ? screenH - SIM_H : screenH - IND_H - COL_H + 1;
            boxY = barTopY - boxH - 2;
            boxX = isLeft ? 0 : screenW - boxW;
        }

        // Keeps a 2 px margin top and bottom; if the box is taller than the screen, the lower
        // bound wins and y is 2.
        boxY = Math.max(2, Math.min(boxY, screenH - boxH - 2));
        // A box wider than the screen is pinned to x = 0.
        boxX = Math.max(0, Math.min(boxX, screenW - boxW));

        // Background (ARGB 0x88000000 ≈ 137/255 alpha)
        gfx.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, 0x88000000);

        // Text
        int textX = boxX + padding;
        int textY = boxY + padding;

        for (int i = 0; i < entries.size(); i++) {
            HudEntry e = entries.get(i);
            String line = "[" + e.keyName() + "] " + e.abilityTitle();
            int color;
            if (e.toggleMode()) {
                line += e.toggleOn() ? " \u25c6" : " \u25c7";
                color = e.toggleOn() ? 0xFFFFD700 : 0xFFAAAAAA; // gold / grey
            } else {
                color = 0xFFFFFFFF; // white
            }
            int ry = textY + i * lineH;
            gfx.m_280056_(mc.f_91062_, line, textX, ry, color, false /* no shadow */);
        }
    }

    /** Collects active AbilityKeyConditions and returns display entries for them. */
    private static List<HudEntry> buildEntries(Minecraft mc) {
        List<HudEntry> result = new ArrayList<>();
        if (mc.f_91074_ == null) return result; // null-safe guard

        // Indexed directly by the 1-based key index, so slot 0 is never used.
        boolean[] seenIndex = new boolean[AbilityKeyHandler.KEYS.length + 1]; // 1-based

        for (AbilityInstance instance : AbilityUtil.getInstances(mc.f_91074_)) {
            AbilityKeyCondition cond = findAbilityKeyCondition(instance);
            if (cond == null) continue;

            int idx = cond.getKeyIndex();
            // Out-of-range indices would overrun both seenIndex and KEYS.
            if (idx < 1 || idx > AbilityKeyHandler.KEYS.length) continue;
            // The first instance returned for a slot wins; later abilities on the same key are
            // skipped.
            if (seenIndex[idx]) continue; // one ability per key slot
            seenIndex[idx] = true;

            // Get the user-facing key name
            KeyMapping mapping = AbilityKeyHandler.KEYS[idx - 1];
            // Shows ? when the slot has no mapping or m_90862_ is true.
            String keyName = (mapping != null && !mapping.m_90862_())
                    ? mapping.m_90863_().getString()
                    : "?";

            String abilityName = instance.getConfiguration().getDisplayName().getString();
            boolean toggle = cond.isToggleMode();
            // Only toggle-mode conditions query the toggle state; instant abilities always report
            // off.
            boolean on = toggle && AbilityKeyCondition.isToggleActive(
                    mc.f_91074_.m_20148_(), idx);

            result.add(new HudEntry(keyName, abilityName, toggle, on));
        }
        return result;
    }

    /** Returns the first AbilityKeyCondition found in enabling/unlocking conditions, or null. */
    private static AbilityKeyCondition findAbilityKeyCondition(AbilityInstance instance) {
        // Enabling conditions are searched before unlocking ones, so a key condition there takes
        // precedence.
        for (Condition c : instance.getConfiguration().getEnablingConditions()) {
            if (c instanceof AbilityKeyCondition akc) return akc;
        }
        for (Condition c : instance.getConfiguration().getUnlockingConditions()) {
            if (c instanceof AbilityKeyCondition akc) return akc;
        }
        return null;
    }

    /** Reads the ability bar position from PalladiumConfig, falling back to BOTTOM_RIGHT. */
    private static AbilityBarRenderer.Position safeBarPos() {
        try {
            var cfg = PalladiumConfig.Client.ABILITY_BAR_POSITION;
            // A null from get() is returned unchanged; only a null entry or an exception falls
            // back here.
            if (cfg != null) return cfg.get();
        } catch (Exception ignored) {}
        return AbilityBarRenderer.Position.BOTTOM_RIGHT;
    }
}
