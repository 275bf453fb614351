// Plain stand-in for Minecraft's net.minecraft.world.entity.item.PrimedTnt.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Lit TNT: after its fuse (80 ticks) it goes off with a strength 4 blast, as in the game. */
public class PrimedTnt extends Entity {
    private int fuse = 80;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) { super(type, level); }
    public PrimedTnt(Level level, double x, double y, double z) {
        this(EntityType.f_20515_, level);
        m_6034_(x, y, z);
    }

    @Override protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (--fuse > 0) return;
        m_146870_();
        if (!m_9236_().f_46443_) m_9236_().m_255391_(this, m_20185_(), m_20186_() + 0.0625, m_20189_(), 4.0F, Level.ExplosionInteraction.TNT);
    }

    @Override protected void m_7380_(CompoundTag tag) { tag.m_128376_("Fuse", (short) fuse); }
    @Override protected void m_7378_(CompoundTag tag) { fuse = tag.m_128448_("Fuse"); }
}
