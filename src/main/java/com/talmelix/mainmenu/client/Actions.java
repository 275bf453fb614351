/*
 * Turns menu action strings into client actions. run trims the text, matches prefixes and keywords
 * without regard to case, and dispatches to a server connection, a URL opening or a screen change.
 * connect also records the server name through LastServer before opening the connection screen.
 */
package com.talmelix.mainmenu.client;

import com.talmelix.mainmenu.MainMenuMod;
import com.talmelix.mainmenu.client.gui.ChangelogScreen;
import com.talmelix.mainmenu.client.gui.ServerTransition;
import com.talmelix.mainmenu.client.gui.SettingsScreen;
import com.talmelix.mainmenu.config.MenuConfig;
import com.talmelix.mainmenu.data.RemoteMenu;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

/**
 * Actions déclenchées par les widgets du menu : "server:IP", "url:…", "http(s)://…",
 * "singleplayer", "multiplayer", "options", "changelog", "quit".
 */
public final class Actions {
    private Actions() {}

    /**
     * Prefixes are matched on the lower-cased copy, but the payload is cut from the trimmed
     * original, so an IP or URL keeps its case. For example, " Server: Host " gives the ip "Host".
     * Null or blank actions do nothing.
     */
    public static void run(Screen parent, String action) {
        if (action == null || action.isBlank()) return;
        Minecraft mc = Minecraft.m_91087_();
        String a = action.trim();
        String al = a.toLowerCase();
        if (al.startsWith("server:")) {
            String name = MenuConfig.get(MenuConfig.WINDOW_TITLE);
            String ip = a.substring(7).trim();
            // Nom du bouton, pour l'afficher dans l'écran de connexion.
            String shown = RemoteMenu.menu().shortcuts.stream()
                    .filter(s -> a.equalsIgnoreCase(s.action == null ? "" : s.action.trim()))
                    .map(s -> s.title).findFirst().orElse("");
            // Écran de chargement pour la connexion au serveur.
            ServerTransition.begin(shown.isBlank() ? name : shown);
            // The saved name is the configured window title, or the raw IP when that title is
            // blank.
            connect(parent, name.isBlank() ? ip : name, ip);
        } else if (al.startsWith("url:")) {
            openUrl(a.substring(4).trim());
        } else if (al.startsWith("http://") || al.startsWith("https://")) {
            openUrl(a);
        } else {
            switch (al) {
                case "multiplayer" -> mc.m_91152_(new JoinMultiplayerScreen(parent));
                case "singleplayer" -> mc.m_91152_(new SelectWorldScreen(parent));
                case "options" -> mc.m_91152_(new SettingsScreen());
                case "changelog" -> mc.m_91152_(new ChangelogScreen(parent));
                case "quit" -> mc.m_91395_();
                default -> MainMenuMod.LOGGER.warn("Action inconnue: {}", action);
            }
        }
    }

    /**
     * A blank address does nothing, not even the save. Otherwise the name is saved before the
     * connection screen opens, so it is recorded even if the connection later fails.
     */
    public static void connect(Screen parent, String name, String ip) {
        if (ip == null || ip.isBlank()) return;
        LastServer.save(name);
        ServerData data = new ServerData(name, ip, false);
        ConnectScreen.m_278792_(parent, Minecraft.m_91087_(),
                ServerAddress.m_171864_(ip), data, false);
    }

    public static void openUrl(String url) {
        if (url == null || url.isBlank()) return;
        Util.m_137581_().m_137646_(url);
    }
}
