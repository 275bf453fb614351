// Plain stand-in for Minecraft's net.minecraft.world.inventory.ResultSlot.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final Player player;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container result, int slot, int x, int y) {
        super(result, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override public boolean m_5857_(ItemStack stack) { return false; }
    // A click on the result always takes the whole result.
    @Override public ItemStack m_150647_(int count, int decrement, Player p) { return super.m_150647_(m_7993_().m_41613_(), Integer.MAX_VALUE, p); }

    @Override public void m_142406_(Player p, ItemStack taken) {
        // Unlike the game, which also calls the crafted item's onCraftedBy hook and awards the
        // used recipe before handing back remainders, this stub only posts Forge's
        // ItemCraftedEvent.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(p, taken, craftSlots));
        List<ItemStack> rest = p.m_9236_().m_7465_().m_44069_(RecipeType.f_44107_, craftSlots, p.m_9236_());
        for (int i = 0; i < rest.size(); i++) {
            ItemStack in = craftSlots.m_8020_(i), left = rest.get(i);
            if (!in.m_41619_()) { craftSlots.m_7407_(i, 1); in = craftSlots.m_8020_(i); }
            if (left.m_41619_() || left == in) continue;
            if (in.m_41619_()) craftSlots.m_6836_(i, left);
            else if (ItemStack.m_150942_(in, left)) { left.m_41769_(in.m_41613_()); craftSlots.m_6836_(i, left); }
            else if (!p.m_150109_().m_36054_(left)) p.m_36176_(left, false);
        }
    }
}
