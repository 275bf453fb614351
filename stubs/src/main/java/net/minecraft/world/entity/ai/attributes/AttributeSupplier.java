// Plain stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeSupplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> instances;

    public AttributeSupplier(Map<Attribute, Double> instances) { this.instances = Map.copyOf(instances); }
    public static Builder m_22244_() { return new Builder(); }
    public double m_22253_(Attribute attribute) {
        Double v = instances.get(attribute);
        // The message gives the attribute's description id here, while the game's message gives
        // its registry id.
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        return v;
    }
    public AttributeInstance m_22250_(Attribute attribute) {
        Double v = instances.get(attribute);
        return v == null ? null : new AttributeInstance(attribute, v);
    }

    public static class Builder {
        private final Map<Attribute, Double> builder = new LinkedHashMap<>();

        public Builder() {}
        public Builder m_22266_(Attribute attribute) { builder.put(attribute, attribute.m_22082_()); return this; }
        public Builder m_22268_(Attribute attribute, double value) { builder.put(attribute, value); return this; }
        public AttributeSupplier m_22265_() { return new AttributeSupplier(builder); }
    }
}
