// Plain stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<ContainerData> dataSets = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private ItemStack lastCarried = ItemStack.f_41583_;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> type, int id) { menuType = type; f_38840_ = id; }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40225_ = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }
    protected void m_38884_(ContainerData data) {
        dataSets.add(data);
        for (int i = 0; i < data.m_6499_(); i++) lastData.add(0);
    }

    public Slot m_38853_(int index) { return f_38839_.get(index); }
    public ItemStack m_142621_() { return carried; }
    public void m_142503_(ItemStack stack) { carried = stack; }
    public void m_150416_(ContainerSynchronizer s) { synchronizer = s; m_38951_(); }

    private int[] dataValues() {
        int[] out = new int[lastData.size()];
        int k = 0;
        for (ContainerData d : dataSets) for (int i = 0; i < d.m_6499_(); i++) out[k++] = d.m_6413_(i);
        return out;
    }

    public void m_38951_() {
        for (int i = 0; i < f_38839_.size(); i++) lastSlots.set(i, f_38839_.get(i).m_7993_().m_41777_());
        int[] data = dataValues();
        for (int i = 0; i < data.length; i++) lastData.set(i, data[i]);
        lastCarried = carried.m_41777_();
        if (synchronizer != null) synchronizer.m_142589_(this, new ArrayList<>(lastSlots), lastCarried.m_41777_(), data);
    }

    /**
     * Only the synchronizer hears of changes here, while Minecraft's menu also notifies its slot
     * listeners.
     */
    public void m_38946_() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(lastSlots.get(i), now)) {
                lastSlots.set(i, now.m_41777_());
                if (synchronizer != null) synchronizer.m_142074_(this, i, now.m_41777_());
            }
        }
        int[] data = dataValues();
        for (int i = 0; i < data.length; i++) {
            if (lastData.get(i) != data[i]) {
                lastData.set(i, data[i]);
                if (synchronizer != null) synchronizer.m_142145_(this, i, data[i]);
            }
        }
        if (!ItemStack.m_41728_(lastCarried, carried)) {
            lastCarried = carried.m_41777_();
            if (synchronizer != null) synchronizer.m_142529_(this, lastCarried.m_41777_());
        }
    }

    /** Client side: the server's slot content arrives here. */
    public void m_182406_(int slot, int stateId, ItemStack stack) { m_38853_(slot).m_5852_(stack); }
    /**
     * The state id is ignored here, while Minecraft's menu stores it, and the same holds for the
     * single-slot update above.
     */
    public void m_182410_(int stateId, List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size() && i < f_38839_.size(); i++) m_38853_(i).m_5852_(items.get(i));
        this.carried = carried;
    }
    public void m_7511_(int id, int value) {
        for (ContainerData d : dataSets) {
            if (id < d.m_6499_()) { d.m_8050_(id, value); return; }
            id -= d.m_6499_();
        }
    }

    public boolean m_6366_(Player player, int id) { return false; }
    public abstract ItemStack m_7648_(Player player, int index);
    public abstract boolean m_6875_(Player player);
    public void m_6199_(Container container) { m_38946_(); }
    public boolean m_5882_(ItemStack stack, Slot slot) { return true; }

    /**
     * Runs on either side here, while Minecraft's menu gives back the carried stack only for a
     * server player.
     */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            if (!player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }
    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack s = container.m_8016_(i);
            if (!s.m_41619_() && !player.m_150109_().m_36054_(s)) player.m_36176_(s, false);
        }
    }

    /**
     * QUICK_CRAFT clicks do nothing in this stub, while Minecraft's menu handles them.
     */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        Inventory inv = player.m_150109_();
        if (type == ClickType.PICKUP || type == ClickType.QUICK_MOVE) {
            // Any button is accepted here, while Minecraft's menu handles these two click types
            // only for buttons 0 and 1.
            if (slotId == -999) {
                if (!carried.m_41619_()) player.m_36176_(button == 0 ? carried : carried.m_41620_(1), false);
                if (button == 0) carried = ItemStack.f_41583_;
                return;
            }
            if (slotId < 0) return;
            Slot slot = m_38853_(slotId);
            if (type == ClickType.QUICK_MOVE) {
                if (!slot.m_8010_(player)) return;
                ItemStack moved = m_7648_(player, slotId);
                while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) moved = m_7648_(player, slotId);
                return;
            }
            ItemStack here = slot.m_7993_();
            if (here.m_41619_()) {
                if (!carried.m_41619_()) carried = slot.m_150656_(carried, button == 0 ? carried.m_41613_() : 1);
            } else if (slot.m_8010_(player)) {
                if (carried.m_41619_()) {
                    int n = button == 0 ? here.m_41613_() : (here.m_41613_() + 1) / 2;
                    carried = slot.m_150647_(n, Integer.MAX_VALUE, player);
                    slot.m_142406_(player, carried);
                } else if (slot.m_5857_(carried)) {
                    if (ItemStack.m_150942_(here, carried)) carried = slot.m_150656_(carried, button == 0 ? carried.m_41613_() : 1);
                    else if (carried.m_41613_() <= slot.m_5866_(carried)) { slot.m_5852_(carried); carried = here; }
                } else if (ItemStack.m_150942_(here, carried)) {
                    int n = here.m_41613_();
                    if (n + carried.m_41613_() <= carried.m_41741_()) {
                        carried.m_41769_(n);
                        ItemStack taken = slot.m_150647_(n, Integer.MAX_VALUE, player);
                        slot.m_142406_(player, taken);
                    }
                }
            }
            slot.m_6654_();
        } else if (type == ClickType.SWAP && slotId >= 0) {
            Slot slot = m_38853_(slotId);
            ItemStack other = inv.m_8020_(button);
            ItemStack here = slot.m_7993_();
            if (other.m_41619_() && here.m_41619_()) return;
            if (!here.m_41619_() && !slot.m_8010_(player)) return;
            if (!other.m_41619_() && !slot.m_5857_(other)) return;
            inv.m_6836_(button, here.m_41619_() ? ItemStack.f_41583_ : here);
            slot.m_5852_(other);
            if (!here.m_41619_()) slot.m_142406_(player, here);
        } else if (type == ClickType.CLONE && player.m_150110_().f_35937_ && carried.m_41619_() && slotId >= 0) {
            ItemStack here = m_38853_(slotId).m_7993_();
            if (!here.m_41619_()) carried = here.m_255036_(here.m_41741_());
        } else if (type == ClickType.THROW && carried.m_41619_() && slotId >= 0) {
            Slot slot = m_38853_(slotId);
            ItemStack taken = slot.m_150647_(button == 0 ? 1 : slot.m_7993_().m_41613_(), Integer.MAX_VALUE, player);
            if (!taken.m_41619_()) { player.m_36176_(taken, true); slot.m_142406_(player, taken); }
        } else if (type == ClickType.PICKUP_ALL && slotId >= 0 && !carried.m_41619_()) {
            // One forward pass here, while Minecraft's menu makes two passes, with full stacks
            // last, in a direction set by the button.
            for (Slot s : f_38839_) {
                if (carried.m_41613_() >= carried.m_41741_()) break;
                if (s.m_6657_() && ItemStack.m_150942_(s.m_7993_(), carried) && s.m_8010_(player) && m_5882_(carried, s)) {
                    ItemStack taken = s.m_150647_(carried.m_41741_() - carried.m_41613_(), Integer.MAX_VALUE, player);
                    carried.m_41769_(taken.m_41613_());
                    s.m_142406_(player, taken);
                }
            }
        }
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack here = slot.m_7993_();
                if (here.m_41619_() || !ItemStack.m_150942_(stack, here)) continue;
                int max = slot.m_5866_(stack), sum = here.m_41613_() + stack.m_41613_();
                if (sum <= max) { stack.m_41764_(0); here.m_41764_(sum); slot.m_6654_(); moved = true; }
                else if (here.m_41613_() < max) { stack.m_41774_(max - here.m_41613_()); here.m_41764_(max); slot.m_6654_(); moved = true; }
            }
        }
        if (!stack.m_41619_()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                if (!slot.m_7993_().m_41619_() || !slot.m_5857_(stack)) continue;
                slot.m_269060_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                slot.m_6654_();
                moved = true;
                break;
            }
        }
        return moved;
    }
}
