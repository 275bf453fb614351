// Plain stand-in for Minecraft's net.minecraft.core.RegistryAccess.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    /** The built-in registries, which are the only ones the game has. */
    RegistryAccess f_243945_ = new RegistryAccess() {};
}
