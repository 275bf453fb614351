// Plain stand-in for Minecraft's net.minecraft.world.entity.projectile.ProjectileUtil.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /**
     * Ignores the stack, while Minecraft builds the arrow from it.
     */
    public static AbstractArrow m_37300_(LivingEntity shooter, ItemStack stack, float power) {
        Arrow arrow = new Arrow(shooter.m_9236_(), shooter);
        arrow.m_36781_(power * 2.0F + shooter.m_217043_().m_188583_() * 0.25 + shooter.m_9236_().m_46791_().m_19028_() * 0.11F);
        return arrow;
    }
}
