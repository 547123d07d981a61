/*
 * Holds the client-side x-ray vision settings and draws a text panel next to the crosshair for the
 * living entity being targeted. Settings arrive through update and stay in static fields that
 * other client code reads through the getters, shouldXray and isActive. renderHud is registered as
 * a HUD render callback by init and rebuilds its lines on every call.
 */
package org.soldevex.dreyse_heroes.client;

import dev.architectury.event.events.client.ClientGuiEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.threetag.palladium.power.Power;
import net.threetag.palladium.power.PowerUtil;

@OnlyIn(Dist.CLIENT)
public class XRayVisionHandler {

    /**
     * While this is false, update leaves every other field untouched, so the last colour, radius
     * and ore settings are kept for the next activation.
     */
    private static boolean active = false;
    private static float r = 1f, g = 0f, b = 0f, a = 0.6f;
    private static float radius = 64f;
    private static boolean showOres = true;
    private static float oreRadius = 24f;

    public static void init() {
        ClientGuiEvent.RENDER_HUD.register(XRayVisionHandler::renderHud);
    }

    /**
     * The colour is packed as 0xRRGGBB and each channel is scaled to 0..1. For example, 0xFF8000
     * gives r=1, g=128/255≈0.502 and b=0. Alpha is stored as given and is not range-checked.
     */
    public static void update(boolean on, int color, float alpha, float radius, boolean showOres, float oreRadius) {
        active = on;
        if (on) {
            r = ((color >> 16) & 0xFF) / 255f;
            g = ((color >> 8) & 0xFF) / 255f;
            b = (color & 0xFF) / 255f;
            a = alpha;
            XRayVisionHandler.radius = radius;
            XRayVisionHandler.showOres = showOres;
            XRayVisionHandler.oreRadius = oreRadius;
        }
    }

    public static boolean isActive() {
        return active;
    }

    public static float getRed() {
        return r;
    }

    public static float getGreen() {
        return g;
    }

    public static float getBlue() {
        return b;
    }

    public static float getOpacity() {
        return a;
    }

    public static boolean isOreVisionActive() {
        // Ore vision needs both the master flag and showOres, so turning vision off also disables
        // ores.
        return active && showOres;
    }

    public static float getOreRadius() {
        return oreRadius;
    }

    /** True for any living entity other than the local player that lies within the detection radius. */
    public static boolean shouldXray(Entity entity) {
        if (!active) return false;
        if (!(entity instanceof LivingEntity living)) return false;
        Minecraft mc = Minecraft.m_91087_();
        // The local player is never x-rayed, and a missing player rejects every entity.
        if (mc.f_91074_ == null || entity == mc.f_91074_) return false;
        // The comparison is inclusive, so an entity whose value from m_20270_ equals radius still
        // qualifies.
        return mc.f_91074_.m_20270_(living) <= radius;
    }

    /** Whether the given entity is within the detection radius of the local player. */
    public static boolean isInRadius(LivingEntity entity) {
        Minecraft mc = Minecraft.m_91087_();
        // Unlike shouldXray, this ignores the active flag, so callers must check it themselves.
        if (mc.f_91074_ == null) return false;
        return mc.f_91074_.m_20270_(entity) <= radius;
    }

    private static void renderHud(GuiGraphics gfx, float dt) {
        if (!active) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        // Only a living entity held in f_91076_ produces a panel; anything else draws nothing.
        if (!(mc.f_91076_ instanceof LivingEntity target)) return;
        if (!target.m_6084_()) return;
        if (!isInRadius(target)) return;

        Font font = mc.f_91062_;
        // Rows are spaced by the font's f_92710_ plus two pixels.
        int lh = font.f_92710_ + 2;

        // Build all lines and their colors
        List<String>  lines  = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        // Name (white)
        lines.add(target.m_5446_().getString());
        colors.add(0xFFFFFF);

        // HP (red-ish)
        lines.add("HP " + fmt(target.m_21223_()) + " / " + fmt(target.m_21233_()));
        colors.add(0xFF5555);

        // Armor value (light blue)
        lines.add("ARM " + target.m_21230_());
        colors.add(0xAABBFF);

        // Worn armor pieces (pale blue, one line each)
        record SlotEntry(EquipmentSlot slot, String label) {}
        SlotEntry[] armorSlots = {
            new SlotEntry(EquipmentSlot.HEAD,  "H"),
            new SlotEntry(EquipmentSlot.CHEST, "C"),
            new SlotEntry(EquipmentSlot.LEGS,  "L"),
            new SlotEntry(EquipmentSlot.FEET,  "B")
        };
        for (SlotEntry entry : armorSlots) {
            ItemStack gear = target.m_6844_(entry.slot());
            if (!gear.m_41619_()) {
                lines.add("  [" + entry.label() + "] " + gear.m_41786_().getString());
                colors.add(0xCCDDFF);
            }
        }

        // Effects (each in their own color with level)
        for (MobEffectInstance inst : target.m_21220_()) {
            int level = inst.m_19564_();
            // The amplifier is zero-based: 0 adds no numeral, and 1 is shown as "II" through
            // toRoman(2).
            String lvlStr = level > 0 ? " " + toRoman(level + 1) : "";
            int dur = inst.m_19557_();
            // The duration is hidden when it exceeds 32767 or when m_267577_ is true. Otherwise
            // integer division truncates, so 250 ticks shows " (12s)".
            String dStr = dur > 32767 || inst.m_267577_() ? "" : " (" + dur / 20 + "s)";
            String name = Component.m_237115_(inst.m_19544_().m_19481_()).getString();
            lines.add(name + lvlStr + dStr);
            // The effect's own colour is forced opaque, because drawString treats a zero alpha
            // byte as transparent.
            colors.add(0xFF000000 | inst.m_19544_().m_19484_());
        }

        // Powers — skip blacklisted namespaces
        for (Power power : PowerUtil.getPowers(target)) {
            // Powers are filtered by the namespace of their id, not by their full id.
            if (!POWER_NAMESPACE_BLACKLIST.contains(power.getId().m_135827_())) {
                lines.add(power.getName().getString());
                colors.add(0xFFCC44);
            }
        }

        // Draw right of crosshair
        int cx = mc.m_91268_().m_85445_()  / 2;
        int cy = mc.m_91268_().m_85446_() / 2;
        int x  = cx + 12;
        // This centres the block vertically on the crosshair. For example, 5 lines with lh=11
        // gives y = cy - 27, because 55/2 truncates.
        int y  = cy - (lines.size() * lh) / 2;

        for (int i = 0; i < lines.size(); i++) {
            gfx.m_280056_(font, lines.get(i), x, y + i * lh, colors.get(i) | 0xFF000000, true);
        }
    }

    /**
     * The set is public and mutable (a HashSet copy), so other code can add namespaces at runtime.
     */
    public static final Set<String> POWER_NAMESPACE_BLACKLIST =
            new HashSet<>(Set.of(
                    "dreyse_suits", "dreyse_items"
            ));

    private static String fmt(float v) {
        return String.format("%.1f", v);
    }

    private static String toRoman(int n) {
        // Only 2 through 10 map to numerals; larger values fall back to plain digits. The caller
        // never passes 1, because it adds one only to amplifiers above zero.
        return switch (n) {
            case 2 -> "II"; case 3 -> "III"; case 4 -> "IV"; case 5 -> "V";
            case 6 -> "VI"; case 7 -> "VII"; case 8 -> "VIII"; case 9 -> "IX"; case 10 -> "X";
            default -> String.valueOf(n);
        };
    }
}
