// Plain stand-in for Oculus's (Iris's) net.irisshaders.iris.config.IrisConfig.
package net.irisshaders.iris.config;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;

/** The selected shader pack and whether shaders are on, kept in a properties file. */
public class IrisConfig {
    /**
     * Only the pack name and the on switch are kept. Iris's real config holds further options and
     * saves them as well.
     */
    private final Path file;
    private String shaderPackName;
    private boolean enableShaders = true;

    public IrisConfig(Path file) { this.file = file; }

    public void initialize() throws IOException {
        load();
        if (!Files.exists(file)) save();
    }

    public void load() throws IOException {
        if (!Files.exists(file)) return;
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(file)) { p.load(r); }
        String pack = p.getProperty("shaderPack", "");
        shaderPackName = pack.isEmpty() ? null : pack;
        enableShaders = !"false".equals(p.getProperty("enableShaders"));
    }

    public void save() throws IOException {
        Properties p = new Properties();
        p.setProperty("shaderPack", shaderPackName == null ? "" : shaderPackName);
        p.setProperty("enableShaders", String.valueOf(enableShaders));
        try (Writer w = Files.newBufferedWriter(file)) { p.store(w, "This file stores configuration options for Iris"); }
    }

    public Optional<String> getShaderPackName() { return Optional.ofNullable(shaderPackName); }
    public void setShaderPackName(String name) { shaderPackName = name == null || name.isEmpty() ? null : name; }
    public boolean areShadersEnabled() { return enableShaders; }
    public void setShadersEnabled(boolean enabled) { enableShaders = enabled; }
}
