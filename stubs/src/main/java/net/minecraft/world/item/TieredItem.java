// Plain stand-in for Minecraft's net.minecraft.world.item.TieredItem.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public final float attackDamage;   // what the item adds to its wielder's attack damage (swords and axes)

    public TieredItem(Properties p) { this(p, 0); }
    public TieredItem(Properties p, float attackDamage) { super(p); this.attackDamage = attackDamage; }
}
