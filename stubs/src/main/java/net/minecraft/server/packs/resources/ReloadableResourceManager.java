// Plain stand-in for Minecraft's net.minecraft.server.packs.resources.ReloadableResourceManager.
package net.minecraft.server.packs.resources;

import com.mojang.datafixers.util.Unit;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.VanillaPackResources;

/** The resources of the selected packs; starts with the built-in (classpath) pack until a reload gives the packs. */
public class ReloadableResourceManager implements ResourceManager, AutoCloseable {
    private final PackType type;
    private MultiPackResourceManager resources;

    public ReloadableResourceManager(PackType type) {
        this.type = type;
        this.resources = new MultiPackResourceManager(type, List.of(new VanillaPackResources()));
    }

    /** createReload: switches to the given packs (bottom first); the returned reload is already done. */
    public ReloadInstance m_142463_(Executor background, Executor game, CompletableFuture<Unit> waitingFor, List<PackResources> packs) {
        resources.close();
        resources = new MultiPackResourceManager(type, packs);
        CompletableFuture<Unit> done = waitingFor.thenApply(u -> Unit.INSTANCE);
        return new ReloadInstance() {
            @Override public CompletableFuture<?> m_7237_() { return done; }
            @Override public float m_7750_() { return done.isDone() ? 1f : 0f; }
        };
    }

    @Override public Optional<Resource> m_213713_(ResourceLocation location) { return resources.m_213713_(location); }
    @Override public Set<String> m_7187_() { return resources.m_7187_(); }
    @Override public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) { return resources.m_214159_(path, filter); }
    @Override public Stream<PackResources> m_7536_() { return resources.m_7536_(); }
    @Override public void close() { resources.close(); }
}
