// Plain stand-in for Minecraft's net.minecraft.world.entity.player.Inventory.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = filled(36);
    public final List<ItemStack> f_35975_ = filled(4);
    public final List<ItemStack> f_35976_ = filled(1);
    private final List<List<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) { f_35978_ = player; }

    private static List<ItemStack> filled(int n) { return new ArrayList<>(Collections.nCopies(n, ItemStack.f_41583_)); }

    public Component m_7755_() { return Component.m_237115_("container.inventory"); }
    public Component m_5446_() { return m_7755_(); }
    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }
    /** removeFromSelected: one item, or the whole stack, out of the selected hotbar slot. */
    public ItemStack m_182403_(boolean all) { ItemStack s = m_36056_(); return s.m_41619_() ? ItemStack.f_41583_ : m_7407_(f_35977_, all ? s.m_41613_() : 1); }

    // Container slots: 0-35 items (0-8 hotbar), 36-39 armor (feet..head), 40 offhand.
    private List<ItemStack> list(int[] slot) {
        for (List<ItemStack> l : compartments) { if (slot[0] < l.size()) return l; slot[0] -= l.size(); }
        return null;
    }

    @Override public int m_6643_() { return 41; }
    /**
     * A negative slot gives the empty stack here, while the game's lookup indexes the list with it
     * and throws.
     */
    @Override public ItemStack m_8020_(int slot) { int[] s = {slot}; List<ItemStack> l = slot < 0 ? null : list(s); return l == null ? ItemStack.f_41583_ : l.get(s[0]); }
    @Override public void m_6836_(int slot, ItemStack stack) { int[] s = {slot}; List<ItemStack> l = slot < 0 ? null : list(s); if (l != null) l.set(s[0], stack); }
    @Override public ItemStack m_7407_(int slot, int n) {
        ItemStack here = m_8020_(slot);
        if (here.m_41619_() || n <= 0) return ItemStack.f_41583_;
        ItemStack out = here.m_41620_(n);
        if (here.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return out;
    }
    @Override public ItemStack m_8016_(int slot) { ItemStack s = m_8020_(slot); m_6836_(slot, ItemStack.f_41583_); return s; }
    @Override public void m_6596_() { timesChanged++; }
    /**
     * Always true here, while the game says false once the player is removed or more than 8 blocks
     * away.
     */
    @Override public boolean m_6542_(Player player) { return true; }
    @Override public void m_6211_() { for (List<ItemStack> l : compartments) Collections.fill(l, ItemStack.f_41583_); }

    /** Adds as much of the stack as fits (the stack keeps the rest); true when anything was added. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        List<Integer> order = new ArrayList<>();
        order.add(f_35977_);
        order.add(40);
        for (int i = 0; i < 36; i++) order.add(i);
        for (int slot : order) {
            ItemStack here = m_8020_(slot);
            if (!here.m_41619_() && ItemStack.m_150942_(here, stack) && here.m_41613_() < Math.min(here.m_41741_(), m_6893_())) {
                int k = Math.min(stack.m_41613_(), Math.min(here.m_41741_(), m_6893_()) - here.m_41613_());
                here.m_41769_(k);
                stack.m_41774_(k);
                if (stack.m_41619_()) break;
            }
        }
        for (int slot = 0; slot < 36 && !stack.m_41619_(); slot++) {
            if (!f_35974_.get(slot).m_41619_()) continue;
            // A stack put into an empty slot gets no pop animation time here, unlike the game.
            f_35974_.set(slot, stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_())));
        }
        // When something is left over, the game empties the stack of a player with instabuild set
        // and counts it as added, while this stub leaves the rest in the stack.
        if (stack.m_41613_() != before) m_6596_();
        return stack.m_41613_() < before;
    }

    public ListTag m_36026_(ListTag out) {
        int[][] bases = {{0}, {100}, {150}};
        for (int c = 0; c < 3; c++) {
            List<ItemStack> l = compartments.get(c);
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i).m_41619_()) continue;
                CompoundTag t = new CompoundTag();
                t.m_128344_("Slot", (byte) (bases[c][0] + i));
                l.get(i).m_41739_(t);
                out.add(t);
            }
        }
        return out;
    }

    public void m_36035_(ListTag in) {
        m_6211_();
        for (int i = 0; i < in.size(); i++) {
            CompoundTag t = in.m_128728_(i);
            int slot = t.m_128445_("Slot") & 255;
            ItemStack s = ItemStack.m_41712_(t);
            if (s.m_41619_()) continue;
            if (slot < 36) f_35974_.set(slot, s);
            else if (slot >= 100 && slot < 104) f_35975_.set(slot - 100, s);
            else if (slot == 150) f_35976_.set(0, s);
        }
    }

    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i));
        f_35977_ = other.f_35977_;
    }
}
