// Plain stand-in for Oculus's (Iris's) net.irisshaders.iris.Iris.
package net.irisshaders.iris;

import java.io.IOException;
import java.io.UncheckedIOException;
import net.irisshaders.iris.config.IrisConfig;
import net.minecraftforge.fml.loading.FMLPaths;

/** The shader mod's entry point: its config (config/oculus.properties) and the pack reload. */
public class Iris {
    private static IrisConfig config;

    public static IrisConfig getIrisConfig() {
        if (config == null) {
            config = new IrisConfig(FMLPaths.CONFIGDIR.get().resolve("oculus.properties"));
            try {
                config.initialize();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    /** Reloads the shader pack: nothing is drawn here, so only the config is read again. */
    public static void reload() throws IOException { getIrisConfig().load(); }
}
