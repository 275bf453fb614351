// Plain stand-in for Minecraft's net.minecraft.world.item.crafting.ShapelessRecipe.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    public ShapelessRecipe(ResourceLocation id, ItemStack result, List<Ingredient> ingredients) { this.id = id; this.result = result; this.ingredients = ingredients; }

    @Override public boolean m_5818_(CraftingContainer c, Level level) {
        List<Ingredient> left = new ArrayList<>(ingredients);
        for (int i = 0; i < c.m_6643_(); i++) {
            ItemStack s = c.m_8020_(i);
            if (s.m_41619_()) continue;
            // Each stack takes the first ingredient that accepts it, so overlapping ingredients
            // can reject a grid that Minecraft's full matching would accept.
            Ingredient hit = left.stream().filter(ing -> ing.test(s)).findFirst().orElse(null);
            if (hit == null) return false;
            left.remove(hit);
        }
        return left.isEmpty();
    }

    @Override public ItemStack m_5874_(CraftingContainer c, RegistryAccess access) { return result.m_41777_(); }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public List<Ingredient> m_7527_() { return ingredients; }
}
