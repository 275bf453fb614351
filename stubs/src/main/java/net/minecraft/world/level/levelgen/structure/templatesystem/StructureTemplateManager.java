// Plain stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

/** Finds templates in the world's generated/ folder, then in data/<ns>/structures/ on the classpath. */
public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> cache = new HashMap<>();
    private final Path generatedDir;

    public StructureTemplateManager(Path generatedDir) { this.generatedDir = generatedDir; }

    public Optional<StructureTemplate> m_230407_(ResourceLocation id) { return cache.computeIfAbsent(id, this::load); }

    private Optional<StructureTemplate> load(ResourceLocation id) {
        Path file = generatedDir.resolve(id.m_135827_()).resolve("structures").resolve(id.m_135815_() + ".nbt");
        // Falls back to a classpath resource rather than the server's resource manager, so data
        // packs are not searched.
        try (InputStream in = Files.exists(file) ? Files.newInputStream(file)
                : StructureTemplateManager.class.getClassLoader().getResourceAsStream("data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt")) {
            if (in == null) return Optional.empty();
            StructureTemplate t = new StructureTemplate();
            t.m_74638_(BuiltInRegistries.f_256975_.m_255303_(), NbtIo.m_128939_(in));
            return Optional.of(t);
        } catch (IOException e) {
            return Optional.empty();
        }
    }
}
