/*
 * Replaces the multiplayer tab list with a custom panel and restyles the chat lines announcing
 * players joining or leaving. Faction data arrives as a compound tag through factions(), which
 * rebuilds two static collections: a sorted faction list for the side column and a player-id to
 * faction map used to group and tag player rows. Both live in static state shared by every
 * instance and are emptied on logout through clear(). onOverlay cancels the vanilla list and calls
 * render, which sizes the panel from the player and faction counts and then draws the header, the
 * faction column, the player grid and a footer.
 */
package com.talmelix.mainmenu.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class PlayerListHud {
    private static final int BG = 0xF21C1D22;
    private static final int FRAME = 0xFF3A3C45;
    private static final int BOX = 0xFF15161A;
    private static final int BOX_LINE = 0xFF26272E;
    private static final int STRIP = 0xFF101114;
    private static final int BLUE = 0xFF3B45D0;
    private static final int BLUE_LIGHT = 0xFF5B66EA;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int SOFT = 0xFFB4B7C4;

    private static final int DIM = 0xFF7C7F8C;
    private static final int ROW_W = 150;

    private static final int ROW_H = 18;
    private static final int PER_COLUMN = 12;
    private static final int HEAD = 22;

    @SubscribeEvent
    public void onOverlay(RenderGuiOverlayEvent.Pre event) {
        // Only the player-list overlay is replaced; every other overlay passes through untouched.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.PLAYER_LIST.id())) return;
        Minecraft mc = Minecraft.m_91087_();
        // Bails out unless both client handles are non-null and the m_90857_ check holds, so the
        // vanilla overlay is cancelled only when the custom panel will actually be drawn.
        if (mc.m_91403_() == null || mc.f_91074_ == null || !mc.f_91066_.f_92099_.m_90857_()) return;
        event.setCanceled(true);
        render(event.getGuiGraphics(), mc);
    }

    /**
     * Factions in display order, rebuilt wholesale by factions().
     */
    private static final List<CompoundTag> FACTIONS = new ArrayList<>();
    /**
     * Maps each listed online player id to its faction tag; render reads it to group players and
     * to pick their row accent and banner.
     */
    private static final Map<UUID, CompoundTag> FACTION_OF = new HashMap<>();

    private static final int FACTION_W = 150;

    /**
     * Clears both collections before refilling, so each call fully replaces the previous state
     * rather than merging with it.
     */
    public static void factions(CompoundTag tag) {
        FACTIONS.clear();
        FACTION_OF.clear();
        // 10 = compound tag type, 8 = string tag type
        ListTag list = tag.m_128437_("factions", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag f = list.m_128728_(i);
            FACTIONS.add(f);
            f.m_128437_("online", 8).forEach(id -> {
                try {
                    // Entries that are not valid UUID strings are skipped. If an id appears in
                    // several factions, the last one wins.
                    FACTION_OF.put(UUID.fromString(id.m_7916_()), f);
                } catch (IllegalArgumentException ignored) {
                }
            });
        }

        // Sorts by online count descending, then level descending: factions with 5 and 3 online
        // order 5 before 3, and two with 3 online order the higher level first.
        FACTIONS.sort(Comparator.<CompoundTag>comparingInt(f -> -f.m_128437_("online", 8).size())
                .thenComparingInt(f -> -f.m_128451_("level")));
    }

    public static void clear() {
        FACTIONS.clear();
        FACTION_OF.clear();
    }

    private static void render(GuiGraphics graphics, Minecraft mc) {
        Font font = mc.f_91062_;
        List<PlayerInfo> players = new ArrayList<>(mc.m_91403_().m_246170_());
        players.sort(Comparator
                .comparing((PlayerInfo p) -> {
                    CompoundTag f = FACTION_OF.get(p.m_105312_().getId());
                    // Players without a faction get "~", which sorts after lowercase ASCII letters
                    // and digits, so they usually land at the end. Players are then ordered by
                    // name within each group.
                    return f == null ? "~" : f.m_128461_("name").toLowerCase(java.util.Locale.ROOT);
                })
                .thenComparing(p -> p.m_105312_().getName().toLowerCase(java.util.Locale.ROOT)));
        boolean side = !FACTIONS.isEmpty();
        // Clamped to 1 so an empty list still yields one column and one row and never divides by
        // zero.
        int n = Math.max(1, players.size());

        // Example: 30 players give cols = min(3, 41/12 = 3) = 3 and rows = min(12, 32/3 = 10) =
        // 10. With 13 players, cols = 2 and rows = 7.
        int cols = Math.min(3, (n + PER_COLUMN - 1) / PER_COLUMN);
        int rows = Math.min(PER_COLUMN, (n + cols - 1) / cols);
        int sideRows = Math.min(8, FACTIONS.size());
        // Three columns give 3*150 + 2*4 = 458. The floor is 200 with a faction column and 330
        // without.
        int listW = Math.max(side ? 200 : 330, cols * ROW_W + (cols - 1) * 4);
        int w = listW + 16 + (side ? FACTION_W + 10 : 0);
        // Height is the taller of the player grid (21 per row) and the faction column (12-pixel
        // title, a 2-pixel margin, 30 per box).
        int body = Math.max(rows * (ROW_H + 3), side ? 12 + 2 + sideRows * 30 : 0);
        int h = 10 + HEAD + 10 + body + 12;
        int x = (graphics.m_280182_() - w) / 2;
        int y = 10;
        // Row width spreads listW evenly across the columns after removing the 4-pixel gaps; one
        // column with factions gets the whole 200.
        int rowW = (listW - (cols - 1) * 4) / cols;

        // This pose change is paired with the final call of the method, so the offset applied next
        // does not leak into later drawing.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 500.0F);

        graphics.m_280509_(x - 2, y + 3, x + w + 5, y + h + 6, 0x60000000);
        graphics.m_280509_(x - 3, y - 3, x + w + 3, y + h + 3, FRAME);
        graphics.m_280509_(x, y, x + w, y + h, BG);

        graphics.m_280509_(x, y, x + w, y + HEAD, STRIP);
        Component tab = Component.m_237113_("JOUEURS").m_130940_(ChatFormatting.BOLD);
        int tw = font.m_92852_(tab) + 16;
        graphics.m_280509_(x, y, x + tw, y + HEAD, BLUE);
        graphics.m_280509_(x, y, x + tw, y + 2, BLUE_LIGHT);
        graphics.m_280614_(font, tab, x + 8, y + 7, WHITE, false);

        ServerData server = mc.m_91089_();
        String name = server == null ? "Solo" : server.f_105362_;
        // The server name is cut to leave 120 pixels for the online-count badge on the right.
        graphics.m_280056_(font, font.m_92834_(name, w - tw - 120), x + tw + 8, y + 7, SOFT, false);

        Component count = Component.m_237113_(players.size() + " en ligne").m_130940_(ChatFormatting.BOLD);
        int cw = font.m_92852_(count) + 18;
        graphics.m_280509_(x + w - cw - 6, y + 5, x + w - 6, y + 17, 0xFF2FA35A);
        graphics.m_280509_(x + w - cw - 2, y + 9, x + w - cw + 2, y + 13, 0xFFB8F5CF);
        graphics.m_280614_(font, count, x + w - cw + 6, y + 7, WHITE, false);

        int lx = x + 8;
        if (side) {
            int fx = x + 8;
            int fy = y + HEAD + 8;
            graphics.m_280614_(font, Component.m_237113_("FACTIONS EN LIGNE").m_130940_(ChatFormatting.BOLD), fx, fy,
                    SOFT, false);
            // At most 8 faction boxes are shown, each 27 tall on a 30-pixel stride starting 12
            // below the title.
            for (int i = 0; i < sideRows; i++) {
                CompoundTag f = FACTIONS.get(i);
                int cy = fy + 12 + i * 30;
                graphics.m_280509_(fx, cy, fx + FACTION_W, cy + 27, BOX_LINE);
                graphics.m_280509_(fx + 1, cy + 1, fx + FACTION_W - 1, cy + 26, BOX);
                graphics.m_280509_(fx, cy, fx + 2, cy + 27, 0xFFEF7A2C);
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(fx + 5, cy + 2, 0.0F);
                graphics.m_280168_().m_85841_(1.4F, 1.4F, 1.0F);
                graphics.m_280480_(net.minecraft.world.item.ItemStack.m_41712_(f.m_128469_("banner")), 0, 0);
                graphics.m_280168_().m_85849_();
                graphics.m_280614_(font,
                        Component.m_237113_(font.m_92834_(f.m_128461_("name"), 80))
                                .m_130940_(ChatFormatting.BOLD),
                        fx + 30, cy + 5, WHITE, false);
                graphics.m_280056_(font, "Niv. " + f.m_128451_("level"), fx + 30, cy + 15, 0xFFEF7A2C, false);
                int on = f.m_128437_("online", 8).size();
                String oc = on + "/" + f.m_128451_("members");
                graphics.m_280509_(fx + FACTION_W - 14 - font.m_92895_(oc), cy + 15,
                        fx + FACTION_W - 10 - font.m_92895_(oc), cy + 19, 0xFF3DDC6E);
                graphics.m_280056_(font, oc, fx + FACTION_W - 7 - font.m_92895_(oc), cy + 13, SOFT, false);
            }
            // Any faction beyond the eighth is summarised as a count in one line under the last
            // box.
            if (FACTIONS.size() > sideRows) {
                graphics.m_280056_(font, "+ " + (FACTIONS.size() - sideRows) + " autres", fx,
                        fy + 12 + sideRows * 30, DIM, false);
            }
            graphics.m_280509_(x + 8 + FACTION_W + 4, y + HEAD + 6, x + 8 + FACTION_W + 5, y + h - 20, BOX_LINE);
            // The player grid shifts right past the faction column and its divider.
            lx = x + 8 + FACTION_W + 10;
        }
        // Only cols * PER_COLUMN players (at most 36) are drawn; the rest are dropped silently.
        for (int i = 0; i < Math.min(players.size(), cols * PER_COLUMN); i++) {
            PlayerInfo p = players.get(i);
            // Column-major fill: with rows = 10, entry 13 goes to column 1, row 3.
            int c = i / rows, r = i % rows;
            int rx = lx + c * (rowW + 4);
            int ry = y + HEAD + 8 + r * (ROW_H + 3);
            boolean me = p.m_105312_().getId().equals(mc.f_91074_.m_20148_());
            CompoundTag f = FACTION_OF.get(p.m_105312_().getId());

            graphics.m_280509_(rx, ry, rx + rowW, ry + ROW_H, BOX_LINE);
            graphics.m_280509_(rx + 1, ry + 1, rx + rowW - 1, ry + ROW_H - 1, BOX);
            // The accent stripe tells rows apart: one colour for the local player, another for
            // faction members, and FRAME for everyone else.
            graphics.m_280509_(rx, ry, rx + 2, ry + ROW_H, me ? BLUE_LIGHT : f != null ? 0xFFEF7A2C : FRAME);

            PlayerFaceRenderer.m_280354_(graphics, p.m_105337_(), rx + 5, ry + 3, 12);

            int tx = rx + 21;
            // The faction banner is drawn at 0.75 scale and pushes the name 14 pixels right.
            if (f != null) {
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(tx, ry + 3, 0.0F);
                graphics.m_280168_().m_85841_(0.75F, 0.75F, 1.0F);
                graphics.m_280480_(net.minecraft.world.item.ItemStack.m_41712_(f.m_128469_("banner")), 0, 0);
                graphics.m_280168_().m_85849_();
                tx += 14;
            }
            Component display = p.m_105342_() != null ? p.m_105342_()
                    : Component.m_237113_(p.m_105312_().getName());
            // The name width stops 22 pixels before the row's right edge, leaving room for the
            // ping bars at rx + rowW - 16.
            graphics.m_280614_(font, trim(font, display, rx + rowW - 22 - tx), tx, ry + 5, me ? WHITE : 0xFFE0E2EA,
                    false);

            ping(graphics, rx + rowW - 16, ry + 5, p.m_105330_());
        }

        Component foot = Component.m_237113_("portal-site.example")
                .m_130938_(s -> s.m_131136_(true).m_178520_(0x5B66EA))
                .m_7220_(Component.m_237113_("   ·   /map : changer de serveur")
                        .m_130938_(s -> s.m_131136_(false).m_178520_(0x7C7F8C)));
        graphics.m_280653_(font, foot, x + w / 2, y + h - 14, WHITE);
        graphics.m_280168_().m_85849_();
    }

    /**
     * Returns the component unchanged when it fits. Otherwise it returns a plain-text copy cut to
     * max - 6 pixels plus an ellipsis, so the styling is lost.
     */
    private static Component trim(Font font, Component c, int max) {
        if (font.m_92852_(c) <= max) return c;
        return Component.m_237113_(font.m_92834_(c.getString(), max - 6) + "…");
    }

    private static void ping(GuiGraphics graphics, int x, int y, int ms) {
        // A negative latency draws no lit bars. Example: 120 ms is under 150 but not under 80, so
        // it lights 3 bars.
        int bars = ms < 0 ? 0 : ms < 80 ? 4 : ms < 150 ? 3 : ms < 300 ? 2 : 1;
        int col = bars >= 4 ? 0xFF3DDC6E : bars == 3 ? 0xFFE2C23D : bars == 2 ? 0xFFEF7A2C : 0xFFE0443A;
        for (int i = 0; i < 4; i++) {
            // Bars grow 2, 4, 6, 8 pixels tall and share a bottom edge at y + 8, on a 3-pixel
            // stride. Unlit bars are drawn in FRAME.
            int bh = 2 + i * 2;
            graphics.m_280509_(x + i * 3, y + 8 - bh, x + i * 3 + 2, y + 8, i < bars ? col : FRAME);
        }
    }

    @SubscribeEvent
    public void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Drops faction state so a later server never shows the previous server's factions.
        clear();
    }

    @SubscribeEvent
    public void onChat(ClientChatReceivedEvent.System event) {
        if (!(event.getMessage().m_214077_() instanceof TranslatableContents translated)) return;
        String key = translated.m_237508_();
        // startsWith also matches other keys that begin with the join prefix, while the leave key
        // must match exactly.
        boolean joined = key.startsWith("multiplayer.player.joined");
        boolean left = key.equals("multiplayer.player.left");
        if (!joined && !left) return;
        // The first translation argument is taken as the player; if it is not a component, its
        // string form is used.
        if (translated.m_237523_().length == 0) return;
        Object arg = translated.m_237523_()[0];
        Component player = arg instanceof Component c ? c : Component.m_237113_(String.valueOf(arg));
        ServerData server = Minecraft.m_91087_().m_91089_();
        String where = server == null ? "le serveur" : server.f_105362_;

        MutableComponent msg = Component.m_237113_("")
                .m_7220_(Component.m_237113_("[").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237113_(joined ? "+" : "-")
                        .m_130944_(joined ? ChatFormatting.GREEN : ChatFormatting.RED, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("] ").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(player.m_6881_().m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(joined ? " a rejoint " : " a quitté ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(where).m_130938_(s -> s.m_178520_(0x5B66EA)));
        // Replaces the system message only when the key matched above; every other message keeps
        // its original text.
        event.setMessage(msg);
    }
}
