// Plain stand-in for Minecraft's net.minecraft.world.level.block.entity.SpawnerBlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Remembers which entity type the spawner makes. */
public class SpawnerBlockEntity extends BlockEntity {
    private EntityType<?> entityType;

    public SpawnerBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.f_58928_, pos, state); }

    public void m_252803_(EntityType<?> type, RandomSource random) { this.entityType = type; }
    public EntityType<?> getEntityType() { return entityType; }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        entityType = tag.m_128441_("SpawnType") ? BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(tag.m_128461_("SpawnType"))) : null;
    }
    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (entityType != null) tag.m_128359_("SpawnType", BuiltInRegistries.f_256780_.m_7981_(entityType).toString());
    }
}
