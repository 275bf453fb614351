// Plain stand-in for Minecraft's net.minecraft.world.entity.monster.CaveSpider.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Bites without poison here, while the game's cave spider poisons its target on normal and hard
 * difficulty.
 */
public class CaveSpider extends Spider {
    public CaveSpider(EntityType<? extends CaveSpider> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder m_32267_() { return Spider.m_33815_().m_22268_(Attributes.f_22276_, 12.0); }
}
