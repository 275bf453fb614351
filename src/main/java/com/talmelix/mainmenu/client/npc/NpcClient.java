/*
 * Turns an action string sent by NPCs into a client-side effect: opening the server map,
 * optionally focused on the text after "map:", the wardrobe, the trade picker, setting the jar HUD
 * from "jars:<int>", or starting a server transition behind a waiting screen. Strings that match
 * no branch do nothing.
 */
package com.talmelix.mainmenu.client.npc;

import com.talmelix.mainmenu.client.donjon.JarHud;
import com.talmelix.mainmenu.client.gui.ServerMapScreen;
import com.talmelix.mainmenu.client.gui.ServerTransition;
import com.talmelix.mainmenu.client.gui.WardrobeScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.network.chat.Component;

/** Actions ouvertes par les PNJ : carte, garde-robe, écrans de donjon. */
public final class NpcClient {

    private NpcClient() {
    }

    public static void open(String what) {
        Minecraft mc = Minecraft.m_91087_();
        // Any string starting with "map" opens the map; only the "map:" form also passes a focus
        // target.
        if (what.startsWith("map")) {
            ServerMapScreen map = new ServerMapScreen(null);
            if (what.startsWith("map:")) map.focus(what.substring(4));
            mc.m_91152_(map);
        } else if (what.equals("cosmetics")) {
            mc.m_91152_(new WardrobeScreen());
        } else if (what.startsWith("jars:")) {
            // The suffix must be an integer, or parseInt throws NumberFormatException.
            JarHud.set(Integer.parseInt(what.substring(5)));
        } else if (what.startsWith("transition:")) {
            String name = what.substring("transition:".length());
            ServerTransition.begin(name);
            long until = System.currentTimeMillis() + 15_000; // fermeture automatique au bout de 15 s
            mc.m_91152_(new GenericDirtMessageScreen(
                    Component.m_237113_("Direction " + name)) {
                @Override
                public void m_86600_() {
                    // Checked every tick, so the waiting screen closes itself once 15 s have
                    // passed.
                    if (System.currentTimeMillis() > until) m_7379_();
                }

                @Override
                public boolean m_6913_() {
                    // Escape cannot dismiss the waiting screen, so it closes only when the timer
                    // runs out.
                    return false;
                }
            });
        } else if (what.equals("trade")) {
            mc.m_91152_(new TradePickScreen());
        }
    }
}
