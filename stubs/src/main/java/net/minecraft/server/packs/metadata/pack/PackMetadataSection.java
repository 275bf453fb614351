// Plain stand-in for Minecraft's net.minecraft.server.packs.metadata.pack.PackMetadataSection.
package net.minecraft.server.packs.metadata.pack;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

public class PackMetadataSection {
    /** TYPE: the "pack" section of pack.mcmeta */
    public static final MetadataSectionSerializer<PackMetadataSection> f_243696_ = new MetadataSectionSerializer<>() {
        @Override public String m_7991_() { return "pack"; }

        @Override
        public PackMetadataSection m_6322_(JsonObject json) {
            JsonElement d = json.get("description");
            // Flattens the description to literal text, empty when missing; the game parses a full
            // chat component and rejects a missing one.
            String text = d == null ? "" : d.isJsonPrimitive() ? d.getAsString()
                    : d.isJsonObject() && d.getAsJsonObject().has("text") ? d.getAsJsonObject().get("text").getAsString() : d.toString();
            return new PackMetadataSection(Component.m_237113_(text), json.get("pack_format").getAsInt());
        }
    };
    private final Component description;
    private final int packFormat;

    public PackMetadataSection(Component description, int packFormat) {
        this.description = description;
        this.packFormat = packFormat;
    }

    /** getDescription */
    public Component m_10373_() { return description; }
}
