/*
 * Lists every PNJ role with its command id, model name, display title and subtitle, and size; byId
 * maps command input to a role, and the predicates classify roles for callers.
 */
package com.talmelix.mainmenu.npc;

/** Rôles des PNJ : identifiant, modèle, titres et taille. */
public enum NpcRole {

    MARKET("market", "auctioneer", "Commissaire-priseur", "Marché", 0.8f, 2.0f),
    TRADE("trade", "seller", "Marchand", "Échanges entre joueurs", 0.8f, 2.0f),
    MAP("map", "adventurer", "Aventurier", "Voyager entre les serveurs", 0.8f, 2.0f),
    FACTION("faction", "knight", "Chevalier", "Factions", 0.8f, 2.0f),
    COSMETICS("cosmetics", "banker", "Banquier", "Cosmétiques et boutique", 0.8f, 2.0f),
    /**
     * JOBS uses the id metier rather than its constant name, so commands and byId must use metier.
     */
    JOBS("metier", "blacksmith_5", "Forgeron", "Métiers", 0.8f, 2.0f),
    FORGE_1("forge1", "blacksmith_1", "Forgeron", "Métiers", 0.8f, 2.0f),
    FORGE_2("forge2", "blacksmith_2", "Forgeron", "Métiers", 0.8f, 2.0f),
    FORGE_3("forge3", "blacksmith_3", "Forgeron", "Métiers", 0.8f, 2.0f),
    FORGE_4("forge4", "blacksmith_4", "Forgeron", "Métiers", 0.8f, 2.0f),
    ENTREE_DONJON("donjon_entree", "mine_entrance", "Le Manoir",
            "Clic pour entrer dans le donjon", 3.6f, 4.2f),
    /**
     * crate() tests for the crate prefix in the id, so any new role whose id starts with crate
     * would also count as a crate.
     */
    CRATE_COMMON("crate_common", "crate_common", "Caisse commune", "500 $ · Lootbox", 1.0f, 1.0f),
    CRATE_RARE("crate_rare", "crate_rare", "Caisse rare", "2 000 $ · Lootbox", 1.0f, 1.0f),
    CRATE_LEGENDARY("crate_legendary", "crate_legendary", "Caisse légendaire", "7 500 $ · Lootbox", 1.0f, 1.2f);

    public final String id;
    public final String model;
    public final String title;
    public final String subtitle;
    public final float width, height;

    NpcRole(String id, String model, String title, String subtitle, float width, float height) {
        this.id = id;
        this.model = model;
        this.title = title;
        this.subtitle = subtitle;
        this.width = width;
        this.height = height;
    }

    public boolean decor() {
        return this == ENTREE_DONJON;
    }

    public boolean crate() {
        return id.startsWith("crate");
    }

    /**
     * Returns 0, 1 or 2 for the three crate roles, the same order as the key tiers in NpcEvents,
     * and -1 for every other role.
     */
    public int tier() {
        return this == CRATE_COMMON ? 0 : this == CRATE_RARE ? 1
                : this == CRATE_LEGENDARY ? 2 : -1;
    }

    /**
     * Linear search over values(); any unmatched id, null included, returns MARKET instead of
     * failing, so callers that must reject unknown ids compare the returned id with their input.
     */
    public static NpcRole byId(String id) {
        for (NpcRole r : values()) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return MARKET;
    }
}
