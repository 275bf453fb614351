// Plain stand-in for Minecraft's net.minecraft.world.item.TieredItem.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Properties p) { super(p); }
}
