// Plain stand-in for Minecraft's net.minecraft.client.resources.language.LanguageInfo.
package net.minecraft.client.resources.language;

import net.minecraft.network.chat.Component;

public record LanguageInfo(String region, String name, boolean bidirectional) {
    public Component m_264517_() { return Component.m_237113_(name + " (" + region + ")"); }
}
