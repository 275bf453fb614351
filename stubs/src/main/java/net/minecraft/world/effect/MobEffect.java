// Plain stand-in for Minecraft's net.minecraft.world.effect.MobEffect.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }
    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; }
    /**
     * Null unless set by MobEffects.register, unlike Minecraft.
     */
    public String m_19481_() { return descriptionId; }
}
