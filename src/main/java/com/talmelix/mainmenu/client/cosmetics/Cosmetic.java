/*
 * Fixed catalogue of wearable cosmetics: each constant carries a string id used for lookup, a
 * display name, the body slot it takes, a rarity with label and ARGB color, and a model location
 * built from its path. byId and Slot.hasCosmetics both scan values() linearly.
 */
package com.talmelix.mainmenu.client.cosmetics;

import net.minecraft.resources.ResourceLocation;

/** Catalogue des cosmétiques. */
public enum Cosmetic {

    WINTER_KNITTED_HAT("winter_knitted_hat", "Bonnet tricoté", Slot.HAT, Rarity.RARE, "christmas_1/winter_knitted_hat"),
    FESTIVE_REINDEER_ANTLERS("festive_reindeer_antlers", "Bois de renne", Slot.HAT, Rarity.EPIC, "christmas_1/festive_reindeer_antlers"),
    NUTCRACKER_HAT("nutcracker_hat", "Chapeau casse-noisette", Slot.HAT, Rarity.EPIC, "christmas_1/nutcracker_hat"),
    WINTER_SCARF("winter_scarf", "Écharpe d'hiver", Slot.BACK, Rarity.COMMON, "christmas_1/winter_scarf_thirdperson"),
    FESTIVE_ROBE("festive_robe", "Cape festive", Slot.BACK, Rarity.LEGENDARY, "christmas_1/festive_robe_thirdperson"),
    NUTCRACKER_DRUM("nutcracker_drum", "Tambour casse-noisette", Slot.BACK, Rarity.RARE, "christmas_1/nutcracker_drum_thirdperson"),
    WINTER_PENGUIN_BALLOON("winter_penguin_balloon", "Ballon pingouin", Slot.BALLOON, Rarity.EPIC, "christmas_1/winter_penguin_balloon"),
    FESTIVE_REINDEER_BALLOON("festive_reindeer_balloon", "Ballon renne", Slot.BALLOON, Rarity.LEGENDARY, "christmas_1/festive_reindeer_balloon"),
    NUTCRACKER_BIPLANE("nutcracker_biplane", "Biplan casse-noisette", Slot.BALLOON, Rarity.LEGENDARY, "christmas_1/nutcracker_biplane"),
    FESTIVE_BELL("festive_bell", "Clochette festive", Slot.PROP, Rarity.COMMON, "christmas_1/festive_bell"),
    WINTER_CANDY_CANE("winter_candy_cane", "Sucre d'orge", Slot.PROP, Rarity.RARE, "christmas_1/winter_candy_cane_prop"),
    NUTCRACKER_BATON("nutcracker_baton", "Bâton casse-noisette", Slot.PROP, Rarity.COMMON, "christmas_1/nutcracker_baton");

    /** Emplacement sur le joueur. */
    public enum Slot {
        HAT("Chapeaux"), FACE("Visage"), BACK("Dos"), BALLOON("Ballons"), PROP("Accessoires");

        public final String label;
        Slot(String label) { this.label = label; }

        public boolean hasCosmetics() {
            // Scans every constant and stops at the first match; a slot that no constant uses
            // gives false.
            for (Cosmetic c : Cosmetic.values()) if (c.slot == this) return true;
            return false;
        }
    }

    /** Rareté, avec son libellé et sa couleur ARGB. */
    public enum Rarity {
        /**
         * Colors are ARGB with alpha FF, so every rarity color is fully opaque.
         */
        COMMON("Commun", 0xFFB5B8C2),
        RARE("Rare", 0xFF4AA3FF),
        EPIC("Épique", 0xFFB45CFF),
        LEGENDARY("Légendaire", 0xFFFFB02E);

        public final String label;
        public final int color;
        Rarity(String label, int color) { this.label = label; this.color = color; }
    }

    public final String id;
    public final String name;
    public final Slot slot;
    public final Rarity rarity;
    /** Modèle du cosmétique, sous {@code mainmenu:cosmetics/}. */
    public final ResourceLocation model;

    Cosmetic(String id, String name, Slot slot, Rarity rarity, String modelPath) {
        this.id = id;
        this.name = name;
        this.slot = slot;
        this.rarity = rarity;
        // The model path need not match the id, e.g. WINTER_SCARF gives
        // mainmenu:cosmetics/christmas_1/winter_scarf_thirdperson.
        this.model = new ResourceLocation("mainmenu", "cosmetics/" + modelPath);
    }

    /** Cosmétique par identifiant, {@code null} si inconnu. */
    public static Cosmetic byId(String id) {
        // An unknown id returns null, and so does a null id, since equals(null) is false.
        for (Cosmetic c : values()) if (c.id.equals(id)) return c;
        return null;
    }
}
