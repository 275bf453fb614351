// Plain stand-in for Minecraft's net.minecraft.world.inventory.FurnaceMenu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class FurnaceMenu extends RecipeBookMenu<Container> {
    private final Container container;
    private final ContainerData data;
    private final net.minecraft.world.level.Level level;

    public FurnaceMenu(int id, Inventory inv) { this(id, inv, new SimpleContainer(3), new SimpleContainerData(4)); }

    public FurnaceMenu(int id, Inventory inv, Container container, ContainerData data) {
        super(MenuType.f_39970_, id);
        this.container = container;
        this.data = data;
        this.level = inv.f_35978_.m_9236_();
        m_38897_(new Slot(container, 0, 56, 17));
        // A plain slot here, while Minecraft's furnace accepts only fuel in this slot.
        m_38897_(new Slot(container, 1, 56, 53));
        m_38897_(new Slot(container, 2, 116, 35) {
            @Override public boolean m_5857_(ItemStack s) { return false; }
            // No experience is awarded here, unlike Minecraft's furnace result slot.
            @Override public void m_142406_(Player p, ItemStack taken) {
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemSmeltedEvent(p, taken));
                super.m_142406_(p, taken);
            }
        });
        CraftingMenu.addPlayerSlots(this, inv, 84);
        m_38884_(data);
    }

    @Override public boolean m_6875_(Player p) { return container.m_6542_(p); }
    @Override public int m_6636_() { return 2; }
    @Override public int m_6635_() { return 1; }

    // Stands in for the furnace block entity's cooking (this menu has no block behind it): a smeltable input cooks at once.
    @Override public void m_38946_() {
        ItemStack in = container.m_8020_(0), out = container.m_8020_(2);
        net.minecraft.world.item.crafting.SmeltingRecipe r = in.m_41619_() ? null
                : level.m_7465_().m_44015_(net.minecraft.world.item.crafting.RecipeType.f_44108_, container, level).orElse(null);
        if (r != null && (out.m_41619_() || ItemStack.m_150942_(out, r.m_8043_(null)) && out.m_41613_() < out.m_41741_())) {
            in.m_41774_(1);
            if (out.m_41619_()) container.m_6836_(2, r.m_5874_(container, null)); else out.m_41769_(1);
        }
        super.m_38946_();
    }

    @Override public ItemStack m_7648_(Player p, int index) {
        Slot slot = m_38853_(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_(), copy = stack.m_41777_();
        // Inventory items go to slots 0 and 1 with no smeltable or fuel check, unlike Minecraft's
        // furnace.
        if (index < 3 ? !m_38903_(stack, 3, 39, true) : !m_38903_(stack, 0, 2, false)) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        return copy;
    }
}
