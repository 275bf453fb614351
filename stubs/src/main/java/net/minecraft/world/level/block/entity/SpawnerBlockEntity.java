// Plain stand-in for Minecraft's net.minecraft.world.level.block.entity.SpawnerBlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraft.world.level.block.state.BlockState;

/** Remembers which entity type the spawner makes, and spawns it as BaseSpawner does. */
public class SpawnerBlockEntity extends BlockEntity {
    private EntityType<?> entityType;
    private int spawnDelay = 20;

    public SpawnerBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.f_58928_, pos, state); }

    public void m_252803_(EntityType<?> type, RandomSource random) { this.entityType = type; }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        String id = tag.m_128469_("SpawnData").m_128469_("entity").m_128461_("id");
        entityType = id.isEmpty() ? null : BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(id));
    }
    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (entityType == null) return;
        CompoundTag entity = new CompoundTag(), data = new CompoundTag();
        entity.m_128359_("id", BuiltInRegistries.f_256780_.m_7981_(entityType).toString());
        data.m_128365_("entity", entity);
        tag.m_128365_("SpawnData", data);
    }

    /**
     * BaseSpawner.serverTick: with a player within 16 blocks, once the delay (20 ticks, then 200-799) runs out, up
     * to 4 mobs within 4 blocks (where there is room) while fewer than 6 of the type are near; Forge's FinalizeSpawn
     * (SPAWNER) may cancel each one. The delay starts again once something spawned (or the place is full).
     */
    public void serverTick(ServerLevel level) {
        BlockPos pos = m_58899_();
        double cx = pos.m_123341_() + 0.5, cy = pos.m_123342_() + 0.5, cz = pos.m_123343_() + 0.5;
        if (entityType == null || level.m_6907_().stream().noneMatch(p -> p.m_20275_(cx, cy, cz) < 16 * 16)) return;
        if (spawnDelay > 0) { spawnDelay--; return; }
        RandomSource r = level.m_213780_();
        boolean spawned = false;
        for (int i = 0; i < 4; i++) {
            if (level.m_45933_(null, new AABB(pos).m_82400_(4)).stream().filter(e -> e.m_6095_() == entityType).count() >= 6) { spawned = true; break; }
            double x = cx + (r.m_188500_() - r.m_188500_()) * 4, y = pos.m_123342_() + r.m_188503_(3) - 1, z = cz + (r.m_188500_() - r.m_188500_()) * 4;
            BlockPos feet = BlockPos.m_274561_(x, y, z);
            if (!level.m_8055_(feet).m_60795_() || !level.m_8055_(feet.m_7494_()).m_60795_()) continue; // no room there
            Entity e = entityType.m_20615_(level);
            if (e == null) break;
            e.m_7678_(x, y, z, r.m_188501_() * 360f, 0f);
            if (e instanceof Mob mob) {
                MobSpawnEvent.FinalizeSpawn ev = new MobSpawnEvent.FinalizeSpawn(mob, level, x, y, z, MobSpawnType.SPAWNER);
                if (!MinecraftForge.EVENT_BUS.post(ev)) mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.SPAWNER, null, null);
                if (ev.isSpawnCancelled()) continue;
            }
            spawned |= level.m_7967_(e);
        }
        if (spawned) spawnDelay = 200 + r.m_188503_(600);
    }
}
