// Plain stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance.
package net.minecraft.world.effect;

public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;
    private final MobEffect effect;
    private int duration, amplifier;
    private boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier;
        this.ambient = ambient; this.visible = visible; this.showIcon = showIcon;
    }

    public MobEffect m_19544_() { return effect; }
    public int m_19557_() { return duration; }
    public boolean m_19575_() { return showIcon; }
    public boolean m_267633_() { return duration == INFINITE_DURATION; }

    // Keeps the stronger amplifier, or the longer duration at equal amplifier.
    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        // Keeps no hidden weaker effect, unlike Minecraft, which stores the outlasting
        // lower-amplifier one to restore later.
        if (other.amplifier > amplifier) { amplifier = other.amplifier; duration = other.duration; changed = true; }
        else if (other.amplifier == amplifier && (other.m_267633_() || (!m_267633_() && other.duration > duration))) { duration = other.duration; changed = true; }
        // Copies ambient on any difference; Minecraft does so only when this changed or other is
        // not ambient.
        if (other.ambient != ambient) { ambient = other.ambient; changed = true; }
        if (other.visible != visible) { visible = other.visible; changed = true; }
        if (other.showIcon != showIcon) { showIcon = other.showIcon; changed = true; }
        return changed;
    }
    // One tick: false once the effect has run out.
    public boolean m_19552_(net.minecraft.world.entity.LivingEntity entity, Runnable onChange) {
        if (m_267633_()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }
    @Override public String toString() { return effect.m_19481_() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
