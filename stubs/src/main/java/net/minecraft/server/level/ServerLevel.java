// Plain stand-in for Minecraft's net.minecraft.server.level.ServerLevel.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

/**
 * A server dimension. Its folder is the world folder for the overworld and
 * dimensions/<namespace>/<path> for the others; saved data goes to its data/ subfolder.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final StructureTemplateManager structureManager;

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
        for (ServerPlayer p : m_6907_()) if (p.m_20275_(x, y, z) < 32 * 32) n++;
        return n;
    }
}
