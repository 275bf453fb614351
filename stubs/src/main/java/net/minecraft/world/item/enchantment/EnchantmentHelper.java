// Plain stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentHelper.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag c = list.m_128728_(i);
            Enchantment e = Enchantment.byId(c.m_128461_("id"));
            if (e != null) out.put(e, c.m_128451_("lvl"));
        }
        return out;
    }
    public static int m_44843_(Enchantment e, ItemStack stack) { return m_44831_(stack).getOrDefault(e, 0); }
}
