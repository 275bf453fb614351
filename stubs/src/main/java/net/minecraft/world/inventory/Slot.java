// Plain stand-in for Minecraft's net.minecraft.world.inventory.Slot.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    // Field order matters: the mod finds x and y as the int fields holding 154 and 28 on the inventory's result slot.
    public final int f_40219_;
    public final Container f_40218_;
    public int f_40225_;
    public int f_40220_;
    public int f_40221_;

    public Slot(Container container, int slot, int x, int y) { f_40218_ = container; f_40219_ = slot; f_40220_ = x; f_40221_ = y; }

    public ItemStack m_7993_() { return f_40218_.m_8020_(f_40219_); }
    public boolean m_6657_() { return !m_7993_().m_41619_(); }
    public void m_5852_(ItemStack stack) { f_40218_.m_6836_(f_40219_, stack); m_6654_(); }
    public void m_269060_(ItemStack stack) { m_5852_(stack); }
    public void m_6654_() { f_40218_.m_6596_(); }
    public boolean m_5857_(ItemStack stack) { return true; }
    public boolean m_8010_(Player player) { return true; }
    public boolean m_6659_() { return true; }
    public int m_6641_() { return f_40218_.m_6893_(); }
    public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }
    public ItemStack m_6201_(int n) { return f_40218_.m_7407_(f_40219_, n); }
    public void m_142406_(Player player, ItemStack taken) { m_6654_(); }

    /**
     * Unlike the game's version, this never calls m_142406_ with the taken stack and skips the
     * allowModification check, so take handling such as ResultSlot's remainder step does not run
     * from here.
     */
    public ItemStack m_150647_(int count, int decrement, Player player) {
        if (!m_8010_(player)) return ItemStack.f_41583_;
        ItemStack out = m_6201_(Math.min(count, decrement));
        if (m_7993_().m_41619_()) m_5852_(ItemStack.f_41583_);
        return out;
    }
    public ItemStack m_150656_(ItemStack stack, int n) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack here = m_7993_();
        int k = Math.min(Math.min(n, stack.m_41613_()), m_5866_(stack) - here.m_41613_());
        if (k <= 0) return stack;
        if (here.m_41619_()) m_5852_(stack.m_41620_(k));
        else if (ItemStack.m_150942_(here, stack)) { stack.m_41774_(k); here.m_41769_(k); m_5852_(here); }
        return stack;
    }
}
