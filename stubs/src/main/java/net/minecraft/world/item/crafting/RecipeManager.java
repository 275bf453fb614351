// Plain stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager.
package net.minecraft.world.item.crafting;

import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Every recipe here is written out in code when the manager is built, while Minecraft's
 * RecipeManager starts empty and loads its recipes from the data packs' recipe JSON files on
 * reload.
 */
public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    /** Holds the vanilla crafting recipes of the items the game registers. */
    public RecipeManager() {
        // Any log yields oak_planks and the wooden recipes take only oak_planks, whereas vanilla
        // uses #minecraft:oak_logs and #minecraft:planks for these.
        shapeless("oak_planks", 4, "#minecraft:logs");
        shaped("stick", 4, "#/#", "#", "oak_planks");
        shaped("crafting_table", 1, "##/##", "#", "oak_planks");
        shaped("chest", 1, "###/# #/###", "#", "oak_planks");
        shaped("bowl", 4, "# #/ # ", "#", "oak_planks");
        shaped("furnace", 1, "###/# #/###", "#", "cobblestone|cobbled_deepslate");
        shaped("smoker", 1, " L /LFL/ L ", "L", "#minecraft:logs", "F", "furnace");
        shaped("torch", 4, "C/S", "C", "coal|charcoal", "S", "stick");
        String[][] tiers = {{"wooden", "oak_planks"}, {"stone", "cobblestone|cobbled_deepslate"}, {"iron", "iron_ingot"},
                {"golden", "gold_ingot"}, {"diamond", "diamond"}};
        for (String[] t : tiers) {
            shaped(t[0] + "_pickaxe", 1, "XXX/ # / # ", "X", t[1], "#", "stick");
            shaped(t[0] + "_sword", 1, "X/X/#", "X", t[1], "#", "stick");
            shaped(t[0] + "_shovel", 1, "X/#/#", "X", t[1], "#", "stick");
            shaped(t[0] + "_axe", 1, "XX/X#/ #", "X", t[1], "#", "stick");
        }
        String[][] armor = {{"leather", "leather"}, {"iron", "iron_ingot"}, {"golden", "gold_ingot"}, {"diamond", "diamond"}};
        for (String[] t : armor) {
            shaped(t[0] + "_helmet", 1, "XXX/X X", "X", t[1]);
            shaped(t[0] + "_chestplate", 1, "X X/XXX/XXX", "X", t[1]);
            shaped(t[0] + "_leggings", 1, "XXX/X X/X X", "X", t[1]);
            shaped(t[0] + "_boots", 1, "X X/X X", "X", t[1]);
        }
        shaped("bread", 1, "WWW", "W", "wheat");
        shaped("cake", 1, "MMM/SES/WWW", "M", "milk_bucket", "S", "sugar", "E", "egg", "W", "wheat");
        shaped("cookie", 8, "WCW", "W", "wheat", "C", "cocoa_beans");
        shapeless("pumpkin_pie", 1, "pumpkin", "sugar", "egg");
        shapeless("sugar", 1, "sugar_cane");
        shaped("paper", 3, "###", "#", "sugar_cane");
        shapeless("book", 1, "paper", "paper", "paper", "leather");
        shaped("golden_carrot", 1, "NNN/NCN/NNN", "N", "gold_nugget", "C", "carrot");
        shaped("golden_apple", 1, "GGG/GAG/GGG", "G", "gold_ingot", "A", "apple");
        shaped("shield", 1, "WIW/WWW/ W ", "W", "oak_planks", "I", "iron_ingot");
        shaped("bow", 1, " #S/# S/ #S", "#", "stick", "S", "string");
        shaped("crossbow", 1, "#T#/S$S/ # ", "#", "stick", "T", "iron_ingot", "S", "string", "$", "tripwire_hook");
        shaped("tripwire_hook", 2, "I/S/#", "I", "iron_ingot", "S", "stick", "#", "oak_planks");
        shaped("arrow", 4, "X/#/Y", "X", "flint", "#", "stick", "Y", "feather");
        shaped("tnt", 1, "X#X/#X#/X#X", "X", "gunpowder", "#", "sand");
        shaped("bucket", 1, "# #/ # ", "#", "iron_ingot");
        shaped("compass", 1, " # /#X#/ # ", "#", "iron_ingot", "X", "redstone");
        shaped("clock", 1, " # /#X#/ # ", "#", "gold_ingot", "X", "redstone");
        for (String m : new String[]{"iron", "gold", "diamond", "emerald"}) {
            String unit = m.equals("iron") || m.equals("gold") ? m + "_ingot" : m;
            shaped(m + "_block", 1, "###/###/###", "#", unit);
            shapeless(unit, 9, m + "_block");
        }
        shaped("gold_ingot", 1, "###/###/###", "#", "gold_nugget");
        shapeless("gold_nugget", 9, "gold_ingot");
        smelting("baked_potato", "potato");
        smelting("stone", "cobblestone");
    }

    private void smelting(String out, String in) { add(new SmeltingRecipe(unique(out + "_from_smelting"), Ingredient.parse(in), new ItemStack(Item.byId(out)))); }

    private void shaped(String out, int count, String pattern, String... key) {
        String[] rows = pattern.split("/");
        int w = rows[0].length(), h = rows.length;
        Map<Character, Ingredient> keys = new HashMap<>();
        for (int i = 0; i < key.length; i += 2) keys.put(key[i].charAt(0), Ingredient.parse(key[i + 1]));
        List<Ingredient> ings = new ArrayList<>();
        for (String r : rows) for (char c : r.toCharArray()) ings.add(c == ' ' ? Ingredient.f_43901_ : keys.get(c));
        add(new ShapedRecipe(unique(out), w, h, ings, new ItemStack(Item.byId(out), count)));
    }

    private void shapeless(String out, int count, String... ings) {
        List<Ingredient> l = new ArrayList<>();
        for (String s : ings) l.add(Ingredient.parse(s));
        add(new ShapelessRecipe(unique(out), new ItemStack(Item.byId(out), count), l));
    }

    /**
     * Repeated outputs get numbered ids in this stub, unlike vanilla's own names such as
     * gold_ingot_from_nuggets: gold_ingot from gold_block takes gold_ingot, so the nugget recipe
     * becomes gold_ingot_2.
     */
    private ResourceLocation unique(String out) {
        ResourceLocation id = new ResourceLocation(out);
        for (int n = 2; recipes.containsKey(id); n++) id = new ResourceLocation(out + "_" + n);
        return id;
    }

    public void add(Recipe<?> r) { recipes.put(r.m_6423_(), r); }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> r : recipes.values()) if (r.m_6671_() == type) out.add((T) r);
        return out;
    }

    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        return m_44013_(type).stream().filter(r -> r.m_5818_(container, level)).findFirst();
    }

    public <C extends Container, T extends Recipe<C>> List<ItemStack> m_44069_(RecipeType<T> type, C container, Level level) {
        Optional<T> r = m_44015_(type, container, level);
        if (r.isPresent()) return r.get().m_7457_(container);
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) out.add(container.m_8020_(i));
        return out;
    }

    public Collection<Recipe<?>> m_44051_() { return Collections.unmodifiableCollection(recipes.values()); }
}
