/*
 * A Spider whose m_7327_ defers to the parent and, only when that returns true and the target is a
 * LivingEntity, adds an effect of 80 ticks at amplifier 0 with this as source.
 */
package com.talmelix.mainmenu.donjon;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.level.Level;

/** ARAIGNÉE DES GALERIES — araignée de mine qui empoisonne la cible au contact. */
public class CaveCrawler extends Spider {
    /**
     * Same string as the mob id listed in DonjonDefs theme pools and in unlock.
     */
    public static final String ID = "araignee_galeries";

    public CaveCrawler(EntityType<? extends Spider> type, Level level) { super(type, level); }

    @Override
    public boolean m_7327_(Entity target) {
        // The parent result gates the effect, so a miss adds nothing.
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity t)
            t.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 80, 0), this); // poison 4 s
        return hit;
    }
}
