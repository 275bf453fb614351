/*
 * Draws the in-game pause menu: a left column with logo, title, player head and name and a row of
 * icon buttons, plus a resume button over the dimmed world on the right. m_7856_ builds the icon
 * actions and computes every size from the screen dimensions, clamping each one. m_88315_ and
 * m_6375_ read those same fields, so the drawn areas and the hit areas stay in sync after a
 * resize. Icons open the map, cosmetics or settings screens or disconnect to the main menu.
 */
package com.talmelix.mainmenu.client.gui;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Menu pause in-game :
 * <ul>
 *   <li><b>Gauche</b> : panneau sur toute la hauteur avec logo, "World For Craft", tête et nom
 *       du joueur, puis les icônes (carte, cosmétiques, réglages, déconnexion).</li>
 *   <li><b>Droite</b> : la vue du monde reste visible sous un léger dégradé sombre ; le bouton
 *       reprendre est en bas à droite.</li>
 * </ul>
 */
public class WfcPauseScreen extends Screen {

    private static final int LEFT_BG = 0xF20E0E12;   // fond sombre translucide du panneau
    private static final int BLUE = 0xFF4A55E0;
    private static final int BLUE_DARK = 0xFF262E96;
    private static final int BLUE_TEXT = 0xFF6F79F0;
    private static final int TEXT = 0xFFFFFFFF;

    /**
     * Texture name passed to Ui.tex, tooltip text, and the click action.
     */
    private record Icon(String tex, String tip, Runnable action) {}

    private List<Icon> icons;

    // géométrie du panneau de gauche, du bouton reprendre et des icônes (selon la taille de l'écran)
    private float lw, ps, pbx, pby, is, gap, iconsX, iconsY;

    public WfcPauseScreen() {
        super(Component.m_237115_("menu.game"));
    }

    @Override
    protected void m_7856_() {
        var mc = Minecraft.m_91087_();
        icons = List.of(
                new Icon("globe", "Carte", () -> mc.m_91152_(new ServerMapScreen(this))),
                new Icon("hanger", "Cosmétiques", () -> mc.m_91152_(new WardrobeScreen())),
                new Icon("gear", "Réglages", () -> mc.m_91152_(new SettingsScreen())),
                new Icon("power", "Se déconnecter", this::disconnect)
        );
        // dimensions bornées, proportionnelles à la taille de l'écran
        lw = Math.max(150f, Math.min(260f, this.f_96543_ * 0.30f));
        // Example on a 640×360 screen: lw = min(260, 192) = 192, ps = 36, so the resume square
        // sits at (588, 308), 16 pixels from the bottom-right corner.
        ps = Math.max(26f, Math.min(40f, this.f_96544_ * 0.10f));
        pbx = this.f_96543_ - ps - 16f;
        pby = this.f_96544_ - ps - 16f;
        is = Math.max(12f, Math.min(18f, this.f_96544_ * 0.05f));
        // With is = 18, the gap is 23.4 and four icons span 4·18 + 3·23.4 = 142.2. Centred in a
        // 192-wide panel, they start at 24.9.
        gap = is * 1.3f;
        float total = icons.size() * is + (icons.size() - 1) * gap;
        iconsX = lw / 2f - total / 2f;
        // The icon row sits 8% of the height above the bottom edge: 360 − 18 − 28.8 = 313.2.
        iconsY = this.f_96544_ - is - this.f_96544_ * 0.08f;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        var mc = Minecraft.m_91087_();

        // droite : léger dégradé sombre sur la vue du monde
        Ui.gradient(g, lw, 0, this.f_96543_, this.f_96544_,
                0x33000000, 0x11000000, 0x44000000, 0x66000000);

        // gauche : panneau + liseré à la séparation
        Ui.rect(g, 0, 0, lw, this.f_96544_, LEFT_BG);
        // A 1-pixel separator just right of the panel.
        Ui.rect(g, lw, 0, lw + 1, this.f_96544_, 0xFF1E1F27);

        float cx = lw / 2f;

        // ---- logo + titre (échelle pixel entière, centrés) ----
        float logo = Math.max(30f, Math.min(56f, this.f_96544_ * 0.14f));
        float logoY = this.f_96544_ * 0.10f;
        Ui.image(g, Ui.tex("logo"), cx - logo / 2f, logoY, logo, logo, TEXT);

        // Returns 2 only when the height is at least 300 and lw at least 190. Because lw is 30% of
        // the width, the width must also be about 634 or more.
        int scale = textScale();
        Component title = Component.m_237113_("World ").m_130940_(ChatFormatting.BOLD)
                .m_7220_(Component.m_237113_("For").m_130938_(st -> st.m_178520_(0x6F79F0)))
                .m_7220_(Component.m_237113_(" Craft"));
        // The text width is multiplied by the scale before halving, so the title stays centred on
        // cx at either scale.
        pixelText(g, title, cx - this.f_96547_.m_92852_(title) * scale / 2f, logoY + logo + 10f, scale);

        // ---- rangée du joueur : repères, tête et nom ; puis les icônes (blanches au survol) ----
        float rowY = this.f_96544_ * 0.52f;
        float head = Math.max(20f, Math.min(34f, this.f_96544_ * 0.09f));
        Ui.rect(g, 0, rowY - head / 2f - 3, 4, rowY + head / 2f + 3, BLUE);
        Ui.rect(g, lw - 4, rowY - head / 2f - 3, lw, rowY + head / 2f + 3, BLUE);
        float hx = lw * 0.18f;
        Ui.rect(g, hx - 2, rowY - head / 2f - 2, hx + head + 2, rowY + head / 2f + 2, BLUE);
        if (mc.f_91074_ != null) {
            PlayerFaceRenderer.m_280354_(g, mc.f_91074_.m_108560_(),
                    (int) hx, (int) (rowY - head / 2f), (int) head);
        }
        Component name = Component.m_237113_(mc.m_91094_().m_92546_()).m_130940_(ChatFormatting.BOLD);
        // The name's top is 4·scale above rowY, which keeps the 8-pixel text line centred on the
        // head row.
        pixelText(g, name, hx + head + 10f, rowY - 4 * scale, scale);

        String tip = null;
        float ix = iconsX;
        for (Icon ic : icons) {
            // The hover area adds 4 pixels on each side. The click loop uses the same margin and
            // the same step of is + gap.
            boolean hover = Ui.in(mouseX, mouseY, ix - 4, iconsY - 4, is + 8, is + 8);
            Ui.image(g, Ui.tex(ic.tex()), ix, iconsY, is, is, hover ? TEXT : BLUE_TEXT);
            if (hover) tip = ic.tip();
            ix += is + gap;
        }

        // bouton reprendre : ombre, carré bleu, icône play
        boolean playHover = Ui.in(mouseX, mouseY, pbx - 7, pby, ps + 7, ps + 7);
        // The shadow is offset 7 pixels left and down. The hover and click area covers both the
        // square and its shadow.
        Ui.rect(g, pbx - 7, pby + 7, pbx - 7 + ps, pby + 7 + ps, BLUE_DARK);
        Ui.rect(g, pbx, pby, pbx + ps, pby + ps, playHover ? BLUE_TEXT : BLUE);
        Ui.image(g, Ui.tex("play"), pbx + ps * 0.28f, pby + ps * 0.25f, ps * 0.5f, ps * 0.5f, 0xFF0B0C14);

        // The base render comes after the custom drawing and before the tooltips, so the tooltips
        // stay on top.
        super.m_88315_(g, mouseX, mouseY, partial);
        // An icon tooltip wins over the resume tooltip when both are hovered.
        if (tip != null) g.m_280557_(this.f_96547_, Component.m_237113_(tip), mouseX, mouseY);
        else if (playHover) g.m_280557_(this.f_96547_, Component.m_237113_("Reprendre le jeu"), mouseX, mouseY);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only left clicks reach the resume and icon tests.
        if (button != 0) return super.m_6375_(mx, my, button);
        if (Ui.in(mx, my, pbx - 7, pby, ps + 7, ps + 7)) {
            click();
            this.m_7379_(); // reprendre
            return true;
        }
        float ix = iconsX;
        for (Icon ic : icons) {
            if (Ui.in(mx, my, ix - 4, iconsY - 4, is + 8, is + 8)) {
                click();
                ic.action().run();
                return true;
            }
            ix += is + gap;
        }
        return super.m_6375_(mx, my, button);
    }

    /** Échelle pixel entière pour garder le texte net. */
    private int textScale() {
        return (this.f_96544_ >= 300 && lw >= 190) ? 2 : 1;
    }

    private void pixelText(GuiGraphics g, Component c, float x, float y, int scale) {
        g.m_280168_().m_85836_();
        // The position is rounded and the scale is whole, so glyphs land on whole pixels.
        g.m_280168_().m_252880_(Math.round(x), Math.round(y), 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280614_(this.f_96547_, c, 0, 0, TEXT, true);
        g.m_280168_().m_85849_();
    }

    private void disconnect() {
        var mc = Minecraft.m_91087_();
        // Read before the world disconnect. It chooses which clearing call follows: the saving
        // message screen for a local game, the call with no arguments otherwise.
        boolean local = mc.m_91090_();
        if (mc.f_91073_ != null) mc.f_91073_.m_7462_();
        if (local) mc.m_91320_(new GenericDirtMessageScreen(
                Component.m_237115_("menu.savingLevel")));
        else mc.m_91399_();
        mc.m_91152_(new MainMenuScreen());
    }

    private void click() {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1f));
    }

    @Override
    public boolean m_7043_() {
        // Reports true to the base Screen, which marks it as a pause screen.
        return true;
    }
}
