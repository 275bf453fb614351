// Plain stand-in for Minecraft's net.minecraft.world.item.ElytraItem.
package net.minecraft.world.item;

public class ElytraItem extends Item {
    public ElytraItem(Properties p) { super(p); }
}
