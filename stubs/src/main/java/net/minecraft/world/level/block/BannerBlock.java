// Plain stand-in for Minecraft's net.minecraft.world.level.block.BannerBlock.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.RotationSegment;

public class BannerBlock extends Block {
    public static final IntegerProperty f_49007_ = BlockStateProperties.f_61390_;
    private static final Map<DyeColor, Block> BY_COLOR = new EnumMap<>(DyeColor.class);
    private final DyeColor color;

    public BannerBlock(DyeColor color, Properties p) { super(p); this.color = color; BY_COLOR.put(color, this); }

    /**
     * A colour with no banner gives air here; the game falls back to the white banner.
     */
    public static Block m_49014_(DyeColor color) { Blocks.f_50016_.m_49966_(); return BY_COLOR.getOrDefault(color, Blocks.f_50016_); }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_49007_); }
    @Override public BlockState m_5573_(BlockPlaceContext ctx) { return m_49966_().m_61124_(f_49007_, RotationSegment.m_246374_(ctx.m_7074_() + 180)); }
}
