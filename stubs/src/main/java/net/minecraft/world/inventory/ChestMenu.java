// Plain stand-in for Minecraft's net.minecraft.world.inventory.ChestMenu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    /**
     * Unlike Minecraft's ChestMenu, the container is never told that the menu opened or closed,
     * and its size is not checked against the rows.
     */
    public ChestMenu(MenuType<?> type, int id, Inventory inv, Container container, int rows) {
        super(type, id);
        this.container = container;
        containerRows = rows;
        for (int i = 0; i < rows; i++) for (int j = 0; j < 9; j++) m_38897_(new Slot(container, j + i * 9, 8 + j * 18, 18 + i * 18));
        CraftingMenu.addPlayerSlots(this, inv, 103 + (rows - 4) * 18);
    }

    public static ChestMenu m_39255_(int id, Inventory inv) { return new ChestMenu(MenuType.f_39959_, id, inv, new SimpleContainer(27), 3); }

    public int m_39265_() { return containerRows; }
    @Override public boolean m_6875_(Player p) { return container.m_6542_(p); }

    @Override public ItemStack m_7648_(Player p, int index) {
        Slot slot = m_38853_(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_(), copy = stack.m_41777_();
        int n = containerRows * 9;
        if (index < n ? !m_38903_(stack, n, f_38839_.size(), true) : !m_38903_(stack, 0, n, false)) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        return copy;
    }
}
