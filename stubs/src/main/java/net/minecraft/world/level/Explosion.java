// Plain stand-in for Minecraft's net.minecraft.world.level.Explosion.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

/** A blast that takes every breakable block within its radius; the Detonate event may spare some. */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final boolean breaksBlocks;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean breaksBlocks) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z; this.radius = radius; this.breaksBlocks = breaksBlocks;
    }

    /**
     * Takes every breakable, fluid-free block in the sphere, with none of the game's rays that
     * blast resistance weakens; entities are only passed to the event, not hurt.
     */
    public void m_46061_() {
        int r = (int) Math.ceil(radius);
        BlockPos c = BlockPos.m_274561_(x, y, z);
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            BlockPos p = c.m_7918_(dx, dy, dz);
            BlockState st = level.m_8055_(p);
            if (dx * dx + dy * dy + dz * dz <= radius * radius && !st.m_60795_() && st.m_60819_().m_76178_() && st.m_60800_(level, p) >= 0) toBlow.add(p);
        }
        List<Entity> hit = level.m_45933_(source, new AABB(x - 2 * radius, y - 2 * radius, z - 2 * radius, x + 2 * radius, y + 2 * radius, z + 2 * radius));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, toBlow, hit));
    }

    public void m_46075_(boolean particles) {
        // Nothing drops here, and the particles flag is ignored.
        if (breaksBlocks) for (BlockPos p : toBlow) level.m_7471_(p, false);
    }
}
