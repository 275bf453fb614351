/*
 * Side navigation that slides in from the left edge, or stays fully shown when pinned. Each render
 * call advances the slide animation, rebuilds the icon list for the current in-game or menu state,
 * draws the icons and registers their hit boxes. click() then tests those boxes. Coordinates are
 * in the nav's own units, so the host divides by any extra scale it applies.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.client.Actions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/**
 * Barre de navigation latérale : se déroule depuis la gauche au survol du bord de l'écran,
 * ou reste affichée si elle est "pinnée".
 * Icônes : accueil/cosmétiques/discord/paramètres/quitter (ou retour au jeu)/logo.
 */
public final class NavOverlay {

    public static final float W = 70f;
    private static final int BG = 0xF2121116;
    private static final int ICON = 0xFFBDBDC3;
    private static final int WHITE = 0xFFFFFFFF;

    private final Screen owner; // l'écran hôte (utilisé pour quitter)
    private final boolean pinned;
    private final String activeIcon; // icône de l'onglet courant, mise en évidence

    /**
     * Moves 30% of the remaining distance toward 0 or 1 on each render call. Values above 0.5
     * count as open for clicks.
     */
    private float anim;          // 0 replié .. 1 déroulé
    /**
     * Set at construction, not each time the panel opens, so the click guard only covers the first
     * 400 ms of the object's life.
     */
    private final long openedAt = System.currentTimeMillis();
    private record Hotspot(float x, float y, float w, float h, Runnable action) {}
    private record Item(String icon, String label, Runnable action) {}
    private final List<Hotspot> hotspots = new ArrayList<>();

    /** @param activeIcon icône à mettre en évidence (null = aucune). */
    public NavOverlay(Screen owner, String activeIcon) {
        this(owner, activeIcon, false);
    }

    public NavOverlay(Screen owner, String activeIcon, boolean pinned) {
        this.owner = owner;
        this.activeIcon = activeIcon;
        this.pinned = pinned;
        // Pinned navs start fully shown, with no slide-in.
        this.anim = pinned ? 1f : 0f;
    }

    public boolean isOpen() { return anim > 0.5f; }

    /**
     * Dessine la nav ; en jeu, l'accueil mène au menu du jeu et le dernier bouton ramène au jeu.
     */
    public void render(GuiGraphics g, float vh, float mouseX, float mouseY) {
        hotspots.clear();
        // Opens when the mouse reaches the 6-unit edge strip. Once past 0.3 it stays open while
        // the mouse is within W+8, which keeps it from flickering as the mouse moves across the
        // panel.
        boolean trigger = pinned || mouseX <= 6 || (anim > 0.3f && mouseX < W + 8);
        // Example from closed: 0 → 0.3 → 0.51 → 0.657. Closing decays the same way until it falls
        // under 0.02.
        anim += ((trigger ? 1f : 0f) - anim) * 0.3f;
        // Hotspots have already been cleared, so a hidden nav leaves nothing to click.
        if (anim < 0.02f) return;

        float w = W;
        // Example: anim 0.5 eases to 0.875, so x = −70 × 0.125 = −8.75.
        float x = -w * (1f - ease(anim)); // se glisse depuis la gauche au déroulement
        if (!pinned) Ui.gradient(g, x + w, 0, x + w + 24, vh, 0x60000000, 0x00000000, 0x00000000, 0x60000000);
        Ui.rect(g, x, 0, x + w, vh, pinned ? 0xFF121116 : BG);
        Ui.rect(g, x + w - 1, 0, x + w, vh, 0xFF26252B);

        float cx = x + w / 2f;
        Ui.image(g, Ui.tex("logo"), cx - 18, 16, 36, 36, WHITE);
        Ui.rect(g, cx - 14, 66, cx + 14, 67.5f, 0xFF3A3940);

        // In-game → écran de pause personnalisé (WfcPauseScreen). Hors-jeu → écran d'accueil.
        boolean inGame = net.minecraft.client.Minecraft.m_91087_().f_91073_ != null;
        // Rebuilt on every render call, so the labels and actions follow whether a world is loaded
        // at that moment.
        List<Item> top = List.of(
                new Item("home", inGame ? "Menu du jeu" : "Accueil",
                        () -> net.minecraft.client.Minecraft.m_91087_().m_91152_(
                                inGame ? new WfcPauseScreen() : new MainMenuScreen())),
                new Item("hanger", "Cosmétiques", () -> net.minecraft.client.Minecraft.m_91087_().m_91152_(new WardrobeScreen()))
        );
        List<Item> bottom = List.of(
                new Item("discord", "Discord", () -> Actions.openUrl(com.talmelix.mainmenu.data.RemoteMenu.menu().links.discord)),
                new Item("gear", "Paramètres", () -> net.minecraft.client.Minecraft.m_91087_().m_91152_(new SettingsScreen())),
                inGame
                        // En jeu : ferme l'écran pour revenir au jeu.
                        ? new Item("play", "Retour au jeu", () -> net.minecraft.client.Minecraft.m_91087_().m_91152_(null))
                        // Hors-partie : action "quit".
                        : new Item("power", "Quitter le jeu", () -> Actions.run(owner, "quit"))
        );

        String tip = null; float tipY = 0;
        for (int i = 0; i < top.size(); i++) {
            float y = 96 + i * 46;
            if (icon(g, top.get(i), cx, y, mouseX, mouseY)) { tip = top.get(i).label(); tipY = y; }
        }
        for (int i = 0; i < bottom.size(); i++) {
            // Stacked upward from vh − 44 in steps of 46. With three items they sit at vh − 136,
            // vh − 90 and vh − 44.
            float y = vh - 44 - (bottom.size() - 1 - i) * 46;
            if (icon(g, bottom.get(i), cx, y, mouseX, mouseY)) { tip = bottom.get(i).label(); tipY = y; }
        }
        // If several icons were hovered, the last one drawn supplies the tip. The tip appears only
        // once the panel is almost fully out.
        if (tip != null && anim > 0.9f) { // infobulle à côté de l'icône survolée
            float tw = Ui.width(tip, 13, true) + 20;
            float th = 28;                        // hauteur fixe → centré sur l'icône
            float tx = x + w + 8;
            Ui.roundRect(g, tx, tipY - th / 2f, tw, th, 5, 0xF0000000);
            Ui.textMid(g, tip, tx + 10, tipY, 13, WHITE, true);
        }
    }

    private boolean icon(GuiGraphics g, Item it, float cx, float cy, float mx, float my) {
        float s = 40;
        boolean hov = Ui.in(mx, my, cx - s / 2, cy - s / 2, s, s);
        // A null activeIcon never equals a name, so no item is highlighted.
        boolean active = it.icon().equals(activeIcon); // onglet courant
        if (active || hov) Ui.roundRect(g, cx - s / 2, cy - s / 2, s, s, 8, active ? 0xFF2A2931 : 0xFF1F1E25);
        if (active) Ui.rect(g, cx - 35, cy - 12, cx - 35 + 3, cy + 12, WHITE); // marqueur gauche
        Ui.image(g, Ui.tex(it.icon()), cx - 10, cy - 10, 20, 20, (active || hov) ? WHITE : ICON);
        // Registered whether or not the icon is hovered, so every visible icon is clickable.
        hotspots.add(new Hotspot(cx - s / 2, cy - s / 2, s, s, it.action()));
        return hov;
    }

    public boolean click(double sx, double sy) {
        // A click on a mostly hidden panel passes through to the host. During the 400 ms guard,
        // clicks inside the W-wide strip are consumed without running any action.
        if (!isOpen()) return false;
        // Juste après la création, les clics dans le panneau sont absorbés sans déclencher d'action.
        if (System.currentTimeMillis() - openedAt < 400L) return sx < W;
        for (Hotspot h : hotspots) {
            if (Ui.in(sx, sy, h.x(), h.y(), h.w(), h.h())) { MenuFrameScreen.playClick(); h.action().run(); return true; }
        }
        // Consumes clicks on empty parts of the panel so they never reach targets beneath it.
        return sx < W; // clic dans le panneau → géré
    }

    /**
     * Cubic ease-out: f(0) = 0 and f(1) = 1, and it moves fastest at the start.
     */
    private static float ease(float t) { return 1f - (1f - t) * (1f - t) * (1f - t); }
}
