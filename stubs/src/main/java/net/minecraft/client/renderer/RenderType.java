// Plain stand-in for Minecraft's net.minecraft.client.renderer.RenderType.
package net.minecraft.client.renderer;

import java.util.Objects;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    public RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType m_110458_(ResourceLocation tex) { return new RenderType("entity_cutout_no_cull", tex); }

    public static RenderType m_110473_(ResourceLocation tex) { return new RenderType("entity_translucent", tex); }

    public static RenderType m_110488_(ResourceLocation tex) { return new RenderType("eyes", tex); }

    public static RenderType m_110502_() { return new RenderType("lightning", null); }

    /**
     * Equal by name and texture, so fresh factory results match; Minecraft's factories cache and
     * reuse instances instead.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType r && r.name.equals(name) && Objects.equals(r.texture, texture);
    }

    @Override
    public int hashCode() { return Objects.hash(name, texture); }

    @Override
    public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
