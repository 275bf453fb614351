/*
 * Declares the server-side settings in one Forge config spec. Bot and shop keys sit at the root.
 * Market, faction, hub and dungeon keys are nested under sections opened by push() and closed by
 * pop(). Numeric values go through defineInRange, so their bounds are part of the spec. Everything
 * is built once in the static block, and the fields are only holders to read later.
 */
package com.talmelix.mainmenu.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Configuration serveur : boutique, marché, factions, hub et donjons.
 */
public final class ServerConfig {
    /**
     * Built last in the static block, so it contains exactly the values defined before that call.
     */
    public static final ForgeConfigSpec SPEC;

    /** Adresse du bot Discord : c'est lui qui sait quels accessoires chaque joueur porte. */
    public static final ForgeConfigSpec.ConfigValue<String> BOT_URL;

    // ── Boutique web : livraison des achats ──
    /** Adresse de la boutique : les objets achetés sont récupérés ici et donnés en jeu. */
    public static final ForgeConfigSpec.ConfigValue<String> SHOP_URL;
    /** Même valeur que 'server_key' dans app/config.php de la boutique ;
     *  vide = livraison des achats désactivée. */
    public static final ForgeConfigSpec.ConfigValue<String> SHOP_KEY;

    /**
     * Stored as a long, unlike the other amounts. The bounds are 0 to 1,000,000,000 and the
     * default is 400, under the "marche" section.
     */
    public static final ForgeConfigSpec.LongValue START_MONEY;
    /**
     * Taxe du marché en pourcentage : prélevée sur l'argent reçu par le vendeur.
     */
    public static final ForgeConfigSpec.IntValue MARKET_TAX;
    /**
     * The minimum of 1 means a player can always have at least one listing; the default is 20 and
     * the maximum 500.
     */
    public static final ForgeConfigSpec.IntValue MARKET_MAX_LISTINGS;
    /**
     * Bounded from 1 to 200, with a default of 10 open buy requests per player.
     */
    public static final ForgeConfigSpec.IntValue MARKET_MAX_ORDERS;
    /**
     * Listing length in days, bounded from 1 to 365 with a default of 7.
     */
    public static final ForgeConfigSpec.IntValue MARKET_DAYS;
    /**
     * Active les factions (/f) : true seulement sur le serveur Faction.
     */
    public static final ForgeConfigSpec.BooleanValue FACTIONS;
    /** -64 = sauvetage désactivé ; sinon un joueur tombé sous cette hauteur est remis au spawn. */
    public static final ForgeConfigSpec.IntValue VOID_RESCUE_Y;
    /**
     * true sur le hub : pas de porte-monnaie, menu « Lier ton compte » à
     * l'arrivée, livre du menu des serveurs au milieu de la barre.
     */
    public static final ForgeConfigSpec.BooleanValue IS_HUB;
    /**
     * Sur le hub : vide l'inventaire à l'arrivée et donne le livre « Menu des
     * serveurs » au milieu de la barre. Faux sur le lobby « Nova Realm ».
     */
    public static final ForgeConfigSpec.BooleanValue HUB_BOOK;
    /**
     * Kit de départ : donné une seule fois aux nouveaux joueurs.
     * Pas sur un hub qui vide l'inventaire.
     */
    public static final ForgeConfigSpec.BooleanValue FIRST_KIT;

    // ── Serveur des donjons (tickets des groupes) ──
    /**
     * true sur le serveur où tournent les donjons : les groupes arrivent du
     * Lobby avec leur ticket et le donjon démarre tout de suite.
     */
    public static final ForgeConfigSpec.BooleanValue IS_DONJON;
    /**
     * Serveur des donjons où l'entrée envoie le groupe (nom défini dans
     * velocity.toml). Vide : le donjon se joue sur ce même serveur.
     */
    public static final ForgeConfigSpec.ConfigValue<String> DONJON_SERVER;
    /** Serveur où l'on revient à la fin d'un donjon. */
    public static final ForgeConfigSpec.ConfigValue<String> DONJON_BACK;
    /** Dossier des tickets, partagé entre le Lobby et le serveur des donjons. */
    public static final ForgeConfigSpec.ConfigValue<String> DONJON_DIR;

    // ── Prix de création d'une faction ──
    public static final ForgeConfigSpec.IntValue FACTION_MINUTES;
    /**
     * The upper bound is 64 × 36 = 2304 logs; the default of 128 is the two stacks named in its
     * comment.
     */
    public static final ForgeConfigSpec.IntValue FACTION_LOGS;
    /**
     * An int, unlike START_MONEY, with a default of 500 and a maximum of 1,000,000,000.
     */
    public static final ForgeConfigSpec.IntValue FACTION_MONEY;

    static {
        // Every push() on this builder must be matched by a pop(). Otherwise the keys that follow
        // would nest inside the wrong section.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Defined before any push(), so "botUrl" and the two shop keys sit at the root of the
        // file.
        BOT_URL = b.comment("Adresse du bot Discord, qui dit quels accessoires chaque joueur porte (sans /menu.json)")
                .define("botUrl", "https://api.shop.example");
        SHOP_URL = b.comment("Adresse de la boutique : les objets achetés y sont récupérés et donnés aux joueurs en jeu")
                .define("shopUrl", "https://shop.example");
        // Passing two strings to comment() gives two comment lines in the file. The empty default
        // means delivery stays off until a key is set.
        SHOP_KEY = b.comment("Clé secrète du serveur : la même valeur que 'server_key' dans app/config.php de la boutique.",
                        "Vide = livraison des achats désactivée (par exemple en solo). Ne la partage jamais.")
                .define("shopKey", "");

        // Keys defined from here until the matching pop() are stored under the "marche" section.
        b.push("marche");
        START_MONEY = b.comment("Argent donné à un joueur à sa toute première connexion")
                .defineInRange("argentDeDepart", 400L, 0L, 1_000_000_000L);
        MARKET_TAX = b.comment("Taxe du marché en % : retirée de l'argent reçu par le vendeur")
                .defineInRange("taxe", 5, 0, 90);
        MARKET_MAX_LISTINGS = b.comment("Nombre maximum d'objets en vente en même temps par joueur")
                .defineInRange("ventesMax", 20, 1, 500);
        MARKET_MAX_ORDERS = b.comment("Nombre maximum de demandes d'achat ouvertes par joueur")
                .defineInRange("demandesMax", 10, 1, 200);
        MARKET_DAYS = b.comment("Durée d'une vente en jours : ensuite l'objet revient dans la boîte du vendeur")
                .defineInRange("dureeJours", 7, 1, 365);
        b.pop();

        // Factions default to false, so a new file has them off until "actives" is set in this
        // section.
        b.push("factions");
        FACTIONS = b.comment("Active les factions (/f) sur ce serveur : true seulement sur le serveur Faction")
                .define("actives", false);
        FACTION_MINUTES = b.comment("Temps de jeu minimum (minutes) pour créer une faction")
                .defineInRange("tempsDeJeuMinutes", 60, 0, 100_000);
        FACTION_LOGS = b.comment("Bûches demandées pour créer une faction (2 stacks = 128)")
                .defineInRange("buches", 128, 0, 64 * 36);
        FACTION_MONEY = b.comment("Argent ($) demandé pour créer une faction")
                .defineInRange("argent", 500, 0, 1_000_000_000);
        b.pop();

        // IS_HUB defaults to false while HUB_BOOK defaults to true. The book setting is therefore
        // already on whenever a server is marked as the hub.
        b.push("hub");
        IS_HUB = b.comment("true sur le World Hub : pas de porte-monnaie, menu « Lier ton compte » à l'arrivée, livre du menu des serveurs au milieu de la barre")
                .define("estLeHub", false);
        HUB_BOOK = b.comment("Sur le hub : inventaire vidé à l'arrivée et livre « Menu des serveurs » au milieu de la barre. false sur le lobby Nova Realm")
                .define("livreDuMenu", true);
        FIRST_KIT = b.comment("Kit de départ donné une fois aux nouveaux joueurs (pas sur un hub qui vide l'inventaire)")
                .define("kitDeDepart", true);
        // The minimum of the range, -64, is also the value meaning "off", so rescue is disabled
        // unless the height is raised. The maximum is 320.
        VOID_RESCUE_Y = b.comment("Un joueur qui tombe sous cette hauteur est remis au spawn (hub sur une île volante). -64 = désactivé")
                .defineInRange("sauvetageVideY", -64, -64, 320);
        b.pop();

        // Dungeon keys: the server name defaults to empty (the dungeon runs here) and the return
        // server defaults to "lobby".
        b.push("donjon");
        IS_DONJON = b.comment("true sur le serveur des donjons : les groupes arrivent du Lobby avec leur ticket et le donjon démarre tout de suite")
                .define("estLeServeurDonjon", false);
        DONJON_SERVER = b.comment("Nom (dans velocity.toml) du serveur des donjons où l'entrée envoie le groupe. Vide = le donjon se joue sur ce serveur")
                .define("serveurDonjon", "");
        DONJON_BACK = b.comment("Nom (dans velocity.toml) du serveur où l'on revient à la fin d'un donjon")
                .define("serveurRetour", "lobby");
        // The default folder is a relative path; both servers need this setting to point at the
        // same folder to share tickets.
        DONJON_DIR = b.comment("Dossier partagé entre le Lobby et le serveur des donjons (tickets des groupes)")
                .define("dossierPartage", "../Shared/wfc-donjon");
        b.pop();

        SPEC = b.build();
    }

    /**
     * Only static fields; the private constructor prevents instances.
     */
    private ServerConfig() {}
}
