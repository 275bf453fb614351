// Plain stand-in for Minecraft's net.minecraft.world.inventory.MenuType.
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.common.extensions.IForgeMenuType;

public class MenuType<T extends AbstractContainerMenu> implements IForgeMenuType<T> {
    public static final MenuType<ChestMenu> f_39959_ = register("generic_9x3", ChestMenu::m_39255_);
    public static final MenuType<CraftingMenu> f_39968_ = register("crafting", CraftingMenu::new);
    public static final MenuType<FurnaceMenu> f_39970_ = register("furnace", FurnaceMenu::new);

    private final MenuSupplier<T> constructor;

    /**
     * Takes no feature flags here, unlike Minecraft's MenuType.
     */
    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String id, MenuSupplier<T> s) {
        return Registry.m_122961_(BuiltInRegistries.f_256818_, id, new MenuType<>(s));
    }

    @Override public T create(int id, Inventory inv, FriendlyByteBuf extra) { return constructor.create(id, inv, extra); }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int id, Inventory inv);
        default T create(int id, Inventory inv, FriendlyByteBuf extra) { return m_39994_(id, inv); }
    }
}
