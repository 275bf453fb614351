// Plain stand-in for Minecraft's net.minecraft.util.StringDecomposer.
package net.minecraft.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;

public class StringDecomposer {
    /** Feeds the text's code points to the sink, turning section-sign codes into style changes. */
    public static boolean m_14346_(String text, Style base, FormattedCharSink sink) {
        Style style = base;
        for (int i = 0; i < text.length(); ) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                if (i + 1 >= text.length()) break;
                ChatFormatting f = ChatFormatting.m_126645_(text.charAt(i + 1));
                if (f != null) style = f == ChatFormatting.RESET ? base : !f.m_126664_() ? style.m_131157_(f)
                        : style.m_131140_(f).m_131136_(false).m_131155_(false).m_131162_(false).m_178522_(false).m_178524_(false);
                i += 2;
                continue;
            }
            // An unpaired surrogate reaches the sink unchanged here; Minecraft's version sends
            // U+FFFD instead.
            int cp = text.codePointAt(i);
            if (!sink.m_6411_(i, style, cp)) return false;
            i += Character.charCount(cp);
        }
        return true;
    }
}
