// Plain stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance.
package net.minecraft.client.renderer;

public class ShaderInstance implements AutoCloseable {
    private final String name;

    public ShaderInstance(String name) { this.name = name; }

    /**
     * Frees no shader program, unlike Minecraft.
     */
    @Override
    public void close() {}
}
