// Plain stand-in for Forge's net.minecraftforge.fml.ModContainer.
package net.minecraftforge.fml;

public abstract class ModContainer {
    protected final String modId;

    protected ModContainer(String modId) { this.modId = modId; }

    public String getNamespace() { return modId; }
}
