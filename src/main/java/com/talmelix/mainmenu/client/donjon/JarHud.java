/*
 * Draws a counter of broken jars, as an item icon plus a label, centred above the hotbar, and only
 * while the client world's dimension id is mainmenu:donjon. set() stores the count and the time it
 * changed; onHud() reads both after each GUI render and briefly enlarges and tints the badge after
 * every change.
 */
package com.talmelix.mainmenu.client.donjon;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.RenderGuiEvent;

/** HUD du donjon : compteur de jarres cassées au-dessus de la hotbar. */
public final class JarHud {
    /**
     * -1 means no count has been received yet, and onHud() draws nothing while the value is
     * negative.
     */
    private static int count = -1;
    private static long bumpAt;

    private JarHud() {}

    public static void set(int n) {
        count = n;
        bumpAt = System.currentTimeMillis();
    }

    public static void onHud(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.m_91087_();
        if (count < 0 || mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91066_.f_92062_) return;
        if (!mc.f_91073_.m_46472_().m_135782_().toString().equals("mainmenu:donjon")) return;

        GuiGraphics g = e.getGuiGraphics();
        // 0 and 1 both take the singular label, so 0 shows "0 cassée".
        String text = count + (count > 1 ? " cassées" : " cassée");
        // The 19 px are the 16 px icon plus a 3 px gap before the label.
        int w = 19 + mc.f_91062_.m_92895_(text);
        int x = (e.getWindow().m_85445_() - w) / 2;
        // The badge sits 32 + 19 px above the bottom edge, and 10 px higher again when m_7500_()
        // is false.
        int y = e.getWindow().m_85446_() - 32 - 19 - (mc.f_91074_.m_7500_() ? 0 : 10);
        // Le compteur grossit brièvement après chaque changement.
        float bump = Math.max(0, 1 - (System.currentTimeMillis() - bumpAt) / 300f);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 8, y + 8, 0);
        float k = 1 + bump * 0.35f;
        g.m_280168_().m_85841_(k, k, 1);
        g.m_280480_(new ItemStack(Items.f_271478_), -8, -8);
        g.m_280168_().m_85849_();
        g.m_280056_(mc.f_91062_, text, x + 19, y + 4, bump > 0 ? 0xFFFFE27A : 0xFFFFFFFF, true);
    }
}
