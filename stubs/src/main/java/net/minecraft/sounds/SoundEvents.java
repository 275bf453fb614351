// Plain stand-in for Minecraft's net.minecraft.sounds.SoundEvents.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Sounds whose vanilla name could not be told from the SRG field carry that field's name as their id path. */
public class SoundEvents {
    public static final SoundEvent f_11862_ = event("f_11862_");
    public static final SoundEvent f_11871_ = event("f_11871_");
    public static final SoundEvent f_12008_ = event("entity.iron_golem.hurt");
    public static final SoundEvent f_12010_ = event("entity.iron_golem.step");
    public static final SoundEvent f_12019_ = event("f_12019_");
    public static final SoundEvent f_12056_ = event("f_12056_");
    public static final SoundEvent f_12057_ = event("f_12057_");
    public static final SoundEvent f_12059_ = event("f_12059_");
    public static final Holder.Reference<SoundEvent> f_12170_ = holder("f_12170_");
    public static final Holder.Reference<SoundEvent> f_12215_ = holder("block.note_block.hat");
    public static final Holder.Reference<SoundEvent> f_12216_ = holder("block.note_block.pling");
    public static final SoundEvent f_12275_ = event("entity.player.levelup");
    public static final SoundEvent f_12381_ = event("entity.skeleton.hurt");
    public static final SoundEvent f_12382_ = event("entity.skeleton.shoot");
    public static final SoundEvent f_12383_ = event("entity.skeleton.step");
    public static final SoundEvent f_12423_ = event("f_12423_");
    public static final SoundEvent f_12424_ = event("f_12424_");
    public static final Holder.Reference<SoundEvent> f_12490_ = holder("ui.button.click");
    public static final SoundEvent f_12496_ = event("ui.toast.challenge_complete");
    public static final SoundEvent f_12507_ = event("entity.villager.no");
    public static final SoundEvent f_12635_ = event("f_12635_");
    public static final SoundEvent f_144243_ = event("f_144243_");
    public static final SoundEvent f_184218_ = event("f_184218_");
    public static final Holder.Reference<SoundEvent> f_184223_ = holder("f_184223_");

    private static SoundEvent event(String id) { return SoundEvent.m_262824_(new ResourceLocation(id)); }

    private static Holder.Reference<SoundEvent> holder(String id) {
        // Builds the holder directly, so the event sits in no sound registry, unlike the game's,
        // which registers each one.
        return new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256840_, new ResourceLocation(id)), event(id));
    }
}
