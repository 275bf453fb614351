/*
 * Plain data classes that Gson fills from menu.json and from the player and faction endpoints.
 * Every field has an initializer. Gson keeps those values for keys missing from the JSON, because
 * each class has a no-argument constructor, declared or implicit. Nested static classes mirror the
 * nested JSON objects. A list or object present in the JSON replaces the default as a whole.
 */
package com.talmelix.mainmenu.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Menu content, as served by the Discord bot (menu.json).
 * Every field has a default value: when the bot is unreachable and no cache
 * is available, the menu still opens with these defaults.
 */
public class MenuData {

    public News news = new News();
    /**
     * Three default tiles with empty actions; a "shortcuts" array in the JSON replaces all three
     * rather than merging.
     */
    public java.util.List<Shortcut> shortcuts =
            new ArrayList<>(List.of(
                    new Shortcut("THE HUB", "SERVER ACCESS\nMEETING POINT", ""),
                    new Shortcut("TUTORIAL", "DISCOVER THE BASICS\nOF THE SERVER", ""),
                    new Shortcut("ISLAND", "FREEBUILD\nCREATIVE MODE", "")));
    public Discover discover = new Discover();
    public Play play = new Play();
    public String serversTitle = "SERVERS - FR";
    /** Les 9 serveurs par défaut. */
    public List<Server> servers = new ArrayList<>(List.of(
            new Server("Ruby", "#D6263A", ""),
            new Server("Jade", "#10B07A", ""),
            new Server("Mocha", "#7B3A21", ""),
            new Server("Blue", "#3940C4", ""),
            new Server("White", "#C9C9CC", ""),
            new Server("Black", "#18171C", ""),
            new Server("Cyan", "#5BAEE2", ""),
            new Server("Lime", "#6BC24A", ""),
            new Server("Coral", "#EA5A66", "")));
    public Links links = new Links();
    public Changelog changelog = new Changelog();

    /** Endpoint GET → PlayerInfo ; {name} = pseudo. */
    public String playerApi = "player/{name}";
    /** Endpoint GET → FactionBank ; {name} = pseudo. */
    public String factionApi = "https://shop.example/api/faction.php?player={name}";

    /** "default" or "christmas". */
    public String theme = "default";
    /**
     * Defaults to false when the JSON has no "showServers" key.
     */
    public boolean showServers = false;

    /**
     * Comparison ignores case, so "Christmas" also matches; a null theme returns false instead of
     * throwing.
     */
    public boolean christmas() {
        return "christmas".equalsIgnoreCase(theme);
    }

    /**
     * News image with its link and fit mode (default "cover").
     */
    public static class News {
        public String image = "";
        public String link = "";
        public String fit = "cover";
    }

    /** Shortcut tile: title, subtitle and action. */
    public static class Shortcut {
        public String title = "";
        public String subtitle = "";
        public String action = "";

        /**
         * Needed so Gson calls this constructor and the empty-string defaults survive for missing
         * keys.
         */
        public Shortcut() {}

        public Shortcut(String title, String subtitle, String action) {
            this.title = title;
            this.subtitle = subtitle;
            this.action = action;
        }
    }

    /** PLAY button. */
    public static class Play {
        public String title = "JOUER";
        public String subtitle = "Rejoindre le serveur";
        public String action = "";
    }

    /** Discover panel. */
    public static class Discover {
        public String image = "";
        public String title = "Pack Primordial";
        public String description = "Monture Lion, Loup, Aigle, + 3 Skins\nprimordiaux";
        public String button = "Découvrir";
        public String action = "";
    }

    /** A server button. */
    public static class Server {
        public String name = "";
        /** Couleur hexadécimale (#RRGGBB). */
        public String color = "#FFFFFF";
        /** Adresse (multijoueur). */
        public String ip = "";

        /**
         * Same role as in Shortcut: lets Gson keep the white default color for entries without
         * "color".
         */
        public Server() {}

        public Server(String name, String color, String ip) {
            this.name = name;
            this.color = color;
            this.ip = ip;
        }

        /** Couleur en ARGB opaque ; blanc si la valeur est invalide. */
        public int argb() {
            try {
                String c = color.startsWith("#") ? color.substring(1) : color;
                return 0xFF000000 | Integer.parseInt(c, 16);
            } catch (Exception ignored) {
                return 0xFFFFFFFF;
            }
        }
    }

    /** Liens externes. */
    public static class Links {
        public String wiki = "";
        public String website = "";
        public String discord = "https://discord.gg/EXAMPLE";
        public String support = "";
    }

    /** Changelog title, action and lines. */
    public static class Changelog {
        public String title = "CHANGELOGS";
        public String action = "";
        /**
         * A JSON "lines" array replaces this single placeholder line.
         */
        public List<String> lines = new ArrayList<>(List.of("Aucun changelog pour le moment."));
    }

    /**
     * Banque de la faction du joueur. {@code faction} vide = le joueur n'est
     * dans aucune faction.
     */
    public static class FactionBank {
        /**
         * Defaults to an empty name, so a missing or empty reply means "no faction".
         */
        public String faction = "";
        /**
         * Level starts at 1 while members and bank start at 0.
         */
        public int level = 1;
        public int members = 0;
        public long bank = 0;
        public List<Long> history = new ArrayList<>();
    }

    /**
     * Infos du joueur du client ({@link RemoteMenu#player()}).
     */
    public static class PlayerInfo {
        public String server = "";
        /**
         * Stays 0 with an empty history when the endpoint sends neither key.
         */
        public double weekRevenue = 0;
        public List<Double> history = new ArrayList<>();
        public List<String> unlocked = new ArrayList<>();
        /** slotId → id de l'objet porté. */
        public Map<String, String> equipped = new HashMap<>();
    }
}
