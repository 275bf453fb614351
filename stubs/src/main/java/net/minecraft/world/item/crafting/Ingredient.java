// Plain stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(s -> s.m_41619_());
    private final Predicate<ItemStack> test;

    private Ingredient(Predicate<ItemStack> test) { this.test = test; }

    /**
     * Given no items, this matches nothing, whereas Minecraft turns an empty item list into the
     * empty ingredient, which matches empty stacks.
     */
    public static Ingredient m_43929_(Item... items) { List<Item> l = List.of(items); return new Ingredient(s -> !s.m_41619_() && l.contains(s.m_41720_())); }
    public static Ingredient m_204132_(TagKey<Item> tag) { return new Ingredient(s -> !s.m_41619_() && s.m_204117_(tag)); }
    /** An id ("stick"), a tag ("#minecraft:logs") or alternatives ("coal|charcoal"). */
    static Ingredient parse(String spec) {
        if (spec.startsWith("#")) return m_204132_(TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256913_, new net.minecraft.resources.ResourceLocation(spec.substring(1))));
        String[] ids = spec.split("\\|");
        Item[] items = new Item[ids.length];
        for (int i = 0; i < ids.length; i++) items[i] = Item.byId(ids[i]);
        return m_43929_(items);
    }

    @Override public boolean test(ItemStack stack) { return test.test(stack); }
}
