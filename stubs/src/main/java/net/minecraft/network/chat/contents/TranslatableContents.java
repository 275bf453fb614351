// Plain stand-in for Minecraft's net.minecraft.network.chat.contents.TranslatableContents.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key, fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) { this.key = key; this.fallback = fallback; this.args = args; }

    public String m_237508_() { return key; }
    public String m_264577_() { return fallback; }
    public Object[] m_237523_() { return args; }

    /** The translated parts; without a translation the key is shown, followed by the arguments. */
    private List<FormattedText> parts() {
        Language lang = Language.m_128107_();
        List<FormattedText> out = new ArrayList<>();
        // Minecraft shows just the key here and uses it as the template, but this stub also
        // appends each argument after a space.
        if (!lang.m_6722_(key) && fallback == null) {
            out.add(FormattedText.m_130775_(key));
            for (Object a : args) { out.add(FormattedText.m_130775_(" ")); out.add(arg(a)); }
            return out;
        }
        String text = lang.m_118919_(key, fallback != null ? fallback : key);
        Matcher m = FORMAT.matcher(text);
        int pos = 0, next = 0;
        while (m.find()) {
            if (m.start() > pos) out.add(FormattedText.m_130775_(text.substring(pos, m.start())));
            pos = m.end();
            if ("%".equals(m.group(2))) { out.add(FormattedText.m_130775_("%")); continue; }
            // Here any letter or a trailing % takes an argument, and a bad index stays as literal
            // text. Minecraft allows only %s and %%, and in any other case it shows the whole text
            // raw.
            int idx = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            out.add(idx >= 0 && idx < args.length ? arg(args[idx]) : FormattedText.m_130775_(m.group()));
        }
        if (pos < text.length()) out.add(FormattedText.m_130775_(text.substring(pos)));
        return out;
    }

    private static FormattedText arg(Object a) { return a instanceof Component c ? c : FormattedText.m_130775_(String.valueOf(a)); }

    @Override public <T> Optional<T> m_213724_(FormattedText.ContentConsumer<T> c) {
        for (FormattedText p : parts()) { Optional<T> r = p.m_5651_(c); if (r.isPresent()) return r; }
        return Optional.empty();
    }

    @Override public <T> Optional<T> m_213874_(FormattedText.StyledContentConsumer<T> c, Style s) {
        for (FormattedText p : parts()) { Optional<T> r = p.m_7451_(c, s); if (r.isPresent()) return r; }
        return Optional.empty();
    }

    @Override public boolean equals(Object o) { return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args); }
    @Override public int hashCode() { return key.hashCode() * 31 + Arrays.hashCode(args); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
