// Plain stand-in for Minecraft's net.minecraft.client.resources.language.LanguageManager.
package net.minecraft.client.resources.language;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/** Languages come from the "language" section of every pack.mcmeta on the classpath, as packs declare them. */
public class LanguageManager {
    public static final String f_118966_ = "en_us";
    private static final LanguageInfo DEFAULT_LANGUAGE = new LanguageInfo("US", "English", false);
    private SortedMap<String, LanguageInfo> languages = new TreeMap<>(Map.of(f_118966_, DEFAULT_LANGUAGE));
    private String currentCode;

    public LanguageManager(String code) {
        this.currentCode = code;
        try {
            // Read once, at construction; Minecraft rebuilds the list from the selected resource
            // packs on each reload.
            Enumeration<URL> metas = LanguageManager.class.getClassLoader().getResources("pack.mcmeta");
            while (metas.hasMoreElements()) {
                try (Reader r = new InputStreamReader(metas.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject lang = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("language");
                    if (lang == null) continue;
                    for (Map.Entry<String, JsonElement> e : lang.entrySet()) {
                        JsonObject o = e.getValue().getAsJsonObject();
                        languages.put(e.getKey(), new LanguageInfo(o.get("region").getAsString(), o.get("name").getAsString(),
                                o.has("bidirectional") && o.get("bidirectional").getAsBoolean()));
                    }
                }
            }
        } catch (Exception e) {
            org.slf4j.LoggerFactory.getLogger(LanguageManager.class).warn("Could not read pack languages: {}", e.toString());
        }
    }

    public SortedMap<String, LanguageInfo> m_264450_() { return languages; }

    public void m_264110_(String code) { this.currentCode = code; }

    public String m_264236_() { return currentCode; }
}
