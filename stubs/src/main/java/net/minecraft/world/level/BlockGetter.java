// Plain stand-in for Minecraft's net.minecraft.world.level.BlockGetter.
package net.minecraft.world.level;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity m_7702_(BlockPos pos);
    BlockState m_8055_(BlockPos pos);
    FluidState m_6425_(BlockPos pos);

    /** Walks the cells along the segment and returns the nearest box hit, or a miss at the end point. */
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_(), d = to.m_82546_(from);
        double len = d.m_82553_();
        Set<BlockPos> seen = new HashSet<>();
        // Samples the segment at most 0.05 blocks apart rather than stepping exactly from cell to
        // cell as the game's clip does, so a cell the ray only grazes between two samples is not
        // tested; a 1-block segment gives steps 21 and so 22 samples.
        int steps = (int) Math.ceil(len / 0.05) + 1;
        for (int i = 0; i <= steps; i++) {
            BlockPos pos = BlockPos.m_274446_(from.m_165921_(to, Math.min(1.0, (double) i / steps)));
            if (!seen.add(pos)) continue;
            BlockHitResult best = null;
            double bestDist = Double.MAX_VALUE;
            for (VoxelShape shape : new VoxelShape[]{ctx.m_45694_(m_8055_(pos), this, pos), ctx.m_45698_(m_6425_(pos), this, pos)})
                for (AABB box : shape.m_83299_()) {
                    AABB b = box.m_82338_(pos);
                    Optional<Vec3> hit = b.m_82371_(from, to);
                    if (hit.isPresent() && hit.get().m_82557_(from) < bestDist) {
                        bestDist = hit.get().m_82557_(from);
                        best = new BlockHitResult(hit.get(), face(b, hit.get(), d), pos, b.m_82390_(from));
                    }
                }
            if (best != null) return best;
        }
        return BlockHitResult.m_82426_(to, face(null, to, d), BlockPos.m_274446_(to));
    }

    private static Direction face(AABB b, Vec3 p, Vec3 d) {
        if (b != null) {
            double[] gaps = {Math.abs(p.f_82479_ - b.f_82288_), Math.abs(p.f_82479_ - b.f_82291_), Math.abs(p.f_82480_ - b.f_82289_),
                    Math.abs(p.f_82480_ - b.f_82292_), Math.abs(p.f_82481_ - b.f_82290_), Math.abs(p.f_82481_ - b.f_82293_)};
            Direction[] dirs = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
            int k = 0;
            for (int i = 1; i < 6; i++) if (gaps[i] < gaps[k]) k = i;
            return dirs[k];
        }
        double ax = Math.abs(d.f_82479_), ay = Math.abs(d.f_82480_), az = Math.abs(d.f_82481_);
        if (ax >= ay && ax >= az) return d.f_82479_ > 0 ? Direction.WEST : Direction.EAST;
        if (ay >= az) return d.f_82480_ > 0 ? Direction.DOWN : Direction.UP;
        return d.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH;
    }
}
