// Plain stand-in for Minecraft's net.minecraft.client.sounds.SoundManager.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/**
 * No audio device: every play is recorded, and a sound stays active for the length of its .ogg file
 * (found through the namespace's sounds.json), or until stopped when it loops.
 */
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final Map<SoundInstance, Long> active = new LinkedHashMap<>();
    private long tickCount;

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        long ticks = sound.m_7775_() ? Long.MAX_VALUE : sound.m_7766_() + lengthInTicks(sound.m_7904_());
        active.put(sound, ticks == Long.MAX_VALUE ? ticks : tickCount + ticks);
    }

    public List<SoundInstance> played() { return Collections.unmodifiableList(played); }

    public boolean m_120403_(SoundInstance sound) { return active.containsKey(sound); }

    public void m_120399_(SoundInstance sound) { active.remove(sound); }

    public void m_120386_(ResourceLocation location, SoundSource source) {
        active.keySet().removeIf(s -> (location == null || s.m_7904_().equals(location)) && (source == null || s.m_8070_() == source));
    }

    public void m_120407_() { active.clear(); }

    public void m_120389_(boolean paused) {
        if (paused) return;
        tickCount++;
        active.values().removeIf(end -> end <= tickCount);
    }

    private static long lengthInTicks(ResourceLocation event) {
        try (InputStream in = resource("assets/" + event.m_135827_() + "/sounds.json")) {
            if (in == null) return 0;
            JsonObject entry = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject(event.m_135815_());
            if (entry == null || !entry.has("sounds") || entry.getAsJsonArray("sounds").isEmpty()) return 0;
            JsonElement first = entry.getAsJsonArray("sounds").get(0);
            String name = first.isJsonObject() ? first.getAsJsonObject().get("name").getAsString() : first.getAsString();
            ResourceLocation file = new ResourceLocation(name);
            try (InputStream ogg = resource("assets/" + file.m_135827_() + "/sounds/" + file.m_135815_() + ".ogg")) {
                return ogg == null ? 0 : (long) Math.ceil(oggSeconds(ogg.readAllBytes()) * 20);
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private static InputStream resource(String path) { return SoundManager.class.getClassLoader().getResourceAsStream(path); }

    /** The last page's granule position divided by the sample rate of the Vorbis identification header. */
    static double oggSeconds(byte[] b) {
        int headerStart = 27 + (b[26] & 0xFF);
        long rate = le(b, headerStart + 12, 4);
        for (int i = b.length - 14; i >= 0; i--) {
            if (b[i] == 'O' && b[i + 1] == 'g' && b[i + 2] == 'g' && b[i + 3] == 'S') return rate == 0 ? 0 : le(b, i + 6, 8) / (double) rate;
        }
        return 0;
    }

    private static long le(byte[] b, int at, int n) {
        long v = 0;
        for (int k = n - 1; k >= 0; k--) v = v << 8 | (b[at + k] & 0xFF);
        return v;
    }
}
