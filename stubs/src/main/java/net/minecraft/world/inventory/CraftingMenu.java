// Plain stand-in for Minecraft's net.minecraft.world.inventory.CraftingMenu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class CraftingMenu extends RecipeBookMenu<CraftingContainer> {
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer resultSlots = new ResultContainer();
    private final Player player;

    public CraftingMenu(int id, Inventory inv) {
        super(MenuType.f_39968_, id);
        player = inv.f_35978_;
        m_38897_(new ResultSlot(player, craftSlots, resultSlots, 0, 124, 35));
        for (int i = 0; i < 3; i++) for (int j = 0; j < 3; j++) m_38897_(new Slot(craftSlots, j + i * 3, 30 + j * 18, 17 + i * 18));
        addPlayerSlots(this, inv, 84);
    }

    static void addPlayerSlots(AbstractContainerMenu menu, Inventory inv, int top) {
        for (int i = 0; i < 3; i++) for (int j = 0; j < 9; j++) menu.m_38897_(new Slot(inv, j + i * 9 + 9, 8 + j * 18, top + i * 18));
        for (int i = 0; i < 9; i++) menu.m_38897_(new Slot(inv, i, 8 + i * 18, top + 58));
    }

    /** Recomputes the result slot from the grid (both sides: the client may read its own grid). */
    protected static void m_150546_(AbstractContainerMenu menu, Level level, Player player, CraftingContainer grid, ResultContainer result) {
        ItemStack out = ItemStack.f_41583_;
        // Minecraft computes this only on the server and then sends the result slot to the client.
        if (level != null) {
            CraftingRecipe r = level.m_7465_().m_44015_(RecipeType.f_44107_, grid, level).orElse(null);
            if (r != null) out = r.m_5874_(grid, level.m_9598_());
        }
        result.m_6836_(0, out);
        menu.m_38946_();
    }

    @Override public void m_6199_(Container c) { m_150546_(this, player == null ? null : player.m_9236_(), player, craftSlots, resultSlots); }
    /**
     * Always true here, while Minecraft's CraftingMenu requires the player to stay near the
     * crafting table.
     */
    @Override public boolean m_6875_(Player p) { return true; }
    @Override public int m_6636_() { return 0; }
    @Override public int m_6635_() { return 3; }

    /**
     * Hands the grid back on either side here, while Minecraft's CraftingMenu does so only on the
     * server.
     */
    @Override public void m_6877_(Player p) {
        super.m_6877_(p);
        resultSlots.m_6211_();
        m_150411_(p, craftSlots);
    }

    @Override public ItemStack m_7648_(Player p, int index) {
        return quickMove(this, p, index, 10, 37, 46);
    }

    /** Vanilla shift-click for a menu whose slot 0 is a crafting result, grid up to gridEnd, then main inventory and hotbar. */
    static ItemStack quickMove(AbstractContainerMenu menu, Player p, int index, int gridEnd, int hotbarStart, int end) {
        Slot slot = menu.m_38853_(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_(), copy = stack.m_41777_();
        if (index == 0) {
            if (!menu.m_38903_(stack, gridEnd, end, true)) return ItemStack.f_41583_;
        } else if (index >= gridEnd && index < end) {
            if (!menu.m_38903_(stack, 1, gridEnd, false)) {
                if (index < hotbarStart ? !menu.m_38903_(stack, hotbarStart, end, false) : !menu.m_38903_(stack, gridEnd, hotbarStart, false))
                    return ItemStack.f_41583_;
            }
        } else if (!menu.m_38903_(stack, gridEnd, end, false)) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_); else slot.m_6654_();
        if (stack.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(p, copy);
        return copy;
    }
}
