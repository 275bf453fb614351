/*
 * Declares the client-side settings in one Forge config spec, which the static block builds once.
 * It also gives read and write helpers that keep working before the config file is loaded. Each
 * helper catches IllegalStateException, which this code treats as "not loaded yet". Reads then
 * fall back to the defaults, and writes are dropped.
 */
package com.talmelix.mainmenu.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Client configuration of the main menu. */
public final class MenuConfig {
    /**
     * Holds every value defined in the static block, and is built only after all the define calls.
     * A value defined after the build call would not belong to this spec.
     */
    public static final ForgeConfigSpec SPEC;

    /** URL of the menu.json file, served by the Discord bot. */
    public static final ForgeConfigSpec.ConfigValue<String> MENU_URL;
    /** Game window title. Empty keeps the default Minecraft title. */
    public static final ForgeConfigSpec.ConfigValue<String> WINDOW_TITLE;
    /** Modèle d'image de la tête du joueur ({name} = pseudo, {uuid} = UUID). */
    public static final ForgeConfigSpec.ConfigValue<String> HEAD_URL;
    /** Modèle de skin complet du joueur (page Cosmétiques). */
    public static final ForgeConfigSpec.ConfigValue<String> SKIN_URL;
    /** Window size at startup (0 = left unchanged). */
    public static final ForgeConfigSpec.IntValue WINDOW_WIDTH;
    /**
     * Shares the size comment above: the range is 0 to 10000 and the default is 720, with 0
     * meaning the height is left alone.
     */
    public static final ForgeConfigSpec.IntValue WINDOW_HEIGHT;
    /** Affiche le porte-monnaie (argent + points) en haut à droite de l'écran de jeu. */
    public static final ForgeConfigSpec.BooleanValue SHOW_WALLET;

    static {
        // All values must be defined on this single builder before build() is called; the order of
        // the define calls is the order of the keys.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        MENU_URL = b.comment("Adresse du menu.json servi par le bot Discord (en local : http://localhost:3000/menu.json)")
                .define("menuUrl", "https://api.shop.example/menu.json");
        WINDOW_TITLE = b.comment("Titre de la fenêtre du jeu (vide = titre Minecraft par défaut)")
                .define("windowTitle", "Nova Realm");
        HEAD_URL = b.comment("Image de la tête du joueur. {name} = pseudo, {uuid} = UUID")
                .define("headUrl", "https://mc-heads.net/avatar/{name}/64");
        SKIN_URL = b.comment("Skin complet du joueur (page Cosmétiques). {name} = pseudo, {uuid} = UUID")
                .define("skinUrl", "https://mc-heads.net/skin/{name}");
        WINDOW_WIDTH = b.comment("Taille de la fenêtre au lancement (0 = ne pas toucher). Comme NationsGlory : 1280x720")
                .defineInRange("windowWidth", 1280, 0, 10000);
        WINDOW_HEIGHT = b.defineInRange("windowHeight", 720, 0, 10000);
        SHOW_WALLET = b.comment("Affiche le porte-monnaie (argent et points) en haut à droite de l'écran de jeu")
                .define("porteMonnaie", true);
        SPEC = b.build();
    }

    private MenuConfig() {}

    /** Porte-monnaie active ? (Vrai tant que la config n'est pas chargée.) */
    public static boolean showWallet() {
        // The fallback of true matches the default given to "porteMonnaie", so the wallet shows
        // the same way before and after loading.
        try {
            return SHOW_WALLET.get();
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /** Change l'affichage du porte-monnaie et le garde dans le fichier de config. */
    public static void setShowWallet(boolean show) {
        try {
            // set() only changes the value in memory, so save() is what writes it to the file. If
            // the config is not loaded, both calls are skipped and the choice is lost.
            SHOW_WALLET.set(show);
            SHOW_WALLET.save();
        } catch (IllegalStateException ignored) {
            // Configuration pas encore chargée.
        }
    }

    /**
     * Works for any string value of this class. For example, reading MENU_URL before the file is
     * loaded returns the default from its define call instead of throwing.
     */
    public static String get(ForgeConfigSpec.ConfigValue<String> value) {
        try {
            return value.get();
        } catch (IllegalStateException e) {
            return value.getDefault();
        }
    }
}
