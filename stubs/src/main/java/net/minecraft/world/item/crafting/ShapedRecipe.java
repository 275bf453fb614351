// Plain stand-in for Minecraft's net.minecraft.world.item.crafting.ShapedRecipe.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final int width, height;
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, int width, int height, List<Ingredient> ingredients, ItemStack result) {
        this.id = id; this.width = width; this.height = height; this.ingredients = ingredients; this.result = result;
    }

    @Override public boolean m_5818_(CraftingContainer c, Level level) {
        for (int x = 0; x <= c.m_39346_() - width; x++)
            for (int y = 0; y <= c.m_39347_() - height; y++)
                if (matches(c, x, y, true) || matches(c, x, y, false)) return true;
        return false;
    }

    private boolean matches(CraftingContainer c, int ox, int oy, boolean mirrored) {
        for (int x = 0; x < c.m_39346_(); x++)
            for (int y = 0; y < c.m_39347_(); y++) {
                int rx = x - ox, ry = y - oy;
                Ingredient ing = Ingredient.f_43901_;
                if (rx >= 0 && ry >= 0 && rx < width && ry < height)
                    ing = ingredients.get((mirrored ? width - rx - 1 : rx) + ry * width);
                if (!ing.test(c.m_8020_(x + y * c.m_39346_()))) return false;
            }
        return true;
    }

    @Override public ItemStack m_5874_(CraftingContainer c, RegistryAccess access) { return result.m_41777_(); }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public List<Ingredient> m_7527_() { return ingredients; }
    public int m_44220_() { return width; }
}
