// Plain stand-in for Minecraft's net.minecraft.world.level.entity.EntityTypeTest.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> clazz) {
        return new EntityTypeTest<>() {
            public T m_141992_(B b) { return clazz.isInstance(b) ? clazz.cast(b) : null; }
            public Class<? extends B> m_142225_() { return clazz; }
        };
    }

    T m_141992_(B base);
    Class<? extends B> m_142225_();
}
