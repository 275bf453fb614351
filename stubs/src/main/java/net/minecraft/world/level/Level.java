// Plain stand-in for Minecraft's net.minecraft.world.level.Level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * A dimension: block states and block entities in maps keyed by position (air where nothing is set),
 * entities in a list, clock, weather, spawn, border and rules. A second Level built on the first
 * (the client's view) shares all of that state.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected final Shared shared;

    protected static class Shared {
        public final ResourceKey<Level> dimension;
        public final Map<BlockPos, BlockState> blocks = new HashMap<>();
        public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        public final List<Entity> entities = new ArrayList<>();
        public final WorldBorder border = new WorldBorder();
        public MinecraftServer server;
        public GameRules rules = new GameRules();
        public long gameTime, dayTime;
        public boolean raining, thundering;
        public int clearTime, rainTime;
        public BlockPos spawn = new BlockPos(0, 64, 0);
        public float spawnAngle;

        Shared(ResourceKey<Level> dimension) { this.dimension = dimension; }
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide) { this.shared = new Shared(dimension); this.f_46443_ = clientSide; }
    protected Level(Level shared, boolean clientSide) { this.shared = shared.shared; this.f_46443_ = clientSide; }

    public ResourceKey<Level> m_46472_() { return shared.dimension; }
    // The stand-in's levels have no ceiling: the overworld is empty and the mod's donjon type sets has_ceiling false.
    public DimensionType m_6042_() { return new DimensionType(false); }
    @Override public MinecraftServer m_7654_() { return null; }
    @Override public RandomSource m_213780_() { return f_46441_; }
    public GameRules m_46469_() { return shared.rules; }
    public WorldBorder m_6857_() { return shared.border; }
    public long m_46467_() { return shared.gameTime; }
    public long m_46468_() { return shared.dayTime; }
    public boolean m_46471_() { return shared.raining; }
    public BlockPos m_220360_() { return shared.spawn; }
    public float m_220361_() { return shared.spawnAngle; }
    /**
     * With no server this gives NORMAL, else the server's world data; the game reads the level's
     * own data instead.
     */
    public Difficulty m_46791_() { return shared.server == null ? Difficulty.NORMAL : shared.server.m_129910_().m_5472_(); }
    /**
     * Inhabited time and moon brightness are fixed at zero here; the game takes them from the
     * loaded chunk and the moon phase.
     */
    @Override public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(m_46791_(), m_46468_(), 0L, 0f); }
    public RecipeManager m_7465_() { return shared.server == null ? null : shared.server.m_129894_(); }
    public RegistryAccess m_9598_() { return RegistryAccess.f_243945_; }

    // ---- blocks

    @Override public BlockState m_8055_(BlockPos pos) { return shared.blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }
    @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    public LevelChunk m_6325_(int x, int z) { return new LevelChunk(this, new ChunkPos(x, z)); }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return m_6933_(pos, state, flags, 512); }
    /**
     * The flags and recursionLeft are ignored: no neighbour or shape updates and no client sync
     * happen here, which the game does for flag bits 1 and 2.
     */
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (m_151570_(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) shared.blocks.remove(pos); else shared.blocks.put(pos, state);
        old.m_60753_(this, pos, state, false);
        if (state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity be = shared.blockEntities.get(pos);
            if (be != null && be.m_58903_().m_155262_(state)) be.m_155250_(state);
            else if ((be = eb.m_142194_(pos, state)) != null) m_151523_(be);
        }
        state.m_60696_(this, pos, old, false);
        return true;
    }
    /**
     * The moving flag is ignored; the game adds flag 64 when it is set.
     */
    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, m_6425_(pos).m_76188_(), 3); }
    /** The client reads the same storage, so there is nothing to send. */
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {}

    @Override public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity be = shared.blockEntities.get(pos);
        return be == null || be.m_58901_() ? null : be;
    }
    public void m_151523_(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        if (!m_8055_(pos).m_155947_()) return;
        be.m_142339_(this);
        be.m_6339_();
        BlockEntity old = shared.blockEntities.put(pos, be);
        if (old != null && old != be) old.m_7651_();
        be.onLoad();
    }
    public void m_46747_(BlockPos pos) {
        BlockEntity be = shared.blockEntities.remove(pos);
        if (be != null) be.m_7651_();
    }

    /** Runs each block entity's ticker, as its block hands it out for this level. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_46463_() {
        // Asks the block for a ticker on every call; the game makes one ticker per block entity
        // when that entity is added.
        for (BlockEntity be : new ArrayList<>(shared.blockEntities.values())) {
            if (be.m_58901_()) continue;
            BlockState state = m_8055_(be.m_58899_());
            if (!(state.m_60734_() instanceof EntityBlock eb)) continue;
            BlockEntityTicker ticker = eb.m_142354_(this, state, (BlockEntityType) be.m_58903_());
            if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
        }
    }

    /**
     * Scans the column top-down on each call, where the game reads the chunk's stored heightmap;
     * an empty column gives the minimum height, -64.
     */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = m_151558_() - 1; y >= m_141937_(); y--)
            if (type.m_64299_().test(m_8055_(p.m_122178_(x, y, z)))) return y + 1;
        return m_141937_();
    }
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_()); }

    /**
     * Any interaction but NONE breaks blocks here; the game consults game rules such as
     * mobGriefing for MOB, and Forge can cancel the blast before it starts.
     */
    public Explosion m_255391_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion e = new Explosion(this, source, x, y, z, radius, interaction != ExplosionInteraction.NONE);
        e.m_46061_();
        e.m_46075_(true);
        return e;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    // ---- entities

    /** The live entity list; removed entities are dropped from it here. */
    protected List<Entity> entityList() { shared.entities.removeIf(Entity::m_213877_); return shared.entities; }

    @Override public boolean m_7967_(Entity e) {
        if (e.m_213877_() || shared.entities.contains(e)) return false;
        if (!f_46443_ && MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this))) return false;
        shared.entities.add(e);
        return true;
    }
    public Entity m_6815_(int id) {
        for (Entity e : entityList()) if (e.m_19879_() == id) return e;
        return null;
    }
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entityList()) if (e != except && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        return out;
    }
    public List<Entity> m_45933_(Entity except, AABB box) { return m_6249_(except, box, e -> true); }
    public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entityList()) {
            T t = test.m_141992_(e);
            if (t != null && e.m_20191_().m_82381_(box) && filter.test(t)) out.add(t);
        }
        return out;
    }
    public <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB box, Predicate<? super T> filter) { return m_142425_(EntityTypeTest.m_156916_(clazz), box, filter); }
    public <T extends Entity> List<T> m_45976_(Class<T> clazz, AABB box) { return m_6443_(clazz, box, e -> true); }
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entityList()) if (e instanceof Player p) out.add(p);
        return out;
    }

    // ---- sounds and particles: heard and seen only on the client, whose level overrides these

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    @Override public void close() {}
    @Override public String toString() { return getClass().getSimpleName() + "[" + shared.dimension.m_135782_() + "]"; }
}
