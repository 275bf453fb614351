/*
 * Registers one PNJ entity type, three key items and three crate items with their creative tab,
 * and handles the server side of PNJ administration and sign clicks. The /wfcnpc tree sends spawn,
 * remove and key to their helper methods and places a PNJ inline for poser, resolving roles
 * through NpcRole.byId. Key tiers are shared by position: index 0, 1 and 2 of KEY_NAMES, KEYS and
 * Lootbox.TIERS must stay aligned. Right clicks on wfc_decor sign blocks are cancelled and routed
 * to NpcActions.open or openMap, which sends an NpcNet packet only when MarketNet.hasMod is true.
 */
package com.talmelix.mainmenu.npc;

import com.talmelix.mainmenu.net.MarketNet;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Server side PNJ system: entity, key and crate items, /wfcnpc command, sign clicks. */
public final class NpcEvents {

    /**
     * Entries are created lazily from their suppliers, so NPC.get() and the item getters are only
     * valid after this register has been processed.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "mainmenu");

    /**
     * One entity type serves every role; the role is assigned per instance with setRole after
     * creation, and the 0.8 and 2.0 given here equal the default width and height used by most
     * NpcRole entries.
     */
    public static final RegistryObject<EntityType<WfcNpc>> NPC = ENTITIES.register("npc",
            () -> EntityType.Builder.<WfcNpc>m_20704_(WfcNpc::new, MobCategory.MISC)
                    .m_20699_(0.8f, 2.0f).m_20702_(10)
                    .m_20719_().m_20712_("npc"));

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "mainmenu");

    /**
     * The list index is the key tier (0 common, 1 rare, 2 legendary), and the LootKey constructor
     * repeats the same number; giveKey indexes this list with the position found in KEY_NAMES.
     */
    public static final List<RegistryObject<Item>> KEYS = List.of(
            ITEMS.register("key_common", () -> new LootKey(new Item.Properties().m_41497_(Rarity.COMMON), 0)),
            ITEMS.register("key_rare", () -> new LootKey(new Item.Properties().m_41497_(Rarity.RARE), 1)),
            ITEMS.register("key_legendary", () -> new LootKey(new Item.Properties().m_41497_(Rarity.EPIC), 2)));

    /**
     * Crates follow the same tier order as KEYS, and each crate item carries its matching CRATE_*
     * role rather than relying on its list position.
     */
    public static final List<RegistryObject<Item>> CRATES = List.of(
            ITEMS.register("crate_common", () -> new CrateItem(new Item.Properties().m_41487_(16), NpcRole.CRATE_COMMON)),
            ITEMS.register("crate_rare", () -> new CrateItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), NpcRole.CRATE_RARE)),
            ITEMS.register("crate_legendary", () -> new CrateItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC), NpcRole.CRATE_LEGENDARY)));

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "mainmenu");

    /**
     * The tab icon is the legendary key, KEYS.get(2), so reordering KEYS changes the icon.
     */
    public static final RegistryObject<CreativeModeTab> LOOT_TAB = TABS.register("lootbox",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.mainmenu.lootbox"))
                    .m_257737_(() -> new ItemStack(KEYS.get(2).get()))
                    .m_257501_((params, out) -> {
                        // Keys are added before crates, each group in tier order.
                        KEYS.forEach(k -> out.m_246326_(k.get()));
                        CRATES.forEach(c -> out.m_246326_(c.get()));
                    }).m_257652_());

    /**
     * Command names for the key tiers, in tier order; giveKey lowercases its input and replaces é
     * with e before the lookup, so "Légendaire" would resolve to index 2.
     */
    private static final List<String> KEY_NAMES = List.of("commune", "rare", "legendaire");

    @SubscribeEvent
    public void onCommands(RegisterCommandsEvent event) {
        // The requires predicate sits on the root literal, so it gates every subcommand below.
        event.getDispatcher().register(Commands.m_82127_("wfcnpc")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("spawn")
                        .then(Commands.m_82129_("role", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82981_(
                                        Arrays.stream(NpcRole.values()).map(r -> r.id), b))
                                .executes(c -> spawn(c.getSource(),
                                        StringArgumentType.getString(c, "role")))))
                .then(Commands.m_82127_("remove")
                        .executes(c -> remove(c.getSource())))
                // /wfcnpc poser <role> <pos> <angle>
                .then(Commands.m_82127_("poser")
                        .then(Commands.m_82129_("role", StringArgumentType.word())
                        .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                        .then(Commands.m_82129_("angle", FloatArgumentType.floatArg())
                                .executes(c -> {
                                    // Unlike spawn, poser has no unknown-role check: byId falls
                                    // back to MARKET, so an unmatched id places a MARKET PNJ with
                                    // no error message.
                                    NpcRole role = NpcRole.byId(StringArgumentType.getString(c, "role"));
                                    Vec3 pos = Vec3Argument.m_120844_(c, "pos");
                                    // The angle is used unchanged for both yaw values set below,
                                    // with pitch 0; unlike spawn it is not snapped to a multiple
                                    // of 45.
                                    float yaw = FloatArgumentType.getFloat(c, "angle");
                                    WfcNpc npc = NPC.get().m_20615_(c.getSource().m_81372_());
                                    npc.setRole(role);
                                    npc.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0f);
                                    npc.m_5616_(yaw);
                                    // The entity joins the level only after its role and position
                                    // are set, so it appears with its final role.
                                    c.getSource().m_81372_().m_7967_(npc);
                                    c.getSource().m_288197_(() -> Component.m_237113_("PNJ " + role.title + " posé."), true);
                                    return 1;
                                })))))
                .then(Commands.m_82127_("key")
                        .then(Commands.m_82129_("joueur", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("cle", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82970_(KEY_NAMES, b))
                                        .executes(c -> giveKey(c.getSource(),
                                                EntityArgument.m_91474_(c, "joueur"),
                                                StringArgumentType.getString(c, "cle"), 1))
                                        .then(Commands.m_82129_("nombre", IntegerArgumentType.integer(1, 64))
                                                .executes(c -> giveKey(c.getSource(),
                                                        EntityArgument.m_91474_(c, "joueur"),
                                                        StringArgumentType.getString(c, "cle"),
                                                        IntegerArgumentType.getInteger(c, "nombre")))))))
                .then(Commands.m_82127_("list")
                        .executes(c -> {
                            // Lists every role as id and subtitle, for example "metier (Métiers)",
                            // which is the id that spawn and poser expect.
                            c.getSource().m_288197_(() -> Component.m_237113_("§6[PNJ]§f Rôles : " + String.join(", ",
                                    Arrays.stream(NpcRole.values()).map(r -> r.id + " (" + r.subtitle + ")").toList())), false);
                            return 1;
                        })));
    }

    /**
     * Spawns a PNJ of the given role next to the player running the command, facing back toward
     * them; returns 0 for an unknown role or a null entity, 1 on success.
     */
    private static int spawn(CommandSourceStack src, String roleId) throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        NpcRole role = NpcRole.byId(roleId);
        // byId never returns null, so comparing the returned id with the input is the only way to
        // spot an unknown id: "xyz" yields MARKET, whose id "market" differs, and the command
        // fails.
        if (!role.id.equals(roleId)) {
            src.m_81352_(Component.m_237113_("Rôle inconnu : " + roleId + " (voir /wfcnpc list)"));
            return 0;
        }
        WfcNpc npc = NPC.get().m_20615_(p.m_284548_());
        if (npc == null) return 0;
        npc.setRole(role);
        // Math.round gives an int, so the yaw is snapped to the nearest multiple of 45 before
        // adding 180: yaw 100 gives round(2.22) = 2, then 90 + 180 = 270; yaw -30 gives
        // round(-0.67) = -1, then -45 + 180 = 135.
        float yaw = Math.round(p.m_146908_() / 45f) * 45f + 180f;  // face au joueur
        npc.m_7678_(p.m_146903_() + 0.5, p.m_20186_(), p.m_146907_() + 0.5, yaw, 0f);
        npc.m_5616_(yaw);
        p.m_284548_().m_7967_(npc);
        src.m_288197_(() -> Component.m_237113_("§6[PNJ]§f " + role.title + " ("
                + role.subtitle + ") posé. Recule pour le voir !"), true);
        return 1;
    }

    /**
     * Gives count keys of one tier to target, with count 1 when nombre is omitted and otherwise
     * held to 1..64 by the argument bounds, then notifies both the target and the command source.
     */
    private static int giveKey(CommandSourceStack src, ServerPlayer target, String which, int count) {
        // indexOf returns -1 for any name outside KEY_NAMES, which the next check turns into an
        // error and a 0 result.
        int tier = KEY_NAMES.indexOf(which.toLowerCase().replace("é", "e"));
        if (tier < 0) {
            src.m_81352_(Component.m_237113_("Clé inconnue : " + which + " (commune, rare ou legendaire)"));
            return 0;
        }
        ItemStack s = new ItemStack(KEYS.get(tier).get(), count);
        // The second call runs only when the first returns false, and it receives the same stack
        // object.
        if (!target.m_150109_().m_36054_(s)) target.m_36176_(s, false);
        // Pluralises clé only when count is above 1, colours the name with the Lootbox.TIERS entry
        // of the same tier, and puts the accent back for display only, so tier 2 prints
        // légendaire.
        target.m_213846_(Component.m_237113_("§6[Lootbox]§f Tu as reçu " + count + " clé"
                + (count > 1 ? "s" : "") + " " + Lootbox.TIERS.get(tier).color()
                + KEY_NAMES.get(tier).replace("legendaire", "légendaire")
                + "§f ! Ouvre la caisse au spawn."));
        // Echoes which exactly as typed, not the normalised name.
        src.m_288197_(() -> Component.m_237113_(count + " clé(s) " + which + " donnée(s) à "
                + target.m_36316_().getName()), true);
        return 1;
    }

    /**
     * Removes the nearest PNJ around the command's player; the search region is built with 3.0,
     * matching the 3-block wording of the error, and min keeps the entity with the smallest
     * m_20280_ value.
     */
    private static int remove(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        Optional<WfcNpc> near = p.m_284548_().m_45976_(
                WfcNpc.class, p.m_20191_().m_82400_(3.0)).stream()
                .min(Comparator.comparingDouble(e -> e.m_20280_(p)));
        if (near.isEmpty()) {
            src.m_81352_(Component.m_237113_("Aucun PNJ à moins de 3 blocs."));
            return 0;
        }
        // The title for the feedback is read after the removal call, through the same object still
        // held by near.
        near.get().m_146870_();
        src.m_288197_(() -> Component.m_237113_("§6[PNJ]§f " + near.get().role().title + " retiré."), true);
        return 1;
    }

    /** Les panneaux "sign_*" de wfc_decor ouvrent les menus. */
    @SubscribeEvent
    public void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        // Block key of the clicked position; a null key, another namespace or a path not starting
        // with sign_ returns early, so ordinary blocks keep their normal interaction.
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(
                event.getLevel().m_8055_(event.getPos()).m_60734_());
        if (key == null || !"wfc_decor".equals(key.m_135827_())
                || !key.m_135815_().startsWith("sign_")) {
            return;
        }
        // Cancelling comes before the side and player checks, so every matching sign click has its
        // normal use suppressed even on calls that open nothing.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // Only a ServerPlayer on a level whose f_46443_ flag is false goes on to the menus.
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof ServerPlayer p)) {
            return;
        }
        // sign_shop opens the MARKET role's action; the other named signs open the map with a
        // focus, and any other sign_ block opens it without one.
        switch (key.m_135815_()) {
            case "sign_shop" -> NpcActions.open(p, NpcRole.MARKET);
            case "sign_pvp" -> openMap(p, "faction");
            case "sign_minigames" -> openMap(p, "minigames");
            case "sign_logging_site" -> openMap(p, "mining");
            default -> openMap(p, "");
        }
    }

    /** Ouvre la carte côté client, si le joueur a le mod. */
    private static void openMap(ServerPlayer p, String focus) {
        // Players for whom MarketNet.hasMod is false get a chat line instead of a packet.
        if (MarketNet.hasMod(p)) {
            // An empty focus sends "map"; otherwise the focus is appended, for example
            // "map:faction".
            NpcNet.open(p, focus.isEmpty() ? "map" : "map:" + focus);
        } else {
            p.m_213846_(Component.m_237113_("§6[Carte]§f La carte s'ouvre avec le mod World For Craft (mod-carte.example)."));
        }
    }
}
