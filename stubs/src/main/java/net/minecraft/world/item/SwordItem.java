// Plain stand-in for Minecraft's net.minecraft.world.item.SwordItem.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public SwordItem(Properties p, float attackDamage) { super(p, attackDamage); }
}
