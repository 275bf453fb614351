// Plain stand-in for Minecraft's net.minecraft.server.packs.repository.Pack.
package net.minecraft.server.packs.repository;

import com.mojang.logging.LogUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import org.slf4j.Logger;

public class Pack {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final String id;
    private final ResourcesSupplier resources;
    private final Component title;
    private final Component description;
    private final boolean required;
    private final PackType type;
    private final Position defaultPosition;
    private final PackSource packSource;

    public Pack(String id, boolean required, ResourcesSupplier resources, Component title, Component description,
                PackType type, Position defaultPosition, PackSource packSource) {
        this.id = id;
        this.required = required;
        this.resources = resources;
        this.title = title;
        this.description = description;
        this.type = type;
        this.defaultPosition = defaultPosition;
        this.packSource = packSource;
    }

    /** readMetaAndCreate: null when the pack has no readable "pack" metadata. */
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources, PackType type,
                                 Position position, PackSource source) {
        try (PackResources r = resources.m_247679_(id)) {
            PackMetadataSection meta = r.m_5550_(PackMetadataSection.f_243696_);
            // Only the description is kept; the pack format and the compatibility the game derives
            // from it are dropped in this stub.
            if (meta != null) return new Pack(id, required, resources, title, meta.m_10373_(), type, position, source);
            LOGGER.warn("Missing metadata in pack {}", id);
        } catch (Exception e) {
            LOGGER.warn("Failed to read pack {} metadata", id, e);
        }
        return null;
    }

    /** getId */
    public String m_10446_() { return id; }

    /** open */
    public PackResources m_10445_() { return resources.m_247679_(id); }

    /** isRequired */
    public boolean m_10449_() { return required; }

    /** getDefaultPosition */
    public Position m_10451_() { return defaultPosition; }

    public enum Position { TOP, BOTTOM }

    @FunctionalInterface
    public interface ResourcesSupplier {
        /** open */
        PackResources m_247679_(String id);
    }
}
