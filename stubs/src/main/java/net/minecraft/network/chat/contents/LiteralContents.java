// Plain stand-in for Minecraft's net.minecraft.network.chat.contents.LiteralContents.
package net.minecraft.network.chat.contents;

import java.util.Optional;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public record LiteralContents(String text) implements ComponentContents {
    @Override public <T> Optional<T> m_213724_(FormattedText.ContentConsumer<T> c) { return c.m_130809_(text); }
    @Override public <T> Optional<T> m_213874_(FormattedText.StyledContentConsumer<T> c, Style s) { return c.m_7164_(s, text); }
    @Override public String toString() { return "literal{" + text + "}"; }
}
