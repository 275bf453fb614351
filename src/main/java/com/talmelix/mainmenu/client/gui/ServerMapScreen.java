/*
 * Shows a draggable, zoomable world map with one hexagonal badge per server, a side panel for the
 * selected server, and a dock for stepping through servers or recentring. Each rebuild reads map
 * metadata once, builds entries from the menu's play action, shortcuts and server list, and places
 * each entry with a hand-set spot or a projected spawn offset. Rendering reads the shared static
 * STATUS map, which background pings fill in. Clicks follow a fixed precedence: close button, dock
 * pills, panel, badges, then map drag. Selecting a server also re-centres the map beside the
 * panel, and clamp() keeps offsets and zoom in bounds after every change.
 */
package com.talmelix.mainmenu.client.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmelix.mainmenu.MainMenuMod;
import com.talmelix.mainmenu.client.Actions;
import com.talmelix.mainmenu.data.MenuData;
import com.talmelix.mainmenu.data.RemoteMenu;
import com.talmelix.mainmenu.data.ServerPing;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ServerMapScreen extends Screen {
    /**
     * Map texture, drawn whole as the board and cropped as the panel background; its pixel size is
     * mapW × mapH.
     */
    private static final ResourceLocation MAP = Ui.tex("world_map");
    /**
     * JSON metadata for the map: its size, the projection constants and optional hand-set spots,
     * read by loadMeta().
     */
    private static final ResourceLocation META = new ResourceLocation("mainmenu", "map/world_map.json");

    /**
     * Palette shared by the badge, panel, track, button and dock drawing below.
     */
    private static final int SEA = 0xFF2868B6, GOLD=0xFFF0A52E, GOLD_LIGHT=0xFFFFC75A, GOLD_DARK=0xFFB86E14;
    private static final int GOLD_TEXT=0xFFF6C24A, GREEN=0xFF46A74E, GREEN_LIGHT=0xFF6CC56F, GREEN_DARK=0xFF2C6E32;
    private static final int GREEN_BAR=0xFF8BD68A, INK=0xFF0E0E10, TEXT=0xFFFFFFFF, SOFT=0xFFDADADF, MUTED=0xFFA9A9B2;
    private static final int CARD=0xF0232326, EDGE=0xFF8C8C92, BLUE=0xFF4A55E0, BLUE_HI=0xFF5B66EA, BLUE_TOP=0xFF8C95F5;
    private static final int BLUE_LOW=0xFF2A3290, BLUE_TXT=0xFF8F99FF;
    /**
     * Font resources applied by smooth() and smoothW() through the component style.
     */
    private static final ResourceLocation BODY = new ResourceLocation("mainmenu", "body_medium");
    private static final ResourceLocation BODY_BOLD = new ResourceLocation("mainmenu", "body_bold");

    /** Fallback block offsets from the spawn, projected onto the map when the
     *  metadata has no hand-set spots. */
    private static final int[][] DEFAULT_SPOTS = {
            {0,0},{-80,-95},{120,-70},{-130,90},{110,120},{10,-180}
    };
    /**
     * Level labels for the crowd track; it has six items to match crowd()'s 0..5 range.
     */
    private static final String[] ROMAN = {"I","II","III","IV","V","VI"};

    /**
     * One map server: px/py are map-texture pixels, and sx()/sy() turn them into screen
     * coordinates with the current pan and zoom.
     */
    private record Entry(String name, String ip, String subtitle, ItemStack icon, float px, float py) {}

    /** Last known player count per address, kept across screen instances. */
    private static final java.util.Map<String, Integer> STATUS = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Screen shown again by m_7379_ when the map closes.
     */
    private final Screen parent;
    /**
     * Rebuilt on every init; at most DEFAULT_SPOTS.length items, so indexes match the spot and
     * kind lookups.
     */
    private final List<Entry> entries = new ArrayList<>();
    /** Kind name (e.g. "faction") whose panel opens on the next frame. */
    private String focus;

    /** Opens the map focused on the first server of the given kind. */
    public ServerMapScreen focus(String server) { this.focus = server; return this; }
    /**
     * Defaults used until loadMeta() reads "w" and "h"; they stay in place if the metadata can't
     * be read.
     */
    private int mapW = 2808, mapH = 1983;
    /**
     * Null until loaded, and also after a failed load; project() then returns the map centre.
     */
    private JsonObject meta;

    /**
     * -1 means not chosen yet, which makes init compute a starting zoom and centre on the spawn.
     */
    private float zoom = -1;
    /**
     * Screen position of the map texture's top-left corner; a map pixel (px, py) is drawn at offX
     * + px*zoom.
     */
    private float offX, offY;
    private boolean dragging;
    /** Distance since the press: a click without real drift collapses the panel. */
    private double dragMoved;
    /**
     * Design scale, screen height divided by a 720-unit layout: every logical coordinate goes
     * through d(v) = v*u.
     */
    private float u = 1.0f;
    /** GUI-scale factor: GUI-px → device-px conversion for crisp text. */
    private float gs = 1f;
    /** Set by the first init, which opens the current (or first) server's panel. */
    private boolean opened;

    public ServerMapScreen(Screen parent) {
        super(Component.m_237113_("Carte du monde"));
        this.parent = parent;
    }

    /**
     * Each run recomputes the scales, rebuilds the entries and starts pings; the panel is rebound
     * by name, and only the first run picks an initial selection.
     */
    @Override
    protected void m_7856_() {
        // For example, a 540-px-tall screen gives u = 0.75, so a 34-unit margin becomes 25.5 px.
        u = this.f_96544_ / 720f;
        gs = (float) net.minecraft.client.Minecraft.m_91087_().m_91268_().m_85449_();
        loadMeta();
        entries.clear();

        List<String[]> found = serverList();

        // The bound stops spot(i) and DEFAULT_SPOTS[i] from running past six items; any further
        // servers in the list get no badge.
        for (int i = 0; i < Math.min(found.size(), DEFAULT_SPOTS.length); i++) {
            String[] f = found.get(i);
            float[] p = spot(i);
            // Index i goes to kind() so an unmatched first entry gets MAIN and later ones get
            // OTHER; an empty subtitle falls back to the kind's default text.
            entries.add(new Entry(f[0], f[1], f[2].isEmpty() ? defaultSubtitle(f[0]) : f[2], new ItemStack(kind(f[0], i).icon), p[0], p[1]));
            // Entries without an address aren't pinged; players() reports them as -3.
            if (!f[1].isEmpty()) fetchStatus(f[1]);
        }
        if (selected != null) {
            // Rebuilt on resize: rebind the open panel to the fresh entry of the same name.
            String name = selected.name();
            selected = entries.stream().filter(e -> e.name().equals(name)).findFirst().orElse(null);
        } else if (!opened) {
            // First open: the server we are on, otherwise the first entry.
            opened = true;
            String cur = currentIp();
            selected = entries.stream()
                    .filter(e -> !e.ip().isEmpty() && loopback(e.ip()).equalsIgnoreCase(cur)).findFirst()
                    .orElse(entries.isEmpty() ? null : entries.get(0));
            if (selected != null) {
                // Starting zoom is 1.35 map heights per screen height, kept within min/max; e.g.
                // 720/1983*1.35 ≈ 0.49. select() then centres on the chosen pin.
                zoom = Math.max(minZoom(), Math.min(maxZoom(), this.f_96544_ / (float) mapH * 1.35f));
                select(selected);
            }
        }
        // Only reached without an initial selection (for example when the list is empty): it
        // centres the map's spawn point, project(0,0), in the screen.
        if (zoom < 0) {
            zoom = Math.max(minZoom(), Math.min(maxZoom(), this.f_96544_ / (float) mapH * 1.35f));
            float[] c = project(0, 0);
            offX = this.f_96543_ / 2f - c[0] * zoom;
            offY = this.f_96544_ / 2f - c[1] * zoom;
        }
        // Runs after every rebuild because a resize changes minZoom, maxZoom and the panel width.
        clamp();
    }

    /** Hub, shortcuts and listed servers as {name, ip, subtitle}, deduplicated
     *  by address and name. */
    static List<String[]> serverList() {
        // Order sets priority: the hub comes first, so later shortcuts or servers with the same
        // address are dropped in its favour.
        MenuData menu = RemoteMenu.menu();
        List<String[]> found = new ArrayList<>();
        // Empty unless the play action has the "server:" form, and then the hub is left out.
        String playIp = ip(menu.play.action);
        if (!playIp.isEmpty()) found.add(new String[]{"World Hub", playIp,
                "Le hub : les portails vers tous les serveurs"});
        for (MenuData.Shortcut s : menu.shortcuts) {
            String ip = ip(s.action);
            // Shortcuts without a server address, or whose address is already listed, are skipped.
            if (ip.isEmpty() || found.stream().anyMatch(f -> f[1].equals(ip))) continue;
            // Newlines are flattened, the text is lowercased, and only the first letter is
            // capitalised; e.g. "PVP\nFACTION" becomes "Pvp faction".
            String sub = s.subtitle.replace("\n", " ").trim().toLowerCase(java.util.Locale.ROOT);
            found.add(new String[]{s.title, ip, sub.isEmpty() ? "" :
                    Character.toUpperCase(sub.charAt(0)) + sub.substring(1)});
        }
        // Listed servers not already covered by address or name.
        for (MenuData.Server s : menu.servers) {
            // Listed servers may have no address; they stay in the list but are shown locked.
            String ip = s.ip == null ? "" : s.ip.trim();
            // Needs a non-blank name that isn't taken case-insensitively, and either no address or
            // one not yet used; a null name is skipped before any trim.
            if (s.name != null && !s.name.isBlank() && (ip.isEmpty() || found.stream().noneMatch(f -> f[1].equals(ip)))
                    && found.stream().noneMatch(f -> f[0].equalsIgnoreCase(s.name.trim())))
                found.add(new String[]{s.name.trim(), ip, ""});
        }
        return found;
    }

    /** Player count for an address as the map shows it (-2 while pending). */
    static int playersOn(String ip) {
        // Wraps the address in a placeholder Entry so the rules in players(), including starting a
        // throttled ping, also apply outside this screen.
        return players(new Entry("", ip, "", ItemStack.f_41583_, 0, 0));
    }

    /** Badge item for a server name at the given list index. */
    static ItemStack icon(String name, int index) {
        // Same lookup that init uses, so callers outside the screen get matching badges.
        return new ItemStack(kind(name, index).icon);
    }

    /** Address of the server this client is connected to, or empty. */
    static String current() { return currentIp(); }

    private void loadMeta() {
        // Loaded at most once per instance; a rebuild on resize reuses the parsed object.
        if (meta != null) return;
        // A missing resource throws from orElseThrow, and a JSON or missing-field error also lands
        // in the catch, which only logs and leaves meta as it is.
        try (InputStream in = Minecraft.m_91087_().m_91098_().m_213713_(META).orElseThrow().m_215507_()) {
            meta = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // If the parse succeeds but "w" or "h" is missing, meta is already set while the map
            // size keeps its defaults.
            mapW = meta.get("w").getAsInt();
            mapH = meta.get("h").getAsInt();
        } catch (Exception e) {
            MainMenuMod.LOGGER.warn("Carte : projection introuvable ({})", e.toString());
        }
    }

    /** Pin for server #i: the hand-set point from the metadata if present,
     *  otherwise projected from its x/z offset relative to the spawn. */
    private float[] spot(int i) {
        // A spot from the metadata wins whenever the "spots" array has an item at this index, and
        // its two numbers are used as map pixels directly.
        if (meta != null && meta.has("spots") && i < meta.getAsJsonArray("spots").size()) {
            JsonArray p = meta.getAsJsonArray("spots").get(i).getAsJsonArray();
            return new float[]{p.get(0).getAsFloat(), p.get(1).getAsFloat()};
        }
        return project(DEFAULT_SPOTS[i][0], DEFAULT_SPOTS[i][1]);
    }

    /** Map-pixel position of the block at (spawn.x+dx, spawn.z+dz), raised by
     *  the sampled terrain height of its column. */
    private float[] project(int dxFromSpawn, int dzFromSpawn) {
        // Without metadata every default spot collapses onto the map centre.
        if (meta == null) return new float[]{mapW / 2f, mapH / 2f};
        JsonObject spawn = meta.getAsJsonObject("spawn");
        int size = meta.get("size").getAsInt();
        int step = meta.get("step").getAsInt();
        // Converts the world offset to a grid column relative to minX and clamps it to 0..size-1
        // so height lookups stay in range.
        int i = Math.max(0, Math.min(size - 1, spawn.get("x").getAsInt() + dxFromSpawn - meta.get("minX").getAsInt()));
        int j = Math.max(0, Math.min(size - 1, spawn.get("z").getAsInt() + dzFromSpawn - meta.get("minZ").getAsInt()));
        JsonArray hs = meta.getAsJsonArray("heights");
        // Heights are sampled every step blocks in rows of ceil(size/step); e.g. size 100, step 8
        // gives per = 13, and (i=20, j=17) reads index 2*13+2 = 28.
        int per = (size + step - 1) / step;
        int y = hs.get(Math.min(hs.size() - 1, (j / step) * per + i / step)).getAsInt();

        float tw = meta.get("tw").getAsFloat(), th = meta.get("th").getAsFloat(), ch = meta.get("ch").getAsFloat();
        // Isometric placement: x moves with i-j and y with i+j, by half a tile each, then y is
        // raised by the column's height above "base" times ch.
        return new float[]{
                meta.get("ox").getAsFloat() + (i - j) * tw / 2f,
                meta.get("oy").getAsFloat() + (i + j) * th / 2f - (y - meta.get("base").getAsInt()) * ch
        };
    }

    /**
     * Case-insensitive "server:" prefix with surrounding spaces trimmed; e.g. " Server: host "
     * gives "host", and anything else gives "".
     */
    private static String ip(String action) {
        return action != null && action.trim().toLowerCase(Locale.ROOT).startsWith("server:")
                ? action.trim().substring(7).trim() : "";
    }

    /** Time of the last ping request per address. */
    private static final java.util.Map<String, Long> PINGED = new java.util.concurrent.ConcurrentHashMap<>();

    /** Starts an async player count for the address, at most once every 15 s;
     *  the first request marks it pending (-2). */
    private static void fetchStatus(String ip) {
        // Check and write aren't atomic, so two callers close together can both start a ping; each
        // result simply overwrites STATUS.
        long now = System.currentTimeMillis();
        Long last = PINGED.get(ip);
        if (last != null && now - last < 15_000) return;
        PINGED.put(ip, now);
        // putIfAbsent keeps a count already known on screen while a refresh runs; only addresses
        // never seen before show as pending.
        STATUS.putIfAbsent(ip, -2);
        // ServerPing runs off the render thread, and the result is written into the concurrent map
        // that the next frames read.
        java.util.concurrent.CompletableFuture.supplyAsync(() -> ServerPing.players(ip))
                .thenAccept(n -> STATUS.put(ip, n));
    }

    /** -3 = no address yet; the connected server is counted from the player
     *  list; otherwise the pinged count (-1 offline, -2 pending). */
    private static int players(Entry e) {
        // Checked first, so addressless entries are never pinged.
        if (e.ip().isEmpty()) return -3;
        Minecraft mc = Minecraft.m_91087_();
        // The connected server's count comes from the local player list instead of a ping; the
        // address match is case-insensitive, the same way currentIp() is compared elsewhere.
        if (mc.m_91403_() != null && loopback(e.ip()).equalsIgnoreCase(currentIp()))
            return mc.m_91403_().m_105142_().size();
        // Called every frame for each entry; the 15-second throttle in fetchStatus keeps this from
        // pinging each time.
        fetchStatus(e.ip());
        return STATUS.getOrDefault(e.ip(), -2);
    }

    private float d(float v) { return v * u; }

    /** Integer text scale for logical size {@code h} at the current GUI scale
     *  (size 8 = plain glyphs). */
    private int textK(float h) {
        // Rounds to a whole multiple of the glyph size in device pixels; e.g. h=15, u=1, gs=2
        // gives round(3.75) = 4, drawn at scale 4/2 = 2.
        return Math.max(1, Math.round(h * u * gs / 8f));
    }

    /** Width in GUI px of {@code c} drawn at logical size {@code h}. */
    private float textW(Component c, float h) {
        // Result is in GUI px, not logical units; callers divide by u where they need logical
        // values.
        return f_96547_.m_92852_(c) * textK(h) / gs;
    }

    /** Draws {@code c} at logical (x, y) and size {@code h}, snapped to the
     *  device pixel grid. */
    private void text(GuiGraphics g, Component c, float x, float y, float h, int color, boolean shadow) {
        float s = textK(h) / gs;
        g.m_280168_().m_85836_();
        // Rounding d(x)*gs and dividing back by gs puts the text origin on a whole device pixel,
        // so glyphs aren't blurred at fractional positions.
        g.m_280168_().m_252880_(Math.round(d(x) * gs) / gs, Math.round(d(y) * gs) / gs, 0f);
        g.m_280168_().m_85841_(s, s, 1f);
        g.m_280614_(f_96547_, c, 0, 0, color, shadow);
        g.m_280168_().m_85849_();
    }

    /** Draws a texture region on a 16×16 grid, fading in from the left and out
     *  towards the bottom. maxAlpha caps the opacity. */
    private void fadedImage(GuiGraphics g, net.minecraft.resources.ResourceLocation tex,
                            float x, float y, float w, float h, float u0, float v0, float u1, float v1, float maxAlpha) {
        // Draws a 16×16 mesh rather than one quad so the alpha can vary smoothly across the image
        // through per-vertex colour.
        g.m_280262_();
        com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, tex);
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.setShader(net.minecraft.client.renderer.GameRenderer::m_172814_);
        org.joml.Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        com.mojang.blaze3d.vertex.BufferBuilder b = com.mojang.blaze3d.vertex.Tesselator.m_85913_().m_85915_();
        b.m_166779_(com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS, com.mojang.blaze3d.vertex.DefaultVertexFormat.f_85818_);
        int n = 16;
        for (int gy = 0; gy < n; gy++) for (int gx = 0; gx < n; gx++) {
            float[][] c = {{gx, gy}, {gx, gy + 1}, {gx + 1, gy + 1}, {gx + 1, gy}};
            for (float[] p : c) {
                float tx = p[0] / n, ty = p[1] / n;
                // Alpha rises from 0 at 10% of the width to full at 85%, and falls from full at
                // 40% of the height to 0 at the bottom; both factors multiply.
                float a = smoothstep((tx - 0.10f) / 0.75f) * smoothstep((1f - ty) / 0.60f);
                b.m_252986_(m, x + w * tx, y + h * ty, 0).m_85950_(1, 1, 1, a * maxAlpha)
                        .m_7421_(u0 + (u1 - u0) * tx, v0 + (v1 - v0) * ty).m_5752_();
            }
        }
        // Uploads and draws the whole mesh in one batch after all 1024 vertices are emitted.
        com.mojang.blaze3d.vertex.BufferUploader.m_231202_(b.m_231175_());
    }

    /**
     * Clamps t to 0..1, then applies 3t²-2t³; e.g. t=0.5 gives 0.5 and t=0.25 gives 0.15625.
     */
    private static float smoothstep(float t) { t = Math.max(0, Math.min(1, t)); return t * t * (3 - 2 * t); }

    /** Text in the mod's body font (bold or medium), size {@code h} in logical px. */
    private void smooth(GuiGraphics g, String content, float x, float y, float h, int color, boolean strong) {
        Component c = Component.m_237113_(content)
                .m_130938_(s -> s.m_131150_(strong ? BODY_BOLD : BODY));
        // Scales the font so its 9.5-unit base height maps to h logical units, which smoothW()
        // must match.
        float sc = d(h) / 9.5f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(d(x), d(y), 0);
        g.m_280168_().m_85841_(sc, sc, 1);
        g.m_280614_(f_96547_, c, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    private float smoothW(String content, float h, boolean strong) {
        Component c = Component.m_237113_(content)
                .m_130938_(s -> s.m_131150_(strong ? BODY_BOLD : BODY));
        // Uses the same 9.5 divisor as smooth(), then divides by u so the width comes back in
        // logical units for layout sums.
        return f_96547_.m_92852_(c) * d(h) / 9.5f / u;
    }

    private static Component bold(String s) {
        return Component.m_237113_(s).m_130940_(net.minecraft.ChatFormatting.BOLD);
    }

    private void box(GuiGraphics g, float x, float y, float w, float h, int color) {
        Ui.rect(g, d(x), d(y), d(x + w), d(y + h), color);
    }

    private void frame(GuiGraphics g, float x, float y, float w, float h, float t, int color) {
        // The border thickness is never below one pixel, so thin frames stay visible at small
        // scales.
        Ui.border(g, d(x), d(y), d(w), d(h), Math.max(1, d(t)), color);
    }

    private void item(GuiGraphics g, ItemStack stack, float cx, float cy, float size) {
        // Item models render at 16 px, so s scales them to size and the offset of 8*s centres them
        // on (cx, cy).
        float s = d(size) / 16f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(d(cx) - 8f * s, d(cy) - 8f * s, 0);
        g.m_280168_().m_85841_(s, s, 1);
        g.m_280480_(stack, 0, 0);
        g.m_280168_().m_85849_();
    }

    /** Hexagon with a ring: outer hexagon in the outline colour, inner one filled. */
    static void hexagon(GuiGraphics g, float cx, float cy, float r, int outline, int fill) {
        // The inner hexagon at 84% of the radius leaves a ring 16% of r wide in the outline
        // colour.
        hex(g, cx, cy, r * 1.0f, outline);
        hex(g, cx, cy, r * 0.84f, fill);
    }

    /** Pointy-top hexagon: a centre rectangle plus top and bottom triangles. */
    static void hex(GuiGraphics g, float cx, float cy, float r, int c) {
        // 0.866 ≈ √3/2, the half-width of a pointy-top hexagon with circumradius r.
        float w = r * 0.866f;
        Ui.rect(g, cx - w, cy - r / 2f, cx + w, cy + r / 2f, c);
        // Each triangle repeats one vertex to fill the four-point poly call.
        Ui.poly(g, cx, cy - r, cx - w, cy - r / 2f, cx + w, cy - r / 2f, cx, cy - r, c, c, c, c);
        Ui.poly(g, cx - w, cy + r / 2f, cx, cy + r, cx + w, cy + r / 2f, cx + w, cy + r / 2f, c, c, c, c);
    }

    /** Side panel width in GUI px, at most half the screen. */
    private float panelW() { return Math.min(d(522f), this.f_96543_ * 0.5f); }

    /** Left edge of the free map area: right of the panel when one is open. */
    private float mapLeft() { return selected == null ? 0 : panelW(); }

    /**
     * Allows zooming out until the whole map fits with a 10% margin on its tighter axis; e.g.
     * 1280×720 against 2808×1983 gives min(0.456, 0.363)*0.9 ≈ 0.327.
     */
    private float minZoom() { return Math.min(this.f_96543_ / (float) mapW, this.f_96544_ / (float) mapH) * 0.90f; }
    /** At most 1.5 device pixels per map pixel. */
    private float maxZoom() { return 1.5f / gs; }

    /**
     * Clamps zoom, then per axis either centres a map smaller than the free area or limits panning
     * so no more than 40 px of sea shows past an edge.
     */
    private void clamp() {
        zoom = Math.max(minZoom(), Math.min(maxZoom(), zoom));
        float w = mapW * zoom, h = mapH * zoom, left = mapLeft();
        // Horizontally the free area starts at mapLeft(); e.g. width 1280, no panel, map 2000 px
        // wide keeps offX within [-760, 40].
        offX = (w <= this.f_96543_ - left) ? left + (this.f_96543_ - left - w) / 2f : Math.min(left + 40, Math.max(this.f_96543_ - w - 40, offX));
        offY = (h <= this.f_96544_) ? (this.f_96544_ - h) / 2f : Math.min(40, Math.max(this.f_96544_ - h - 40, offY));
    }

    private float sx(Entry e) { return offX + e.px() * zoom; }
    private float sy(Entry e) { return offY + e.py() * zoom; }

    /** What this game is connected to (for "TU ES ICI" / marker). */
    private static String currentIp() {
        // Empty when no server data is set, so none of the case-insensitive comparisons with
        // non-empty addresses match.
        ServerData s = Minecraft.m_91087_().m_91089_();
        return s != null ? loopback(s.f_105363_) : "";
    }

    /**
     * Loopback is normalised to "localhost" before matching, so the same server entered either
     * way counts as current.
     */
    static String loopback(String ip) {
        return ip.replace("127.0.0.1", "localhost");
    }

    /** Server whose panel is open, or null. */
    private Entry selected;

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // The pending focus is applied on the first frame with entries, after init has built them;
        // the kind comes from each entry's index, so MAIN only matches the first.
        if (focus != null && !entries.isEmpty()) {
            for (Entry e : entries) if (kind(e.name(), entries.indexOf(e)).name().equalsIgnoreCase(focus)) {
                select(e); break; }
            focus = null; // one-shot: later rebuilds keep the open panel
        }
        Ui.rect(g, 0, 0, this.f_96543_, this.f_96544_, SEA);

        // Drawn whole at offX/offY with size scaled by zoom; clamp() keeps it covering or centred
        // in the free area.
        Ui.image(g, MAP, offX, offY, mapW * zoom, mapH * zoom, 0xFFFFFFFF);

        Entry hovered = hoveredEntry(mouseX, mouseY);
        String current = currentIp();
        // Entries without an address are never marked as current, even when currentIp() is empty
        // too.
        for (Entry e : entries) badge(g, e, e == hovered, e == selected, !e.ip().isEmpty() && loopback(e.ip()).equalsIgnoreCase(current));

        // Close button, top-right.
        float cx = this.f_96543_ / u - 70, cy = 38f;
        boolean closeHover = Ui.in(mouseX, mouseY, d(cx), d(cy), d(34), d(34));
        box(g, cx, cy, 34, 34, closeHover ? 0xFF4A55E0 : 0xE0202124);
        frame(g, cx, cy, 34, 34, 2f, 0x55FFFFFF);
        Ui.image(g, Ui.tex("close"), d(cx + 10), d(cy + 10), d(14), d(14), 0xFFFFFFFF);

        // Server dock, bottom right.
        long online = entries.stream().filter(en -> players(en) >= 0).count();
        dock(g, mouseX, mouseY, online);

        // The panel is drawn after the badges and dock so it covers them on the left.
        if (selected != null) panel(g, mouseX, mouseY, selected, !selected.ip().isEmpty() && loopback(selected.ip()).equalsIgnoreCase(current));

        // Draws any widgets registered with the base screen on top of the map.
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    private Entry hoveredEntry(double mx, double my) {
        for (Entry e : entries) {
            // The hit box centres on the badge, raised 34 units above the pin, and spans about
            // 40×44 units, matching badge()'s placement.
            if (Math.abs(mx - sx(e)) < d(20) && Math.abs(my - (sy(e) - d(34))) < d(22)) return e;
        }
        return null;
    }

    /** Hexagonal badge: gold rim, kind icon, lock or "you are here" tag, and the
     *  name, boxed when hovered or selected. */
    private void badge(GuiGraphics g, Entry e, boolean hover, boolean active, boolean here) {
        // Badges sit 34 units above their map point so the pin position is at the badge's lower
        // side.
        float x = sx(e), y = sy(e) - d(34);
        // Hovered and selected badges are drawn at radius 22 instead of 19.
        float r = d(active || hover ? 22 : 19);
        // An offset, semi-transparent copy drawn first acts as a drop shadow.
        hexagon(g, x, y + d(3), r, 0x66000000, 0x66000000);
        if (active) { hex(g, x, y, r + d(6), 0x663B45D0); hex(g, x, y, r + d(3), 0xFF4A55E0); }
        hexagon(g, x, y, r, INK, active ? GOLD_LIGHT : GOLD);
        hex(g, x, y, r * 0.66f, active ? 0xFFFFD98A : GOLD_LIGHT);
        // Item scale follows the badge radius so the icon fills the hexagon at either size.
        float s = r * 1f / 16f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x - 8f * s, y - 8f * s, 0);
        g.m_280168_().m_85841_(s, s, 1);
        g.m_280480_(e.icon(), 0, 0);
        g.m_280168_().m_85849_();
        // No address yet: locked.
        if (e.ip().isEmpty()) {
            float bx = x + r * 0.5f, by = y - r * 0.9f;
            Ui.rect(g, bx, by, bx + d(18), by + d(18), 0xFF1F2A2E);
            Ui.image(g, Ui.tex("lock"), bx + d(3), by + d(3), d(12), d(12), 0xFFD7D9E2);
        }
        if (here) { // "you are here"
            float bx = x + r * 0.55f, by = y - r * 0.85f;
            Ui.rect(g, bx, by, bx + d(16), by + d(16), 0xFF1F2A2E);
            Ui.rect(g, bx + d(2), by + d(2), bx + d(14), by + d(14), 0xFF3DBE8B);
            Ui.poly(g, bx + d(4), by + d(8), bx + d(7), by + d(12), bx + d(12), by + d(5), bx + d(12), by + d(5),
                    0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF);
        }
        // Name label at a constant size (zoom grows the board, not the labels).
        Component label = bold(e.name().toUpperCase(Locale.ROOT));
        // Label width is measured in GUI px and converted to logical units for text() and box();
        // its size doesn't follow zoom.
        float lw = textW(label, 15f);
        float lx = (x - lw / 2f) / u;
        float ly = (y + r + d(10)) / u;
        if (hover || active) box(g, lx - 8, ly - 5, lw / u + 16, 26, 0xC8161618);
        text(g, label, lx, ly, 15f, 0xFFFFFFFF, true);
    }

    // === Panel detail, by server kind ====================================================

    /** Server kind: badge icon, items to do there and rewards. */
    private enum Kind {
        /**
         * Each kind carries its badge icon, the item row for À FAIRE and the row for RÉCOMPENSES;
         * the row lengths decide how many slots slots() draws.
         */
        MAIN(Items.f_42388_, new Item[]{Items.f_42388_, Items.f_42385_, Items.f_42406_, Items.f_42522_},
                new Item[]{Items.f_42686_, Items.f_42616_, Items.f_42688_}),
        AFK(Items.f_42524_, new Item[]{Items.f_42524_, Items.f_42612_, Items.f_42417_, Items.f_42502_},
                new Item[]{Items.f_42616_, Items.f_42415_, Items.f_42686_}),
        FACTION(Items.f_42740_, new Item[]{Items.f_42393_, Items.f_41996_, Items.f_41999_, Items.f_42065_},
                new Item[]{Items.f_42418_, Items.f_42437_, Items.f_42616_}),
        MINIGAMES(Items.f_42688_, new Item[]{Items.f_42411_, Items.f_42793_, Items.f_42452_, Items.f_42741_},
                new Item[]{Items.f_42417_, Items.f_42616_, Items.f_42502_}),
        MINING(Items.f_42390_, new Item[]{Items.f_42390_, Items.f_42000_, Items.f_41964_, Items.f_41996_},
                new Item[]{Items.f_42415_, Items.f_42417_, Items.f_42616_}),
        OTHER(Items.f_42276_, new Item[]{Items.f_42276_, Items.f_42799_, Items.f_42406_, Items.f_42522_},
                new Item[]{Items.f_42616_, Items.f_42415_});

        final Item icon;
        final Item[] todo, rewards;

        Kind(Item icon, Item[] todo, Item[] rewards) {
            this.icon = icon;
            this.todo = todo;
            this.rewards = rewards;
        }
    }

    /** Kind from keywords in the name; unmatched names are MAIN at index 0, OTHER elsewhere. */
    private static Kind kind(String name, int index) {
        // Keywords are checked in order, so a name holding both "afk" and "game" is AFK.
        String n = name.toLowerCase(Locale.ROOT);
        if (n.contains("afk")) return Kind.AFK;
        if (n.contains("faction")) return Kind.FACTION;
        if (n.contains("mini") || n.contains("jeux") || n.contains("game")) return Kind.MINIGAMES;
        if (n.contains("minage") || n.contains("mining")) return Kind.MINING;
        // Index -1 from defaultSubtitle never gives MAIN.
        return index == 0 ? Kind.MAIN : Kind.OTHER;
    }

    /** Fallback subtitle for kinds that have one. */
    private static String defaultSubtitle(String name) {
        // Only FACTION, MINIGAMES and MINING have default text; the others get "", which the panel
        // then hides.
        return switch (kind(name, -1)) {
            case FACTION -> "PvP faction : base, alliances et raids";
            case MINIGAMES -> "Mini-jeux rapides entre amis";
            case MINING -> "Mine, minerais rares et ressources";
            default -> "";
        };
    }

    private static ItemStack[] stacks(Item[] items) {
        ItemStack[] out = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) out[i] = new ItemStack(items[i]);
        return out;
    }

    /** 0..5 from calm (I) to full (VI) by fixed thresholds; -1 when unknown. */
    private static int crowd(int players) {
        if (players < 0) return -1;
        int level = 0;
        // Raises the level once for each threshold that the count exceeds; e.g. 0 players gives 0
        // (I), 7 gives 3 (IV) and 25 gives 5 (VI).
        for (int s : new int[]{0, 2, 5, 10, 20}) if (players > s) level++;
        return Math.min(5, level);
    }

    private void panel(GuiGraphics g, int mouseX, int mouseY, Entry e, boolean here) {
        // panelW() is in GUI px, so dividing by u gives the logical width used by the panel
        // layout.
        float pw = panelW() / u; // width in logical px
        Ui.gradient(g, 0, 0, d(pw), this.f_96544_, 0xFF1C1C1F, 0xFF1C1C1F, 0xFF29262A, 0xFF29262A);
        // Background: a crop of the map around the server.
        float artW = 640f, artH = artW * 720f / pw;
        // Places the server about 62% across and 35% down the crop, clamped so the crop stays
        // inside the texture.
        float u0 = Math.max(0, Math.min(1f - artW / mapW, (e.px() - artW * 0.62f) / mapW));
        float v0 = Math.max(0, Math.min(1f - artH / mapH, (e.py() - artH * 0.35f) / mapH));
        Ui.image(g, MAP, 0, 0, d(pw), this.f_96544_, u0, v0, u0 + artW / mapW, v0 + artH / mapH, 0x4CFFFFFF);
        // Darkening gradients over the crop for legibility.
        int top = 0xFF1C1C1F, bot = 0xFF29262A;
        float y0 = this.f_96544_ * 0.42f;
        // Colour of the vertical background gradient at 42% of the height, so the lower overlay
        // starts without a visible seam.
        int mid = Ui.lerp(top, bot, y0 / this.f_96544_);
        for (int i = 0; i < 2; i++) { // drawn twice to deepen the fade
            // The mask "& 0xFFFFFF" clears alpha, so each gradient fades from opaque to
            // transparent across its span.
            Ui.gradient(g, 0, 0, d(pw * 0.72f), this.f_96544_, top, top & 0xFFFFFF, bot & 0xFFFFFF, bot);
            Ui.gradient(g, 0, y0, d(pw), this.f_96544_, mid & 0xFFFFFF, mid & 0xFFFFFF, bot, bot);
        }

        Ui.rect(g, d(pw), 0, d(pw) + d(3), this.f_96544_, INK);
        Ui.rect(g, d(pw) - d(2), 0, d(pw), this.f_96544_, BLUE);

        // Shield with the server icon.
        shield(g, 34, 34, 88, 100);
        item(g, e.icon(), 78, 78, 48);

        // WIKI button.
        float[] wb = wikiButton();
        boolean wikiHover = Ui.in(mouseX, mouseY, wb[0], wb[1], wb[2], wb[3]);
        if (wikiHover) Ui.rect(g, wb[0], wb[1], wb[0] + wb[2], wb[1] + wb[3], BLUE);
        Ui.border(g, wb[0], wb[1], wb[2], wb[3], Math.max(1, d(2)), 0xFFC9CCD6);
        Component wiki = bold("WIKI");
        // Centres the label in the button from its GUI-px width, then converts to logical units
        // for text().
        text(g, wiki, (wb[0] + (wb[2] - textW(wiki, 11f)) / 2f) / u, wb[1] / u + 13f, 11f, SOFT, false);

        smooth(g, "SERVEUR", 34, 149, 11f, SOFT, true);
        Component name = bold(e.name().toUpperCase(Locale.ROOT));
        // Names that would be wider than the panel less 70 units drop from size 30 to 20; still
        // longer names aren't cut.
        float nameH = textW(name, 30) / u <= pw - 70 ? 30f : 20f; // smaller size for long names
        text(g, name, 34, 172, nameH, TEXT, true);

        // Crowd section (0..5 by thresholds).
        int players = players(e);
        int level = crowd(players);
        track(g, level, pw);

        // Player count or status.
        diamond(g, 34, 378, 14, true);
        // Player values: -1 offline, -3 no address, and anything else below zero, i.e. -2, is
        // pending.
        String main = players >= 0 ? "Joueurs en ligne :  " + players
                : players == -1 ? "Serveur hors ligne"
                : players == -3 ? "Bientôt disponible" : "Recherche du statut…";
        smooth(g, main, 58, 372, 16f, TEXT, true);
        diamond(g, 38, 404, 8, false);
        smooth(g, "Version : Forge 1.20.1", 58, 399, 14f, SOFT, false);
        if (!e.subtitle().isBlank()) {
            diamond(g, 38, 428, 8, false);
            String sub = e.subtitle();
            while (sub.length() > 3 && smoothW(sub, 14f, false) > pw - 200) sub = sub.substring(0, sub.length() - 2).trim() + "…";
            smooth(g, sub, 58, 423, 14f, SOFT, false);
        }
        smooth(g, "JOUEURS", pw - 128, 370, 13f, SOFT, true);
        diamond(g, pw - 128, 398, 18, true);
        text(g, bold(players >= 0 ? String.valueOf(players) : "—"), pw - 102, 392, 22f, TEXT, true);

        // The two content columns.
        Kind k = kind(e.name(), entries.indexOf(e));
        slots(g, 34, 496, "À FAIRE", stacks(k.todo));
        slots(g, 273, 496, "RÉCOMPENSES", stacks(k.rewards));

        // Big button: "TU ES ICI" for the current server, disabled without an address.
        float[] b = joinButton();
        // Hover is turned off for the current server, and the off style is used when it is current
        // or has no address; m_6375_ rejects the same cases.
        boolean hover = !here && Ui.in(mouseX, mouseY, b[0], b[1], b[2], b[3]);
        boolean soon = e.ip().isEmpty(); // no address yet
        bigButton(g, b, here ? "TU ES ICI" : soon ? "BIENTÔT" : "REJOINDRE", hover && !soon, here || soon);
    }

    /** Crowd bar with six numbered hexagon steps; the current level gets a gold pin and tag. */
    private void track(GuiGraphics g, int level, float pw) {
        // Six nodes spread evenly from x0 to x1; e.g. pw = 522 gives x1 = 428 and step = 67 units.
        float y = 283, x0 = 93, x1 = pw - 94, step = (x1 - x0) / 5f;
        smooth(g, "CALME", 34, y - 5, 11f, SOFT, true);
        smooth(g, "PLEIN", x1 + 30, y - 5, 11f, SOFT, true);
        box(g, x0, y - 4, x1 - x0, 8, INK);
        // The green fill reaches the current node; at level 0 or unknown (-1) nothing is filled.
        if (level > 0) box(g, x0, y - 3, step * level, 6, GREEN_BAR);

        for (int i = 0; i < 6; i++) {
            float nx = x0 + step * i;
            boolean cur = i == level;
            // With level -1 no node is current or lit, and the first node shows a lock instead.
            boolean on = level >= 0 && i <= level;
            if (cur) {
                // Roman pin + down arrow, gold: the measured level.
                box(g, nx - 12, y + 14, 24, 26, GOLD);
                Ui.poly(g, d(nx - 12), d(y + 40), d(nx), d(y + 48), d(nx + 12), d(y + 40), d(nx + 12), d(y + 40),
                        GOLD, GOLD, GOLD, GOLD);
                Component rn = bold(ROMAN[i]);
                text(g, rn, nx - textW(rn, 10f) / u / 2f, y + 27, 10f, TEXT, false);
                hexagon(g, d(nx), d(y), d(22), 0xFFFFF1CC, GOLD);
                hex(g, d(nx), d(y), d(14), GOLD_LIGHT);
                Component tag = bold("AFFLUENCE " + ROMAN[i]);
                // The tag is centred over its node but moved left when it would pass 20 units from
                // the panel's right edge.
                text(g, tag, Math.min(pw - 20 - textW(tag, 16f) / u, nx - textW(tag, 16f) / u / 2f), y - 49, 16f, GOLD_TEXT, true);
            } else {
                hexagon(g, d(nx), d(y), d(13), on ? GOLD_LIGHT : INK, on ? 0xFF1C1C1F : 0xFF19191C);
                hex(g, d(nx), d(y), d(6), on ? GOLD : 0xFF2C2C31);
                if (level < 0 && i == 0) Ui.image(g, Ui.tex("lock"), d(nx - 6), d(y - 6), d(12), d(12), 0xFFFFFFFF);
                Component rn = Component.m_237113_(ROMAN[i]);
                text(g, rn, nx - textW(rn, 8f) / u / 2f, y + 19, 8f, MUTED, false);
            }
        }
    }

    /** Shield: dark outline, gold gradient body, pointed bottom, light inner frame. */
    private void shield(GuiGraphics g, float x, float y, float w, float h) {
        // The rectangle body takes 80% of the height, and the rest is the triangle point.
        float body = h * 0.80f;
        box(g, x - 3, y - 3, w + 6, body + 3, INK);
        Ui.poly(g, d(x - 3), d(y + body), d(x + w / 2f), d(y + h + 4), d(x + w + 3), d(y + body), d(x + w + 3), d(y + body),
                INK, INK, INK, INK);
        Ui.gradient(g, d(x), d(y), d(x + w), d(y + body), 0xFFFFC75A, 0xFFFFC75A, GOLD, GOLD);
        Ui.poly(g, d(x), d(y + body), d(x + w / 2f), d(y + h), d(x + w), d(y + body), d(x + w), d(y + body),
                GOLD, GOLD_DARK, GOLD, GOLD);
        frame(g, x + 5, y + 5, w - 10, body - 5, 2, 0x88FFFFFF);
    }

    /** Diamond bullet, hollowed when outlined. */
    private void diamond(GuiGraphics g, float x, float y, float size, boolean outlined) {
        float h = size / 2f;
        int c = outlined ? 0xFFC9CCD6 : MUTED;
        // Four corners drawn clockwise from the top; the outlined variant punches a smaller INK
        // diamond inset by 28% of the size.
        Ui.poly(g, d(x + h), d(y), d(x), d(y + h), d(x + h), d(y + size), d(x + size), d(y + h), c, c, c, c);
        if (outlined) {
            float i = size * 0.28f;
            Ui.poly(g, d(x + h), d(y + i), d(x + i), d(y + h), d(x + h), d(y + size - i), d(x + size - i), d(y + h),
                    INK, INK, INK, INK);
        }
    }

    /** Titled row of item slots: dark border, frame, inner shadow, well and top glow. */
    private void slots(GuiGraphics g, float x, float y, String title, ItemStack[] items) {
        smooth(g, title, x, y, 14f, TEXT, true);
        for (int i = 0; i < items.length; i++) {
            // Slots sit 40 units apart, each 38 wide, leaving a 2-unit gap.
            float sx = x + i * 40, sy = y + 20;
            box(g, sx, sy, 38, 38, 0xFF0F0F12);
            box(g, sx + 2, sy + 2, 34, 34, 0xFF6B6B73);   // frame
            box(g, sx + 2, sy + 2, 34, 3, 0xFF1B1B1F);    // inner shadow
            box(g, sx + 2, sy + 2, 3, 34, 0xFF1B1B1F);
            box(g, sx + 5, sy + 5, 29, 29, 0xFF34343A);   // well
            box(g, sx + 5, sy + 5, 29, 14, 0x0CFFFFFF);   // upper glow
            item(g, items[i], sx + 19, sy + 19, 26);
        }
    }

    private void bigButton(GuiGraphics g, float[] b, String label, boolean hover, boolean off) {
        // A disabled button ignores hover and keeps its grey fill.
        int fill = off ? 0xFF3A3A40 : hover ? BLUE_HI : BLUE;
        Ui.rect(g, b[0] - d(3), b[1] - d(3), b[0] + b[2] + d(3), b[1] + b[3] + d(3), INK);
        Ui.gradient(g, b[0], b[1], b[0] + b[2], b[1] + b[3], Ui.brighten(fill, 0.12f), Ui.brighten(fill, 0.12f), fill, fill);
        Ui.rect(g, b[0], b[1], b[0] + b[2], b[1] + d(4), off ? 0xFF4A4A52 : BLUE_TOP);
        Ui.rect(g, b[0], b[1] + b[3] - d(6), b[0] + b[2], b[1] + b[3], off ? 0xFF2A2A2F : BLUE_LOW);
        Component c = bold(label);
        text(g, c, (b[0] + (b[2] - textW(c, 18f)) / 2f) / u, (b[1] + b[3] / 2f) / u - 11, 18f,
                off ? 0xFFD0D0D6 : TEXT, true);
    }

    private float[] joinButton() { // bottom of the panel
        // Coordinates are already in GUI px as {x, y, w, h}; panel drawing and m_6375_ both use
        // this array, so they stay in step.
        return new float[]{d(34), d(612), panelW() - d(68), d(72)};
    }

    private float[] wikiButton() { // top-right of the panel
        // Placed 89 units in from the panel's right edge, so it moves with panelW().
        return new float[]{panelW() - d(89), d(17), d(72), d(36)};
    }

    // === Server dock (bottom right) ===========================================

    /** Dock's left edge in logical px: 380 wide, 24 from the right edge. */
    private float dockX() { return this.f_96543_ / u - 24 - 380; }

    private void dock(GuiGraphics g, int mouseX, int mouseY, long online) {
        float x = dockX(), y = 624, w = 380, h = 72;
        // Negative status codes count as zero in the total.
        int players = entries.stream().mapToInt(en -> Math.max(0, players(en))).sum();
        Ui.roundRect(g, d(x) + d(3), d(y) + d(5), d(w), d(h), d(10), 0x66000000);   // shadow
        Ui.roundRect(g, d(x) - 1, d(y) - 1, d(w) + 2, d(h) + 2, d(10), 0x8C3B45D0); // rim
        Ui.roundRect(g, d(x), d(y), d(w), d(h), d(10), 0xF5151619);
        Ui.gradient(g, d(x + 10), d(y), d(x + w - 10), d(y) + d(3), BLUE, BLUE_TOP, BLUE_TOP, BLUE);
        Ui.roundRect(g, d(x + 14), d(y + 16), d(40), d(40), d(8), BLUE);   // globe cell
        Ui.roundRect(g, d(x + 14), d(y + 16), d(40), d(18), d(8), 0x22FFFFFF); // top gloss
        Ui.image(g, Ui.tex("globe"), d(x + 24), d(y + 26), d(20), d(20), 0xFFFFFFFF);
        text(g, bold("SERVEURS"), x + 64, y + 18, 14f, TEXT, true);
        // Uses the singular "joueur" for 0 or 1 players.
        String sub = online + " en ligne  ·  " + players + (players > 1 ? " joueurs" : " joueur");
        Ui.rect(g, d(x + 64), d(y + 45), d(x + 70), d(y + 51), online > 0 ? 0xFF3DDC84 : 0xFF8E92A6); // status dot
        smooth(g, sub, x + 76, y + 42, 12f, SOFT, false);
        // Pill positions and sizes are repeated in m_6375_'s hit tests.
        pill(g, mouseX, mouseY, x + 234, y + 18, 64, "SUIVANT", true);     // next server
        pill(g, mouseX, mouseY, x + 304, y + 18, 62, "CENTRER", false);    // center on spawn
    }

    private void pill(GuiGraphics g, int mouseX, int mouseY, float x, float y, float w, String label, boolean primary) {
        float h = 36;
        boolean hover = Ui.in(mouseX, mouseY, d(x), d(y), d(w), d(h));
        if (primary) { // shadow band + face + top sheen
            Ui.roundRect(g, d(x), d(y) + d(2), d(w), d(h), d(7), BLUE_LOW);
            Ui.roundRect(g, d(x), d(y), d(w), d(h) - d(2), d(7), hover ? BLUE_HI : BLUE);
            Ui.roundRect(g, d(x + 2), d(y + 2), d(w - 4), d(11), d(6), 0x26FFFFFF);
        } else { // dark outlined style
            Ui.roundRect(g, d(x), d(y), d(w), d(h), d(7), hover ? 0xFF4A55E0 : 0xFF3B45D0);
            Ui.roundRect(g, d(x + 1), d(y + 1), d(w - 2), d(h - 2), d(6), hover ? 0xFF262B63 : 0xFF1C1D24);
        }
        // Centres the label by the same measured width smooth() will draw.
        smooth(g, label, x + (w - smoothW(label, 11f, true)) / 2f, y + 12, 11f, TEXT, true);
    }

    // === Input ===========================================================================

    public boolean m_6375_(double mx, double my, int button) {
        // Only the primary button is handled here; others go to the base screen.
        if (button != 0) return super.m_6375_(mx, my, button);

        if (Ui.in(mx, my, d(this.f_96543_ / u - 70), d(38), d(34), d(34))) { click(); m_7379_(); return true; }

        // Dock pills: next server / center on spawn.
        if (Ui.in(mx, my, d(dockX() + 234), d(642), d(64), d(36)) && !entries.isEmpty()) {
            click();
            // Steps through the list in order and wraps from the last to the first; with no
            // selection it starts at the first.
            int next = selected == null ? 0 : (entries.indexOf(selected) + 1) % entries.size();
            select(entries.get(next)); return true;
        }
        if (Ui.in(mx, my, d(dockX() + 304), d(642), d(62), d(36))) {
            click();
            float[] c = project(0, 0);
            // Centres the spawn in the area right of any open panel, unlike init, which centres it
            // in the full screen.
            offX = mapLeft() + (this.f_96543_ - mapLeft()) / 2f - c[0] * zoom;
            offY = this.f_96544_ / 2f - c[1] * zoom;
            clamp(); return true;
        }

        // Panel: action buttons + absorb clicks (no drag/deselect beneath).
        if (selected != null && mx < panelW()) {
            float[] b = joinButton(), wb = wikiButton();
            // Joining is refused for entries without an address and for the server already
            // connected.
            boolean connectable = !selected.ip().isEmpty() && !loopback(selected.ip()).equalsIgnoreCase(currentIp());
            if (Ui.in(mx, my, b[0], b[1], b[2], b[3]) && connectable) { click(); join(selected); }
            else if (Ui.in(mx, my, wb[0], wb[1], wb[2], wb[3])) {
                click();
                String wiki = RemoteMenu.menu().links.wiki;
                Actions.openUrl(wiki != null && !wiki.isBlank() ? wiki : "https://menu.example/wiki.html");
            }
            return true;
        }

        // A hit badge is selected immediately; otherwise the press starts a drag whose distance
        // m_6348_ checks on release.
        Entry e = hoveredEntry(mx, my);
        if (e != null) { click(); select(e); return true; }
        dragging = true;
        dragMoved = 0;
        return true;
    }

    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (dragging) {
            // Dragging moves the map by the raw mouse delta, then clamp() stops it at the edge
            // limits.
            offX += dx;
            offY += dy;
            // Sums the Manhattan distance moved, so the release handler can tell a click from a
            // drag.
            dragMoved += Math.abs(dx) + Math.abs(dy);
            clamp();
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    public boolean m_6348_(double mx, double my, int button) {
        // A plain click on the open map collapses the panel.
        if (dragging && dragMoved < 3 && selected != null) { selected = null; clamp(); }
        dragging = false;
        return super.m_6348_(mx, my, button);
    }

    /** Zooms around the cursor, keeping the hovered point under the mouse. */
    public boolean m_6050_(double mx, double my, double delta) {
        float old = zoom;
        // Each wheel step multiplies or divides zoom by 1.15 within min/max.
        zoom = Math.max(minZoom(), Math.min(maxZoom(), zoom * (delta > 0 ? 1.15f : 1 / 1.15f)));
        // Uses the clamped new zoom, so the point under the cursor stays put even when the zoom
        // hits a limit; e.g. mx=400, offX=100, 0.5→0.575 gives offX = 400 - 300*1.15 = 55.
        offX = (float) (mx - (mx - offX) * zoom / old);
        offY = (float) (my - (my - offY) * zoom / old);
        clamp();
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // While a panel is open the key only closes it, and the screen stays; a second press
        // reaches the base handler.
        if (key == 256 && selected != null) { selected = null; clamp(); return true; } // Escape closes the panel first
        return super.m_7933_(key, scan, mods);
    }

    /**
     * These hooks bounds-check the index and run the same join/select paths as the mouse.
     */
    void joinForTest(int i) { if (i < entries.size()) join(entries.get(i)); }
    void selectForTest(int i) { if (i < entries.size()) select(entries.get(i)); }
    void selectFirstForTest() { if (!entries.isEmpty()) select(entries.get(0)); }

    private void select(Entry e) {
        // Set before the offsets so clamp() already uses the panel's left edge.
        selected = e;
        // Centres the pin in the area right of the panel: the midpoint of [panelW, width] minus
        // the pin's zoomed map position.
        offX = panelW() + (this.f_96543_ - panelW()) / 2f - e.px() * zoom;
        offY = this.f_96544_ / 2f - e.py() * zoom;
        clamp();
    }

    /** Connect to the selected server with the loading screen. */
    private void join(Entry e) {
        switchServer(e.name(), e.ip());
    }

    /** Connects to a server by name and address, leaving the current world first.
     *  "proxy:" addresses switch through the proxy's command when already
     *  connected, otherwise join the menu's play address. */
    public static void switchServer(String name, String ip) {
        Minecraft mc = Minecraft.m_91087_();
        // A "proxy:" address names a backend, and the part after the prefix is the name sent in
        // the command.
        if (ip != null && ip.startsWith("proxy:")) {
            if (mc.f_91074_ != null && mc.m_91403_() != null) {
                // Passes null to the same call m_7379_ uses to show the parent, then sends
                // "serveur <name>" through the existing connection instead of reconnecting; e.g.
                // "proxy:lobby" sends "serveur lobby".
                mc.m_91152_(null); // already on the proxy: switch with its command
                mc.f_91074_.f_108617_.m_246623_("serveur " + ip.substring(6));
                return;
            }
            // Not connected yet: join the proxy the menu points at.
            MenuData.Play play = RemoteMenu.menu().play;
            // When not connected, the menu's play address is used, taken with the same
            // "server:" prefix rules as ip().
            ip = play.action != null && play.action.trim().toLowerCase(Locale.ROOT).startsWith("server:") ? ip(play.action) : "127.0.0.1:25565";
        }

        // Started before the current world is left, so the transition state is set before the
        // level calls and the connect screen.
        ServerTransition.begin(name);
        if (mc.f_91073_ != null) {
            // Read before the level call so the branch below still knows whether the world was
            // local.
            boolean local = mc.m_91090_();
            mc.f_91073_.m_7462_();
            if (local) mc.m_91320_(new net.minecraft.client.gui.screens.GenericDirtMessageScreen(
                    Component.m_237115_("menu.savingLevel")));
            else mc.m_91399_();
        }
        // A fresh ServerData with the entry's name and resolved address is passed to the connect
        // screen, with MainMenuScreen as the screen behind it.
        ServerData data = new ServerData(name, ip, false);
        ConnectScreen.m_278792_(new MainMenuScreen(), mc,
                net.minecraft.client.multiplayer.resolver.ServerAddress.m_171864_(ip), data, false);
    }

    private void click() {
        // Plays the shared UI click sound used by every button on this screen.
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
    }

    @Override
    public void m_7379_() {
        // Closing goes back to the screen that opened the map.
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public boolean m_7043_() { return false; }
}
