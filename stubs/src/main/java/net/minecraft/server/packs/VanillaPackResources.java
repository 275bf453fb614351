// Plain stand-in for Minecraft's net.minecraft.server.packs.VanillaPackResources.
package net.minecraft.server.packs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

/** The built-in pack: assets/ and data/ on the classpath (the game's own files are not shipped; the mod's are). */
public class VanillaPackResources implements PackResources {
    private final ClassLoader loader = VanillaPackResources.class.getClassLoader();

    @Override
    public IoSupplier<InputStream> m_8017_(String... elements) { return supplier(String.join("/", elements)); }

    @Override
    public IoSupplier<InputStream> m_214146_(PackType type, ResourceLocation location) {
        return supplier(type.m_10305_() + "/" + location.m_135827_() + "/" + location.m_135815_());
    }

    private IoSupplier<InputStream> supplier(String path) {
        URL url = loader.getResource(path);
        return url == null ? null : url::openStream;
    }

    @Override
    public void m_8031_(PackType type, String namespace, String path, ResourceOutput output) {
        String root = type.m_10305_() + "/" + namespace + "/";
        walk(root + path, (name, url) -> output.accept(new ResourceLocation(namespace, name.substring(root.length())), url::openStream));
    }

    @Override
    public Set<String> m_5698_(PackType type) {
        // Namespaces come from every matching folder on the classpath, so mods' namespaces appear
        // too, while the game's built-in pack reports a fixed set of namespaces.
        Set<String> namespaces = new TreeSet<>();
        String root = type.m_10305_() + "/";
        walk(type.m_10305_(), (name, url) -> {
            int slash = name.indexOf('/', root.length());
            if (slash > 0) namespaces.add(name.substring(root.length(), slash));
        });
        return namespaces;
    }

    /** Every file under the classpath folder {@code prefix}, with its path from the classpath root. */
    private void walk(String prefix, BiConsumer<String, URL> found) {
        try {
            Enumeration<URL> roots = loader.getResources(prefix);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path dir = Path.of(url.toURI());
                    Path base = dir;
                    for (String ignored : prefix.split("/")) base = base.getParent();
                    Path classpathRoot = base;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
                            found.accept(classpathRoot.relativize(f).toString().replace('\\', '/'), f.toUri().toURL());
                    }
                } else if (url.openConnection() instanceof JarURLConnection jar) {
                    try (JarFile file = new JarFile(jar.getJarFileURL().getPath())) {
                        for (JarEntry e : (Iterable<JarEntry>) file.entries()::asIterator)
                            if (!e.isDirectory() && e.getName().startsWith(prefix + "/"))
                                found.accept(e.getName(), new URL("jar:" + jar.getJarFileURL() + "!/" + e.getName()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T> T m_5550_(MetadataSectionSerializer<T> serializer) throws IOException {
        IoSupplier<InputStream> in = m_8017_("pack.mcmeta");
        if (in == null) return null;
        try (InputStreamReader reader = new InputStreamReader(in.m_247737_(), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            return json.has(serializer.m_7991_()) ? serializer.m_6322_(json.getAsJsonObject(serializer.m_7991_())) : null;
        }
    }

    @Override
    public String m_5542_() { return "vanilla"; }

    @Override
    public boolean m_246538_() { return true; }

    @Override
    public void close() {}
}
