// Plain stand-in for Minecraft's net.minecraft.world.inventory.TransientCraftingContainer.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer implements CraftingContainer {
    private final List<ItemStack> items;
    private final int width, height;
    private final AbstractContainerMenu menu;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        this.menu = menu; this.width = width; this.height = height;
        items = new ArrayList<>(Collections.nCopies(width * height, ItemStack.f_41583_));
    }

    public int m_6643_() { return items.size(); }
    /**
     * A negative index gives the empty stack here, where the game throws; an index past the end is
     * empty in both.
     */
    public ItemStack m_8020_(int i) { return i >= 0 && i < items.size() ? items.get(i) : ItemStack.f_41583_; }
    public ItemStack m_8016_(int i) { ItemStack s = items.get(i); items.set(i, ItemStack.f_41583_); return s; }
    public ItemStack m_7407_(int i, int n) {
        ItemStack s = items.get(i).m_41620_(n);
        if (items.get(i).m_41619_()) items.set(i, ItemStack.f_41583_);
        if (!s.m_41619_()) menu.m_6199_(this);
        return s;
    }
    public void m_6836_(int i, ItemStack s) { items.set(i, s); menu.m_6199_(this); }
    public void m_6596_() {}
    public boolean m_6542_(Player p) { return true; }
    public void m_6211_() { Collections.fill(items, ItemStack.f_41583_); }
    public int m_39346_() { return width; }
    public int m_39347_() { return height; }
}
