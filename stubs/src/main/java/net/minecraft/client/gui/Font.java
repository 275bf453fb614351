// Plain stand-in for Minecraft's net.minecraft.client.gui.Font.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

// Every visible character is CHAR_WIDTH pixels wide; formatting codes (section sign + char) take none.
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;

    public static String plain(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\u00a7') i++;
            else b.append(c);
        }
        return b.toString();
    }

    public static String text(FormattedCharSequence seq) {
        StringBuilder b = new StringBuilder();
        seq.m_13731_((index, style, cp) -> { b.appendCodePoint(cp); return true; });
        return b.toString();
    }

    public int m_92895_(String s) {
        String p = s == null ? "" : plain(s);
        return p.codePointCount(0, p.length()) * CHAR_WIDTH;
    }
    public int m_92852_(FormattedText t) { return m_92895_(t.getString()); }
    public int m_92724_(FormattedCharSequence seq) { return m_92895_(text(seq)); }

    public String m_92834_(String s, int width) {
        StringBuilder b = new StringBuilder();
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int cw = c == '\u00a7' || (i > 0 && s.charAt(i - 1) == '\u00a7') ? 0 : CHAR_WIDTH;
            if (w + cw > width) break;
            w += cw;
            b.append(c);
        }
        return b.toString();
    }

    public List<String> splitLines(String s, int width) {
        List<String> out = new ArrayList<>();
        for (String para : s.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String next = line.length() == 0 ? word : line + " " + word;
                if (m_92895_(next) <= width || line.length() == 0) { line.setLength(0); line.append(next); }
                else { out.add(line.toString()); line.setLength(0); line.append(word); }
                while (m_92895_(line.toString()) > width && line.length() > 1) {
                    String head = m_92834_(line.toString(), width);
                    if (head.isEmpty()) head = line.substring(0, 1);
                    out.add(head);
                    line.delete(0, head.length());
                }
            }
            out.add(line.toString());
        }
        return out;
    }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int width) {
        List<FormattedCharSequence> out = new ArrayList<>();
        // Every line gets the empty style, so colours and formatting in the source text are lost;
        // Minecraft's Font keeps each part's style when it splits.
        for (String l : splitLines(text.getString(), width)) out.add(FormattedCharSequence.m_13714_(l, Style.f_131099_));
        return out;
    }

    /** Text drawn in the world (with a pose matrix) during the current frame's world pass. */
    public final List<String> world = new ArrayList<>();

    /**
     * Renders nothing and ignores colour, pose, buffers, display mode, background and light,
     * unlike Minecraft's Font, which writes glyphs into the buffers; only the plain string is
     * recorded in world.
     */
    public int m_272077_(net.minecraft.network.chat.Component c, float x, float y, int color, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        world.add(c.getString());
        return (int) x + m_92852_(c) + (shadow ? 1 : 0);
    }

    public int m_272191_(FormattedCharSequence seq, float x, float y, int color, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        StringBuilder sb = new StringBuilder();
        seq.m_13731_((i, st, cp) -> { sb.appendCodePoint(cp); return true; });
        world.add(sb.toString());
        return (int) x + m_92724_(seq) + (shadow ? 1 : 0);
    }

    /**
     * Draws no outline; like the other world-text calls, this only records the text.
     */
    public void m_168645_(FormattedCharSequence seq, float x, float y, int color, int outline, Matrix4f pose,
                          MultiBufferSource buffers, int light) {
        StringBuilder sb = new StringBuilder();
        seq.m_13731_((i, st, cp) -> { sb.appendCodePoint(cp); return true; });
        world.add(sb.toString());
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}
