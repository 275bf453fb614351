// Plain stand-in for Forge's net.minecraftforge.event.level.ExplosionEvent.
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level level;

    public ExplosionEvent(Level level) { this.level = level; }

    public Level getLevel() { return level; }

    /** affectedBlocks is the explosion's own list: removing a position spares that block. */
    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> affectedBlocks;
        /**
         * Held but never exposed here, while Forge's Detonate returns it from getAffectedEntities.
         */
        private final List<Entity> entityList;

        public Detonate(Level level, List<BlockPos> affectedBlocks, List<Entity> entityList) {
            super(level);
            this.affectedBlocks = affectedBlocks;
            this.entityList = entityList;
        }

        public List<BlockPos> getAffectedBlocks() { return affectedBlocks; }
    }
}
