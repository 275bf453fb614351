// Plain stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.TargetGoal.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    protected final boolean f_26136_;

    protected TargetGoal(Mob mob, boolean mustSee) { this.f_26135_ = mob; this.f_26136_ = mustSee; }

    // A target stays one while it lives in the mob's level, within its follow range, and is no creative or spectator player.
    protected boolean valid(LivingEntity t) {
        double range = f_26135_.m_21133_(Attributes.f_22277_);
        return t != null && t != f_26135_ && t.m_6084_() && t.m_9236_() == f_26135_.m_9236_() && f_26135_.m_20280_(t) <= range * range
                && !(t instanceof Player p && (p.m_7500_() || p.m_5833_()));
    }
    @Override public boolean m_8045_() { return valid(f_26135_.m_5448_()); }
    @Override public void m_8041_() { f_26135_.m_6710_(null); }
}
