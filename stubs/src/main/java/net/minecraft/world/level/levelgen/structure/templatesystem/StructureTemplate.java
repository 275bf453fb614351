// Plain stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A structure .nbt file: its size and its block list (first palette), placed with rotation and processors. */
public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = Vec3i.f_123288_;

    public void m_74638_(HolderGetter<Block> lookup, CompoundTag tag) {
        blocks.clear();
        ListTag s = tag.m_128437_("size", 3);
        size = new Vec3i(s.m_128763_(0), s.m_128763_(1), s.m_128763_(2));
        // Only the first palette is kept, where the game keeps them all and picks one per
        // placement.
        ListTag paletteTag = tag.m_128425_("palettes", 9) ? tag.m_128437_("palettes", 9).m_128744_(0) : tag.m_128437_("palette", 10);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) palette.add(NbtUtils.m_247651_(lookup, paletteTag.m_128728_(i)));
        ListTag list = tag.m_128437_("blocks", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag b = list.m_128728_(i);
            ListTag p = b.m_128437_("pos", 3);
            blocks.add(new StructureBlockInfo(new BlockPos(p.m_128763_(0), p.m_128763_(1), p.m_128763_(2)),
                    palette.get(b.m_128451_("state")), b.m_128441_("nbt") ? b.m_128469_("nbt") : null));
        }
    }

    /**
     * No mirroring is applied; the game mirrors before rotating.
     */
    public static BlockPos m_74593_(StructurePlaceSettings settings, BlockPos pos) {
        int px = settings.m_74407_().m_123341_(), pz = settings.m_74407_().m_123343_(), x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        return switch (settings.m_74404_()) {
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            case NONE -> pos;
        };
    }

    /** The template's blocks of one kind, at their world positions after rotation. */
    public List<StructureBlockInfo> m_74603_(BlockPos offset, StructurePlaceSettings settings, Block block) {
        List<StructureBlockInfo> out = new ArrayList<>();
        for (StructureBlockInfo b : blocks)
            if (b.f_74676_().m_60713_(block))
                out.add(new StructureBlockInfo(m_74593_(settings, b.f_74675_()).m_121955_(offset), b.f_74676_(), b.f_74677_()));
        return out;
    }

    /**
     * Only sets each processed, rotated block and loads its block entity tag; the game also
     * mirrors and handles fluids, shape updates, the bounding box and entities.
     */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos offset, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        for (StructureBlockInfo original : blocks) {
            StructureBlockInfo info = new StructureBlockInfo(m_74593_(settings, original.f_74675_()).m_121955_(offset), original.f_74676_(), original.f_74677_());
            for (StructureProcessor p : settings.m_74411_()) if (info != null) info = p.m_7382_(level, offset, pivot, original, info, settings);
            if (info == null) continue;
            if (!level.m_7731_(info.f_74675_(), info.f_74676_().m_60717_(settings.m_74404_()), flags) || info.f_74677_() == null) continue;
            BlockEntity be = level.m_7702_(info.f_74675_());
            if (be != null) {
                CompoundTag t = info.f_74677_().m_6426_();
                t.m_128405_("x", info.f_74675_().m_123341_()); t.m_128405_("y", info.f_74675_().m_123342_()); t.m_128405_("z", info.f_74675_().m_123343_());
                be.m_142466_(t);
            }
        }
        return true;
    }

    public record StructureBlockInfo(BlockPos f_74675_, BlockState f_74676_, CompoundTag f_74677_) {}
}
