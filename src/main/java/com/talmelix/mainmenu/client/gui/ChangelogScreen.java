/*
 * Full-screen changelog page laid out in a virtual space about 1005 units high. Each frame it
 * computes a scale, draws the back button and the title, breaks the remote changelog into headings
 * and wrapped text lines, and draws them clipped inside a scrollable box. The mouse wheel only
 * moves scroll, and the value is clamped on the next render. The click handler reuses the scale
 * saved by the last render to hit-test the back button, which returns to the parent screen just as
 * Escape does.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.data.MenuData;
import com.talmelix.mainmenu.data.RemoteMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Page des changelogs. */
public class ChangelogScreen extends Screen {
    private static final float DESIGN_W = 1920f, DESIGN_H = 1005f;
    private static final float BOX_W = 1000f;

    private final Screen parent;
    private float scale = 1.0f, scroll, maxScroll;

    public ChangelogScreen(Screen parent) {
        super(Component.m_237113_("Changelogs"));
        this.parent = parent;
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        // The scale is the smaller of height/1005 and width/1100. A 1280×720 window gives
        // min(0.716, 1.164) = 0.716, so the virtual width is about 1787.
        this.scale = Math.min((float) this.f_96544_ / DESIGN_H, (float) this.f_96543_ / 1100f);
        float vw = this.f_96543_ / scale, vh = this.f_96544_ / scale;
        float mxs = mx / scale, mys = my / scale;
        MenuData menu = RemoteMenu.menu();

        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1.0f);
        Ui.rect(g, 0, 0, vw, vh, 0xFF0E0D12);

        float x = (vw - BOX_W) / 2f, top = 70f;
        boolean backHov = Ui.in(mxs, mys, x, top, 44, 44);
        Ui.roundRect(g, x, top, 44, 44, 6, backHov ? 0xFF33323A : 0xFF1C1B21);
        Ui.image(g, Ui.tex("back"), x + 12, top + 12, 20, 20, 0xFFFFFFFF);
        Ui.image(g, Ui.tex("code"), x + 64, top + 2, 40, 40, 0xFFFFFFFF);
        Ui.textMid(g, menu.changelog.title, x + 118, top + 22, 32, 0xFFFFFFFF, true);

        float boxY = top + 74, boxH = vh - boxY - 50;
        Ui.rect(g, x, boxY, x + BOX_W, boxY + boxH, 0xFF1C1B21);
        Ui.border(g, x, boxY, BOX_W, boxH, 1.5f, 0xFF393840);

        List<String[]> lines = layout(menu.changelog.lines, BOX_W - 80);
        float lineH = 30f;
        float contentH = 0;
        // Each heading adds 22 units on top of the 30 unit line height: 14 before it and 8 after
        // it.
        for (String[] l : lines) contentH += l[0].equals("h") ? lineH + 22 : lineH;
        // The visible area is the box height minus 60 units of padding; any content beyond it
        // becomes scroll range.
        maxScroll = Math.max(0, contentH - (boxH - 60));
        scroll = Math.max(0, Math.min(scroll, maxScroll));

        // The scissor takes real screen pixels, so the virtual box edges are multiplied by scale.
        g.m_280588_((int) (x * scale), (int) ((boxY + 2) * scale),
                (int) ((x + BOX_W) * scale), (int) ((boxY + boxH - 2) * scale));
        float y = boxY + 36 - scroll;
        for (String[] l : lines) {
            if (l[0].equals("h")) {
                y += 14;
                Ui.text(g, l[1], x + 40, y, 26, 0xFFFFFFFF, true);
                y += 8;
            } else {
                Ui.text(g, l[1], x + 40, y, 19, 0xFFD6D6DA, false);
            }
            y += lineH;
        }
        g.m_280618_();
        g.m_280168_().m_85849_();
    }

    /** Découpe les lignes du changelog (# titre, retour à la ligne automatique). */
    private static List<String[]> layout(List<String> raw, float maxW) {
        List<String[]> out = new ArrayList<>();
        for (String line : raw) {
            if (line.startsWith("#")) {
                // A heading keeps no leading # marks or spaces, so "## Fixes" becomes "Fixes".
                // Headings are never wrapped.
                out.add(new String[]{"h", line.replaceFirst("^#+\\s*", "")});
                continue;
            }
            StringBuilder cur = new StringBuilder();
            // Greedy wrap at text size 19: a word that would overflow starts a new line indented
            // by three spaces. A single word wider than the box stays whole, because the line is
            // only split when it already holds text.
            for (String word : line.split(" ")) {
                String next = cur.isEmpty() ? word : cur + " " + word;
                if (Ui.width(next, 19, false) > maxW && !cur.isEmpty()) {
                    out.add(new String[]{"t", cur.toString()});
                    cur = new StringBuilder("   " + word);
                } else {
                    cur = new StringBuilder(next);
                }
            }
            // An empty source line still yields one empty text entry, which acts as a blank line.
            out.add(new String[]{"t", cur.toString()});
        }
        return out;
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // One wheel notch moves 40 virtual units. Overscroll is allowed here and corrected by the
        // clamp in render.
        scroll -= (float) delta * 40;
        return true;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        float vw = this.f_96543_ / scale;
        float x = (vw - BOX_W) / 2f;
        // The hit-test divides by the scale from the last render, which starts at 1.0 before the
        // first frame.
        if (button == 0 && Ui.in(mx / scale, my / scale, x, 70, 44, 44)) {
            m_7379_();
            return true;
        }
        return super.m_6375_(mx, my, button);
    }
}
