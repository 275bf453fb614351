// Plain stand-in for Minecraft's net.minecraft.world.item.CreativeModeTabs.
package net.minecraft.world.item;

import java.util.function.Predicate;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

/** The vanilla tabs, each listing the registered vanilla items of its kind. */
public class CreativeModeTabs {
    static {
        tab("building_blocks", "buildingBlocks", Items.f_41905_, i -> i instanceof BlockItem);
        tab("tools_and_utilities", "tools", Items.f_42390_, i -> i instanceof TieredItem && !(i instanceof SwordItem) || i == Items.f_42523_ || i == Items.f_42522_ || i == Items.f_42524_);
        tab("combat", "combat", Items.f_42388_, i -> i instanceof SwordItem || i instanceof ArmorItem || i instanceof BowItem || i instanceof CrossbowItem
                || i instanceof TridentItem || i instanceof ShieldItem || i == Items.f_42412_);
        tab("food_and_drinks", "foodAndDrink", Items.f_42436_, i -> i.m_41472_() || i instanceof PotionItem || i == Items.f_42455_);
        tab("ingredients", "ingredients", Items.f_42416_, i -> i.getClass() == Item.class && !i.m_41472_() && i != Items.f_41852_);
        Registry.m_122961_(BuiltInRegistries.f_279662_, "search", CreativeModeTab.builder()
                .m_257941_(Component.m_237115_("itemGroup.search")).m_257737_(() -> new ItemStack(Items.f_42522_))
                .m_257501_((p, out) -> { for (Item i : BuiltInRegistries.f_257033_) if (i != Items.f_41852_) out.m_246326_(i); })
                .withSearchBar().type(CreativeModeTab.Type.SEARCH).m_257652_());
        Registry.m_122961_(BuiltInRegistries.f_279662_, "inventory", CreativeModeTab.builder()
                .m_257941_(Component.m_237115_("itemGroup.inventory")).m_257737_(() -> new ItemStack(Items.f_42009_))
                .type(CreativeModeTab.Type.INVENTORY).alignedRight().m_257652_());
    }

    /**
     * Unlike the game, whose tabs list chosen items in a set order, each tab here takes, in
     * registry order, every minecraft item that passes its test, so an item's tab follows its stub
     * class.
     */
    private static void tab(String id, String key, Item icon, Predicate<Item> kind) {
        Registry.m_122961_(BuiltInRegistries.f_279662_, id, CreativeModeTab.builder()
                .m_257941_(Component.m_237115_("itemGroup." + key))
                .m_257737_(() -> new ItemStack(icon))
                .m_257501_((p, out) -> {
                    for (Item i : BuiltInRegistries.f_257033_)
                        if (kind.test(i) && "minecraft".equals(BuiltInRegistries.f_257033_.m_7981_(i).m_135827_())) out.m_246326_(i);
                })
                .m_257652_());
    }
}
