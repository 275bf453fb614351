// Plain stand-in for Minecraft's net.minecraft.network.chat.FormattedText.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    <T> Optional<T> m_5651_(ContentConsumer<T> consumer);
    <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style);

    default String getString() {
        StringBuilder b = new StringBuilder();
        m_5651_(t -> { b.append(t); return Optional.empty(); });
        return b.toString();
    }

    static FormattedText m_130775_(String text) { return m_130762_(text, Style.f_131099_); }

    static FormattedText m_130762_(String text, Style style) {
        return new FormattedText() {
            public <T> Optional<T> m_5651_(ContentConsumer<T> c) { return c.m_130809_(text); }
            public <T> Optional<T> m_7451_(StyledContentConsumer<T> c, Style s) { return c.m_7164_(style.m_131146_(s), text); }
        };
    }

    interface ContentConsumer<T> { Optional<T> m_130809_(String text); }
    interface StyledContentConsumer<T> { Optional<T> m_7164_(Style style, String text); }
}
