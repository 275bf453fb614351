/*
 * Key item bound to one crate tier by index into Lootbox.TIERS. Lootbox.use compares that index
 * with the crate's tier and consumes one key to open the crate without paying.
 */
package com.talmelix.mainmenu.npc;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Clé qui ouvre gratuitement une caisse de son niveau. */
public class LootKey extends Item {
    /**
     * Must be a valid index of Lootbox.TIERS (0 to 2), or the tooltip lookup throws.
     */
    public final int tier;

    public LootKey(Properties props, int tier) {
        super(props);
        this.tier = tier;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237113_("§7Ouvre une " + Lootbox.TIERS.get(tier).name().toLowerCase() + " au spawn."));
        tip.add(Component.m_237113_("§8Clic droit sur la caisse avec la clé en main."));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // True only for tier 2, the last of the three tiers.
        return tier == 2;
    }
}
