// Plain stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The physical side; the host sets DEDICATED_SERVER before constructing mods for a server-only run. */
    public static Dist dist = Dist.CLIENT;
}
