// Plain stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    public void m_36781_(double damage) { baseDamage = damage; }
    public double m_36789_() { return baseDamage; }

    // Flies with gravity and drag and hits a living entity on its way (not its shooter) for its speed times its
    // damage; the stand-in has no block collision, so it despawns after a minute.
    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 v = m_20184_(), from = m_20182_(), to = from.m_82549_(v);
        if (!m_9236_().f_46443_) for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82369_(v).m_82400_(1.0), e -> e != m_19749_() && e.m_6084_()))
            if (e.m_20191_().m_82400_(0.3).m_82371_(from, to).isPresent()) {
                // No critical-hit bonus, knockback, fire or piercing here, and the arrow is
                // removed even when the hit deals no damage, unlike Minecraft's arrows.
                e.m_6469_(m_269291_().m_269418_(this, m_19749_()), (float) Math.ceil(v.m_82553_() * baseDamage));
                m_146870_();
                return;
            }
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        // Drag stays 0.99 in water here, while Minecraft's arrows slow much more there.
        m_20334_(v.f_82479_ * 0.99, v.f_82480_ * 0.99 - (m_20068_() ? 0 : 0.05), v.f_82481_ * 0.99);
        if (!m_9236_().f_46443_ && ++life >= 1200) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128347_("damage", baseDamage); }
    @Override
    protected void m_7378_(CompoundTag tag) { super.m_7378_(tag); if (tag.m_128425_("damage", 99)) baseDamage = tag.m_128459_("damage"); }
}
