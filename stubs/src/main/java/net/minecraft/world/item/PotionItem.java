// Plain stand-in for Minecraft's net.minecraft.world.item.PotionItem.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Properties p) { super(p); }
}
