// Plain stand-in for Minecraft's net.minecraft.client.sounds.SoundManager.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/**
 * No audio device and no sound files: every play is recorded; a sound is active until its delay has
 * passed, or until stopped when it loops.
 */
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final Map<SoundInstance, Long> active = new LinkedHashMap<>();
    private long tickCount;

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        long ticks = sound.m_7775_() ? Long.MAX_VALUE : sound.m_7766_();
        active.put(sound, ticks == Long.MAX_VALUE ? ticks : tickCount + ticks);
    }

    public List<SoundInstance> played() { return Collections.unmodifiableList(played); }

    public boolean m_120403_(SoundInstance sound) { return active.containsKey(sound); }

    public void m_120399_(SoundInstance sound) { active.remove(sound); }

    public void m_120389_(boolean paused) {
        if (paused) return;
        tickCount++;
        active.values().removeIf(end -> end <= tickCount);
    }
}
