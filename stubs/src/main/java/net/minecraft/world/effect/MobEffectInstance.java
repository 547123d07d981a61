// Stand-in for Minecraft's MobEffectInstance (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }
    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.visible = visible; this.showIcon = showIcon;
    }
    public MobEffect m_19544_() { return effect; } // getEffect
    public int m_19557_() { return duration; } // getDuration
    public int m_19564_() { return amplifier; } // getAmplifier
    public boolean m_267577_() { return duration == -1; } // isInfiniteDuration
    public boolean tickDown() { if (duration > 0) duration--; return duration != 0; } // host: one tick; false once it ran out
    /**
     * The game's toString uses the description id and leaves out the x part at amplifier zero,
     * while this prints the registry id and always includes it.
     */
    @Override public String toString() { return effect + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
