// Plain stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) { this.attribute = attribute; this.baseValue = baseValue; }
    public double m_22115_() { return baseValue; }
    public void m_22100_(double value) { baseValue = value; }
    /**
     * Ignores modifiers, which the game applies before sanitizing.
     */
    public double m_22135_() { return attribute.m_6740_(baseValue); }
}
