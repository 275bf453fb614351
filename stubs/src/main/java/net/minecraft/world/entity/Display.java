// Plain stand-in for Minecraft's net.minecraft.world.entity.Display.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    // The display settings (billboard, transformation, text...) as last loaded; saved back unchanged.
    protected CompoundTag f_268622_ = new CompoundTag();

    protected Display(EntityType<?> type, Level level) { super(type, level); }

    @Override protected void m_8097_() {}
    @Override
    protected void m_7378_(CompoundTag tag) {
        // Stores the tag minus Entity's own keys rather than parsing each display setting as
        // Minecraft does.
        CompoundTag copy = tag.m_6426_();
        for (String k : new String[]{"Pos", "Motion", "Rotation", "FallDistance", "UUID", "Tags", "ForgeData", "CustomName",
                "CustomNameVisible", "NoGravity", "Invulnerable", "Silent", "id"}) copy.m_128473_(k);
        f_268622_ = copy;
    }
    @Override
    protected void m_7380_(CompoundTag tag) { tag.m_128391_(f_268622_); }

    public static class TextDisplay extends Display {
        public TextDisplay(EntityType<?> type, Level level) { super(type, level); }
    }
}
