/*
 * Links a player's game account to the shop site and gives out the server-menu item. On login, a
 * hub gives either the menu book or the starter kit, depending on the config, and then calls check
 * without telling the player anything. The lier command calls check with asked set, so the player
 * always gets an answer. check sends an async GET with the server key and the player's name, then
 * parses the JSON reply on the player's f_8924_ executor. It answers through the channel stored by
 * register, so register must have run before any check.
 */
package com.talmelix.mainmenu.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmelix.mainmenu.MainMenuMod;
import com.talmelix.mainmenu.client.gui.LinkScreen;
import com.talmelix.mainmenu.config.ServerConfig;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Supplier;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Liaison du compte Minecraft au compte du site.
 * Le serveur demande un code à la boutique ; le joueur le saisit sur la
 * page du site.
 */
public final class AccountLink
{
    private AccountLink() {}

    /** Affiche la liaison au joueur (ou confirme qu'elle est faite). */
    public record Open(boolean linked, String code, String url)
    {
        /**
         * This runs on the network thread. enqueueWork moves the work to the main thread, and
         * DistExecutor keeps the LinkScreen call on the client, so a dedicated server never
         * reaches that class. The packet is marked handled at once, before the queued work runs.
         */
        static void handle(Open msg, Supplier<NetworkEvent.Context> ctx)
        {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> LinkScreen.open(msg)));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Every check call shares this client. The 5 s limit covers only connecting; each request adds
     * its own 10 s overall timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5)).build();
    /**
     * register sets this and check reads it to send Open, so it stays null until register runs.
     */
    private static SimpleChannel channel;

    /**
     * The write and read lambdas must stay in step: linked, then code with limit 20, then url with
     * limit 300, in that order on both sides. Otherwise the client misreads the fields. The id
     * comes from the channel owner and must be unique on that channel.
     */
    static void register(SimpleChannel ch, int id)
    {
        channel = ch;
        ch.registerMessage(id, Open.class,
                (m, b) -> { b.writeBoolean(m.linked()); b.m_130072_(m.code(), 20); b.m_130072_(m.url(), 300); },
                b -> new Open(b.readBoolean(), b.m_130136_(20), b.m_130136_(300)),
                Open::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event)
    {
        // Only server-side players go further; any other entity ends the handler with nothing
        // given.
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Sur un hub, le livre du menu remplace le kit de départ.
        boolean hubBook = ServerConfig.IS_HUB.get() && ServerConfig.HUB_BOOK.get();
        if (hubBook)
            giveMenuBook(p);
        else if (ServerConfig.FIRST_KIT.get())
            StarterKit.firstJoin(p);
        // This runs after the book or kit is given, and only on a hub. Because asked is false, an
        // already linked player sees nothing.
        if (ServerConfig.IS_HUB.get()) check(p, false);
    }

    /** L'item "Menu des serveurs", identifié par un tag à la place du nom
     *  localisé. */
    public static net.minecraft.world.item.ItemStack menuBook()
    {
        // Each call builds a new stack, so callers can place the result without sharing it with
        // another inventory.
        net.minecraft.world.item.ItemStack stack =
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42517_);
        stack.m_41714_(net.minecraft.network.chat.Component.m_237113_("Menu des serveurs")
                .m_130938_(s -> s
                        .m_178520_(0xB08AFF)
                        .m_131136_(true).m_131155_(false)));
        // isMenuBook reads this same key, so renaming it here means stacks already carrying the
        // old key stop being recognised.
        stack.m_41784_().m_128379_("wfcMenu", true);
        return stack;
    }

    public static boolean isMenuBook(net.minecraft.world.item.ItemStack stack)
    {
        // The m_41782_ test comes before the read through m_41783_. A stack that fails it, or
        // whose wfcMenu value is false, is not treated as the menu book.
        return stack.m_41782_() && stack.m_41783_().m_128471_("wfcMenu");
    }

    /** Vide l'inventaire et met le livre en main, au slot 4. */
    private static void giveMenuBook(ServerPlayer p)
    {
        net.minecraft.world.entity.player.Inventory inv = p.m_150109_();
        // Clearing first drops everything the player carried and leaves slot 4 free for the book.
        inv.m_6211_();
        inv.m_6836_(4, menuBook());
        inv.f_35977_ = 4; // main sur le livre, immédiatement
        // Setting f_35977_ changes only the server's side. This packet makes the client select
        // slot 4 as well, so both sides agree on the held item.
        p.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket(4));
        p.f_36095_.m_38946_();
    }

    public static void onCommands(RegisterCommandsEvent event)
    {
        // Always returns 1 because the real answer arrives later from the async request. asked is
        // true, so even a linked player receives an Open message.
        event.getDispatcher().register(Commands.m_82127_("lier")
                .executes(ctx -> { check(ctx.getSource().m_81375_(), true); return 1; }));
    }

    /** Demande le code de liaison à la boutique. Silencieux si déjà lié,
     *  sauf à la demande du joueur. */
    private static void check(ServerPlayer player, boolean asked)
    {
        // Without a key nothing is sent, and only a player who typed the command is told why.
        if (ServerConfig.SHOP_KEY.get().isBlank())
        {
            if (asked) player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                    "§cLa liaison de compte n'est pas disponible sur ce serveur."));
            return;
        }
        // Trailing slashes are stripped so the base joins with exactly one slash: a base ending in
        // "//" loses both before "/api/serveur.php" is added. The name is URL-encoded in UTF-8 so
        // spaces and special characters survive the query string.
        String url = ServerConfig.SHOP_URL.get().replaceAll("/+$", "")
                + "/api/serveur.php"
                + "?link=" + URLEncoder.encode(player.m_36316_().getName(), StandardCharsets.UTF_8);
        HttpRequest req = HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(10))
                .header("X-Server-Key", ServerConfig.SHOP_KEY.get())
                .GET().build();

        // The reply is handed to player.f_8924_.execute, so parsing, logging and sending happen
        // there rather than on the HTTP client's thread.
        HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).whenComplete((resp, err) ->
                player.f_8924_.execute(() -> {
                    JsonObject o = null;
                    // Several failures leave o null: a transport error, a status other than 200,
                    // or a body that is not a JSON object. Parse exceptions are dropped here and
                    // reported by the warning below.
                    try { if (err == null && resp.statusCode() == 200)
                          o = JsonParser.parseString(resp.body()).getAsJsonObject(); }
                    catch (Exception ignored) {}
                    if (o == null)
                    {
                        MainMenuMod.LOGGER.warn("Boutique injoignable pour la liaison du compte : {}",
                                err != null ? err.toString() : "code " + resp.statusCode());
                        if (asked) player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                                "§cLe site ne répond pas, réessaie dans un moment."));
                        return;
                    }
                    // Déjà lié : rien à montrer, sauf si le joueur l'a demandé.
                    boolean linked = o.has("linked") && o.get("linked").getAsBoolean();
                    // A linked player who ran the command still gets an Open with linked true and
                    // empty code and url, which is how the link is confirmed.
                    if (linked && !asked) return;
                    channel.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player),
                            new Open(linked,
                                    linked ? "" : o.get("code").getAsString(),
                                    linked ? "" : o.get("url").getAsString()));
                }));
    }
}
