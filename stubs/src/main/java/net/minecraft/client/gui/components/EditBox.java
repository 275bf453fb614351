// Plain stand-in for Minecraft's net.minecraft.client.gui.components.EditBox.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, cursorPos;
    private boolean bordered = true, isEditable = true;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    public void m_94153_(Predicate<String> filter) { this.filter = filter; }
    public String m_94155_() { return value; }
    public void m_94182_(boolean bordered) { this.bordered = bordered; }
    public void m_94186_(boolean editable) { this.isEditable = editable; }
    public void m_94202_(int color) { this.textColor = color; }
    public void m_257771_(Component hint) { this.hint = hint; }
    public void m_94196_(int pos) { cursorPos = Math.max(0, Math.min(value.length(), pos)); }

    public void m_94199_(int max) {
        maxLength = max;
        if (value.length() > max) { value = value.substring(0, max); changed(); }
    }

    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        changed();
    }

    public void m_94164_(String text) {
        StringBuilder ok = new StringBuilder();
        for (char c : text.toCharArray()) if (c >= ' ' && c != 127 && c != '\u00a7') ok.append(c);
        String ins = ok.substring(0, Math.min(ok.length(), Math.max(0, maxLength - value.length())));
        String next = value.substring(0, cursorPos) + ins + value.substring(cursorPos);
        if (!filter.test(next)) return;
        value = next;
        cursorPos += ins.length();
        changed();
    }

    private void delete(int from, int to) {
        if (from < 0 || to > value.length() || from >= to) return;
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) return;
        value = next;
        cursorPos = from;
        changed();
    }

    private void changed() { if (responder != null) responder.accept(value); }

    private boolean canConsumeInput() { return f_93624_ && m_93696_() && isEditable; }

    @Override
    public boolean m_5534_(char c, int mods) {
        if (!canConsumeInput()) return false;
        m_94164_(String.valueOf(c));
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (!canConsumeInput()) return false;
        // Handles only single-character Backspace and Delete, the arrows, Home and End;
        // Minecraft's EditBox also handles selection, Ctrl word moves, and copy, cut and paste.
        switch (key) {
            case 259 -> delete(cursorPos - 1, cursorPos);
            case 261 -> delete(cursorPos, cursorPos + 1);
            case 263 -> m_94196_(cursorPos - 1);
            case 262 -> m_94196_(cursorPos + 1);
            case 268 -> m_94196_(0);
            case 269 -> m_94196_(value.length());
            default -> { return false; }
        }
        return true;
    }

    @Override
    public void m_5716_(double x, double y) { cursorPos = value.length(); }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        if (bordered) g.m_280509_(x - 1, y - 1, x + m_5711_() + 1, y + m_93694_() + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int tx = bordered ? x + 4 : x, ty = bordered ? y + (m_93694_() - 8) / 2 : y;
        if (value.isEmpty() && hint != null && !m_93696_()) g.m_280614_(font, hint, tx, ty, 0x707070, true);
        else g.m_280056_(font, value, tx, ty, isEditable ? textColor : 0x707070, true);
    }
}
