// Plain stand-in for Minecraft's net.minecraft.server.level.ServerLevel.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

/**
 * A server dimension. Its folder is the world folder for the overworld and
 * dimensions/<namespace>/<path> for the others; saved data goes to its data/ subfolder, and its blocks,
 * block entities and entities to one file, contents.dat (no chunks).
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final StructureTemplateManager structureManager;
    private final File contents;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        shared.server = server;
        shared.rules = server.m_129910_().m_5470_();
        Path root = server.m_129843_(LevelResource.f_78182_);
        Path dir = dimension == Level.f_46428_ ? root
                : root.resolve("dimensions").resolve(dimension.m_135782_().m_135827_()).resolve(dimension.m_135782_().m_135815_());
        this.dataStorage = new DimensionDataStorage(dir.resolve("data").toFile());
        this.structureManager = new StructureTemplateManager(root.resolve("generated"));
        this.contents = dir.resolve("contents.dat").toFile();
    }

    /** Reads contents.dat back, if there is one: the blocks, then the block entities and entities, each through its type and its own load. */
    public void load() throws IOException {
        if (!contents.isFile()) return;
        CompoundTag tag = NbtIo.m_128937_(contents);
        ListTag blocks = tag.m_128437_("Blocks", 10), blockEntities = tag.m_128437_("BlockEntities", 10), entities = tag.m_128437_("Entities", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag t = blocks.m_128728_(i);
            shared.blocks.put(BlockPos.m_122022_(t.m_128454_("Pos")), NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), t));
        }
        for (int i = 0; i < blockEntities.size(); i++) {
            CompoundTag t = blockEntities.m_128728_(i);
            BlockPos pos = new BlockPos(t.m_128451_("x"), t.m_128451_("y"), t.m_128451_("z"));
            BlockEntity be = BlockEntity.m_155241_(pos, m_8055_(pos), t);
            if (be != null) m_151523_(be);
        }
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag t = entities.m_128728_(i);
            Entity e = EntityType.m_20632_(t.m_128461_("id")).map(type -> type.m_20615_(this)).orElse(null);
            if (e != null) { e.m_20258_(t); m_7967_(e); }
        }
    }

    /** save: the dirty saved data, then the blocks, block entities and entities (players aside) to contents.dat. */
    public void save() throws IOException {
        dataStorage.m_78151_();
        ListTag blocks = new ListTag(), blockEntities = new ListTag(), entities = new ListTag();
        shared.blocks.forEach((pos, state) -> { CompoundTag t = NbtUtils.m_129202_(state); t.m_128356_("Pos", pos.m_121878_()); blocks.add(t); });
        for (BlockEntity be : shared.blockEntities.values()) if (!be.m_58901_()) blockEntities.add(be.m_187480_());
        for (Entity e : entityList()) { CompoundTag t = new CompoundTag(); if (e.m_6095_().m_20584_() && e.m_20223_(t)) entities.add(t); }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Blocks", blocks);
        tag.m_128365_("BlockEntities", blockEntities);
        tag.m_128365_("Entities", entities);
        contents.getParentFile().mkdirs();
        NbtIo.m_128944_(tag, contents);
    }

    @Override public MinecraftServer m_7654_() { return server; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public StructureTemplateManager m_215082_() { return structureManager; }

    /** One game tick: clock, weather, entities (a player's tick here only syncs its menu), block entities. */
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        if (shared.rules.m_46207_(GameRules.f_46150_)) {
            if (shared.clearTime > 0) { shared.clearTime--; shared.raining = shared.thundering = false; }
            else if (--shared.rainTime <= 0) {
                shared.raining = !shared.raining;
                // Thunder has no timer of its own in this stub: it gets a one-in-three chance when
                // rain starts and stops with the rain, while the game counts thunder time apart
                // from rain time.
                shared.thundering = shared.raining && f_46441_.m_188503_(3) == 0;
                shared.rainTime = shared.raining ? 12000 + f_46441_.m_188503_(12000) : 12000 + f_46441_.m_188503_(168000);
            }
        }
        shared.gameTime++;
        if (shared.rules.m_46207_(GameRules.f_46140_)) shared.dayTime++;
        for (Entity e : new ArrayList<>(entityList())) if (!e.m_213877_()) e.m_8119_();
        entityList();
        m_46463_();
    }

    public void m_8733_(BlockPos pos, float angle) { shared.spawn = pos.m_7949_(); shared.spawnAngle = angle; }
    public void m_8615_(long time) { shared.dayTime = time; }
    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
        shared.clearTime = clearTime; shared.rainTime = rainTime; shared.raining = raining; shared.thundering = thundering;
    }

    // ---- entities

    public Iterable<Entity> m_8583_() { return new ArrayList<>(entityList()); }
    public Entity m_8791_(UUID id) {
        for (Entity e : entityList()) if (e.m_20148_().equals(id)) return e;
        return null;
    }
    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entityList()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<? extends T> m_143280_(EntityType<T> type, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entityList()) if (e.m_6095_() == type && filter.test((T) e)) out.add((T) e);
        return out;
    }
    public void m_8834_(ServerPlayer p) { m_7967_(p); }
    public void m_8622_(ServerPlayer p) { m_7967_(p); }
    public void m_8845_(ServerPlayer p) { m_7967_(p); }
    public void m_143261_(ServerPlayer p, Entity.RemovalReason reason) { p.m_142687_(reason); entityList(); }

    /** Players are sent particles within 32 blocks; returns how many would see them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int n = 0;
        // No particle packet is sent in this stub; it only counts the nearby players, while the
        // game sends each of them a particle packet.
        for (ServerPlayer p : m_6907_()) if (p.m_20275_(x, y, z) < 32 * 32) n++;
        return n;
    }
}
