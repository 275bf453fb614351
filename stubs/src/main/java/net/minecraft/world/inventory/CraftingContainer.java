// Plain stand-in for Minecraft's net.minecraft.world.inventory.CraftingContainer.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Minecraft's version also gives access to its item list.
 */
public interface CraftingContainer extends Container {
    int m_39346_();
    int m_39347_();
}
