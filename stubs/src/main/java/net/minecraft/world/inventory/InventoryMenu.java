// Plain stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");
    public final boolean f_39697_;
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final ResultContainer resultSlots = new ResultContainer();
    private final Player owner;

    // Slots: 0 result, 1-4 grid, 5-8 armor (head..feet), 9-35 main, 36-44 hotbar, 45 offhand.
    public InventoryMenu(Inventory inv, boolean active, Player owner) {
        super(null, 0);
        f_39697_ = active;
        this.owner = owner;
        m_38897_(new ResultSlot(owner, craftSlots, resultSlots, 0, 154, 28));
        for (int i = 0; i < 2; i++) for (int j = 0; j < 2; j++) m_38897_(new Slot(craftSlots, j + i * 2, 98 + j * 18, 18 + i * 18));
        // Armor slots here accept any item, while Minecraft's restrict each one to matching
        // equipment and hold back binding-cursed items.
        for (int k = 0; k < 4; k++) m_38897_(new Slot(inv, 39 - k, 8, 8 + k * 18) { @Override public int m_6641_() { return 1; } });
        CraftingMenu.addPlayerSlots(this, inv, 84);
        m_38897_(new Slot(inv, 40, 77, 62));
    }

    @Override public void m_6199_(Container c) { CraftingMenu.m_150546_(this, owner == null ? null : owner.m_9236_(), owner, craftSlots, resultSlots); }
    @Override public boolean m_6875_(Player p) { return true; }

    @Override public void m_6877_(Player p) {
        super.m_6877_(p);
        resultSlots.m_6211_();
        if (p.m_9236_() == null || !p.m_9236_().f_46443_) m_150411_(p, craftSlots);
    }

    @Override public ItemStack m_7648_(Player p, int index) {
        // Armor (5-8) and offhand (45) go back to the main inventory; the rest follows the crafting layout.
        if (index >= 5 && index < 9 || index == 45) {
            Slot slot = m_38853_(index);
            if (!slot.m_6657_()) return ItemStack.f_41583_;
            ItemStack stack = slot.m_7993_(), copy = stack.m_41777_();
            if (!m_38903_(stack, 9, 45, false)) return ItemStack.f_41583_;
            if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_); else slot.m_6654_();
            return copy;
        }
        // Items are never sent into armor or offhand slots here, unlike Minecraft's inventory
        // menu.
        return CraftingMenu.quickMove(this, p, index, 9, 36, 45);
    }
}
