// Plain stand-in for Minecraft's net.minecraft.world.ContainerListener.
package net.minecraft.world;

public interface ContainerListener {
    void m_5757_(Container container);
}
