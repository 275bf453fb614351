// Plain stand-in for Minecraft's net.minecraft.world.item.crafting.Recipe.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    boolean m_5818_(C container, Level level);
    ItemStack m_5874_(C container, RegistryAccess access);
    ItemStack m_8043_(RegistryAccess access);
    ResourceLocation m_6423_();
    RecipeType<?> m_6671_();
    /** The ingredients in grid order (row by row for a shaped recipe), as the recipe book places them. */
    default List<Ingredient> m_7527_() { return List.of(); }

    default List<ItemStack> m_7457_(C container) {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            Item rest = container.m_8020_(i).m_41720_().m_41469_();
            out.add(rest == null ? ItemStack.f_41583_ : new ItemStack(rest));
        }
        return out;
    }
}
