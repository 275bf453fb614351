// Plain stand-in for Minecraft's net.minecraft.world.item.BannerItem.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BannerItem extends BlockItem {
    public BannerItem(Block block, Block wallBlock, Properties p) { super(block, p); }
    BannerItem(Properties p) { super(p); }
}
