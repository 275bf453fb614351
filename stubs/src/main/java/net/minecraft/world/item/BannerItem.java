// Plain stand-in for Minecraft's net.minecraft.world.item.BannerItem.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BannerItem extends BlockItem {
    BannerItem(Properties p) { super(p); }
}
