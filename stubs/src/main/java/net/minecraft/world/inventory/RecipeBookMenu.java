// Plain stand-in for Minecraft's net.minecraft.world.inventory.RecipeBookMenu.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;

public abstract class RecipeBookMenu<C extends Container> extends AbstractContainerMenu {
    protected RecipeBookMenu(MenuType<?> type, int id) { super(type, id); }

    public abstract int m_6636_();   // result slot
    public abstract int m_6635_();   // grid width

    /** The recipe book's click (the game's ServerPlaceRecipe): the grid goes back to the inventory, then one of each ingredient moves from the inventory to its grid slot. */
    public void m_6951_(boolean placeAll, Recipe<?> recipe, ServerPlayer player) {
        Inventory inv = player.m_150109_();
        int first = m_6636_() == 0 ? 1 : 0, w = m_6635_();
        List<Ingredient> ings = recipe.m_7527_();
        for (int i = 0; i < w * w; i++) {
            Slot s = m_38853_(first + i);
            if (s.m_6657_() && !inv.m_36054_(s.m_7993_())) return;
            s.m_5852_(ItemStack.f_41583_);
        }
        int rw = recipe instanceof ShapedRecipe shaped ? shaped.m_44220_() : w;
        for (int i = 0; i < ings.size(); i++) {
            Ingredient ing = ings.get(i);
            if (ing.test(ItemStack.f_41583_)) continue;
            for (int k = 0; k < 36; k++) {
                ItemStack have = inv.m_8020_(k);
                if (!have.m_41619_() && ing.test(have)) { m_38853_(first + i / rw * w + i % rw).m_5852_(have.m_41620_(1)); break; }
            }
        }
    }
}
