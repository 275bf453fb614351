// Plain stand-in for Minecraft's net.minecraft.world.item.TippedArrowItem.
package net.minecraft.world.item;

public class TippedArrowItem extends Item {
    public TippedArrowItem(Properties p) { super(p); }
}
