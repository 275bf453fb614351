/*
 * Draws each hub NPC as an animated mesh from a cached model, with a hand-built nameplate, and for
 * crates plays a timed lootbox show: `reveal` stores an `Opening` keyed by entity id, and every
 * render call measures the time since its start. `m_7392_` turns the mesh towards a nearby player
 * (except crates and decor), renders it, then hands off to either `reward` or `nameplate`. The
 * static maps `MODELS`, `MISSING`, `YAW` and `OPENING` are shared by all instances, and each
 * opening is discarded by the render call that finds its show over. All show timing is in seconds
 * from `now()`, so `SPIN`, `POP` and `HOLD` share that unit.
 */
package com.talmelix.mainmenu.client.npc;

import com.talmelix.mainmenu.net.Economy;
import com.talmelix.mainmenu.npc.Lootbox;
import com.talmelix.mainmenu.npc.NpcRole;
import com.talmelix.mainmenu.npc.WfcNpc;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;

/**
 * Renders the hub NPCs as animated .bbmodel meshes, with nameplates and
 * the lootbox opening show.
 */
public class NpcRenderer extends EntityRenderer<WfcNpc> {

    /**
     * Parsed models by name; only loads that succeed land here, because computeIfAbsent records no
     * mapping when the loader returns null.
     */
    private static final Map<String, BbModel> MODELS = new HashMap<>();
    /**
     * Smoothed yaw per NPC, held in a one-element array so `lookYaw` can update it in place; weak
     * keys let entries go once an entity is no longer referenced.
     */
    private static final Map<WfcNpc, float[]> YAW = new WeakHashMap<>();

    /** One box opening playing out, keyed by entity id. */
    private static final Map<Integer, Opening> OPENING = new HashMap<>();

    private static final float SPIN = 1.6f;   // seconds of cycling items
    private static final float POP = 0.45f;   // seconds between reveals
    private static final float HOLD = 5f;     // hold time before fading

    // Label colour per rarity tier.
    private static final int[] RARITY = {
            0xFFFFFF, 0x5BD68A, 0x5B8CF0, 0xF2B33D
    };

    /**
     * Decoded state of one reveal: the won entries and the item ids cycled during the spin, plus
     * the progress counters `reward` advances as sounds play.
     */
    private static final class Opening {
        final Lootbox.Reveal reveal;
        final float start;
        /**
         * Last spin frame that played a tick sound; -1 so the very first frame always ticks.
         */
        int lastIndex = -1;
        /**
         * How many won items have already had their sound and particles, so each burst fires once
         * even though `reward` runs every frame.
         */
        int popped;
        final List<CompoundTag> won = new ArrayList<>();
        final List<String> pool = new ArrayList<>();

        Opening(Lootbox.Reveal reveal, float start) {
            this.reveal = reveal;
            this.start = start;
            // Copies the "won" list once at construction so later frames read plain lists instead
            // of the tag.
            ListTag w = reveal.data().m_128437_("won", 10);
            for (int i = 0; i < w.size(); i++) {
                won.add(w.m_128728_(i));
            }
            ListTag p = reveal.data().m_128437_("pool", 10);
            for (int i = 0; i < p.size(); i++) {
                pool.add(p.m_128728_(i).m_128461_("item"));
            }
        }

        /**
         * Total show time; for three won items it is 1.6 + 3 × 0.45 + 5 = 7.95 seconds, after
         * which the render call drops the opening.
         */
        float length() {
            return SPIN + won.size() * POP + HOLD;
        }
    }

    public NpcRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.4f;
    }

    /**
     * Models whose file is missing — cached so a missing bbmodel costs one
     * failed lookup, never a repeated read + parse.
     */
    private static final Set<String> MISSING = new HashSet<>();

    /**
     * Returns the cached model or null, and remembers failed names in `MISSING` so a missing file
     * is looked up once rather than on every frame.
     */
    static BbModel model(String name) {
        if (MISSING.contains(name)) {
            return null;
        }
        BbModel m = MODELS.computeIfAbsent(name, n -> {
            BbModel loaded = BbModel.load(n);
            // Crate models keep their animation rotations as authored.
            if (loaded != null && n.startsWith("crate")) {
                loaded.invertAnimRotation = false;
            }
            return loaded;
        });
        if (m == null) {
            MISSING.add(name);
        }
        return m;
    }

    /**
     * A four-walled light pit: a hot core at the bottom that fades out
     * towards the top.
     */
    private static void lightPit(PoseStack pose, MultiBufferSource buffers, float time) {
        // Builds the pit on the four vertical sides of a square 3 units wide, each side split into
        // two bands: a lower one from -3 to 0 going from the hot colour to the warm one, and an
        // upper one from 0 to `top` fading to zero alpha.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110502_());
        Matrix4f m = pose.m_85850_().m_252922_();
        float h = 1.5f; // half-size in model units
        float bottom = -3f;
        // The top edge bobs by ±0.15 around 1.6 with the sine of the time.
        float top = 1.6f + (float) Math.sin(time * 2f) * 0.15f;
        int[] hot = {255, 248, 220, 110};
        int[] warm = {255, 225, 140, 45};
        int[] none = {255, 210, 90, 0};
        // Each entry is the (x, z) of a side's two corners; the four go round the square so the
        // sides join at the corners.
        float[][] walls = {
                {-h, -h, +h, -h}, {+h, -h, +h, +h},
                {+h, +h, -h, +h}, {-h, +h, -h, -h},
        };
        for (float[] w : walls) {
            // Lower band is solid at the crate, fading above it.
            quad(vc, m, w[0], bottom, w[1], w[2], bottom, w[3],
                    w[2], 0f, w[3], w[0], 0f, w[1], hot, warm);
            quad(vc, m, w[0], 0f, w[1], w[2], 0f, w[3],
                    w[2], top, w[3], w[0], top, w[1], warm, none);
        }
    }

    /**
     * Emits one quad twice, the second time with the vertex order and colours reversed, so each
     * band shows a colour gradient from `a` at its first edge to `b` at its second whichever face
     * is seen.
     */
    private static void quad(VertexConsumer vc, Matrix4f m,
                             float x0, float y0, float z0, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3,
                             int[] a, int[] b) {
        // Draw both winding orders so the pit reads from anywhere inside.
        for (int side = 0; side < 2; side++) {
            float[][] p = side == 0 ? new float[][] {
                    {x0, y0, z0}, {x1, y1, z1}, {x2, y2, z2}, {x3, y3, z3}}
                    : new float[][] {{x3, y3, z3}, {x2, y2, z2}, {x1, y1, z1}, {x0, y0, z0}};
            int[][] c = side == 0 ? new int[][] {a, a, b, b} : new int[][] {b, b, a, a};
            for (int i = 0; i < 4; i++) {
                vc.m_252986_(m, p[i][0], p[i][1], p[i][2])
                        .m_6122_(c[i][0], c[i][1], c[i][2], c[i][3]).m_5752_();
            }
        }
    }

    /** Starts the opening show for the crate named in the reveal. */
    public static void reveal(Lootbox.Reveal r) {
        // Replaces any running show on the same entity, so a second reveal restarts it from the
        // current time.
        OPENING.put(r.entity(), new Opening(r, now()));
    }

    /**
     * Resolves an item id through the registry, falling back to the empty stack for an unknown id
     * and forcing the count to at least 1.
     */
    private static ItemStack stack(String id, int count) {
        net.minecraft.world.item.Item it = ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation(id));
        return it == null ? ItemStack.f_41583_ : new ItemStack(it, Math.max(1, count));
    }

    /**
     * Converts the level's tick counter plus the partial tick into seconds by dividing by 20;
     * returns 0 while no level is loaded.
     */
    private static float now() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        return mc.f_91073_ == null ? 0 : (float) ((mc.f_91073_.m_46467_() + (double) mc.m_91296_()) / 20.0);
    }

    @Override
    public void m_7392_(WfcNpc e, float entityYaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {
        NpcRole role = e.role();
        BbModel m = model(role.model);
        if (m == null) {
            return;
        }
        // The per-entity offset of id × 0.37 seconds puts NPCs that share a model at different
        // points of their idle loop.
        float time = now() + e.m_19879_() * 0.37f;
        // Decor keeps its own yaw; other roles go through `lookYaw`, which also leaves crates
        // unturned.
        float yaw = role.decor() ? e.m_146908_() : lookYaw(e, pt);

        pose.m_85836_();
        // The mesh is rotated by 180 − yaw about the vertical axis; character roles are then drawn
        // at 95% size, crates and decor at full size.
        pose.m_252781_(Axis.f_252436_.m_252977_(180f - yaw));
        float scale = role.crate() || role.decor() ? 1f : 0.95f;
        pose.m_85841_(scale, scale, scale);

        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(m.texture));
        // A crate plays its open animation while a reveal is on screen;
        // the reveal is dropped once its show is over.
        Opening op = role.crate() ? OPENING.get(e.m_19879_()) : null;
        // Expiry is checked here, while rendering, so an opening lives until the first frame after
        // `length()` has passed.
        if (op != null && now() - op.start > op.length()) {
            OPENING.remove(e.m_19879_());
            op = null;
        }
        if (role.crate()) {
            String open = m.animation("open");
            // `since` is the animation time for the open clip; the closed crate is drawn at time 0
            // with an empty animation name.
            float since = op == null ? 99f : now() - op.start;
            if (open != null && op != null) {
                m.render(pose, vc, light, open, since, null, false);
            } else {
                // Rest pose: the closed crate.
                m.render(pose, vc, light, "", 0f, null);
            }
        } else {
            String idle = m.animation("idle");
            // A model without an "idle" animation is drawn with an empty animation name at the
            // running time.
            m.render(pose, vc, light, idle == null ? "" : idle, time, null);
            // Self-lit parts.
            m.renderGlow(pose, buffers, idle == null ? "" : idle, time, null);
        }
        // The model transform is popped before the overlays, so rewards and nameplates are placed
        // from the entity origin without the yaw and scale.
        pose.m_85849_();

        // A crate mid-opening shows its rewards; decor gets no nameplate.
        if (op != null) {
            reward(e, op, pose, buffers);
        } else if (!role.decor()) {
            nameplate(e, role, pose, buffers);
        }
        super.m_7392_(e, entityYaw, pt, pose, buffers, light);
    }

    /**
     * Plays the opening show over the crate: items cycle above it for a
     * moment, then the won items pop out one by one in a row above the
     * crate with rarity-coloured labels, under the winner's name.
     */
    private void reward(WfcNpc e, Opening op, PoseStack pose, MultiBufferSource buffers) {
        // Works in two phases keyed on t, the seconds since the reveal: before `SPIN` a single
        // spinning item cycles above the crate, afterwards the won items are laid out and revealed
        // one every `POP` seconds.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        float t = now() - op.start;
        int n = op.won.size();
        net.minecraft.client.gui.Font font = m_114481_();
        // Fade reaches 1 once 0.6 s or more remain; with 0.3 s left it is 0.5, and it goes
        // negative once the show has overrun.
        float fade = Math.min(1f, (op.length() - t) / 0.6f);

        if (t < SPIN) {
            // Cycling items, ticking as they change and slowing down.
            float k = t / SPIN;
            // Eases out the cycling: at t = 0.8 s, k = 0.5 gives (1 − 0.25) × 16 = 12, so most of
            // the 16 steps pass early and the last ones slow down; t stays below `SPIN` here, so
            // index runs 0 to 15.
            int index = (int) ((1.0 - Math.pow(1f - k, 2.0)) * 16.0);
            // One tick sound per index change, rising in pitch from 1.3 towards 2.0 as k grows.
            if (index != op.lastIndex) {
                op.lastIndex = index;
                mc.f_91073_.m_7785_(e.m_20185_(), e.m_20186_(), e.m_20189_(),
                        net.minecraft.sounds.SoundEvents.f_12215_.m_203334_(),
                        net.minecraft.sounds.SoundSource.BLOCKS, 0.6f, 1.3f + k * 0.7f, false);
            }
            // Steps through the pool seven entries per index, offset by the entity id, and wraps
            // with the modulo.
            ItemStack shown = op.pool.isEmpty() ? ItemStack.f_41583_
                    : stack(op.pool.get((index * 7 + e.m_19879_()) % op.pool.size()), 1);
            pose.m_85836_();
            // Rise above the crate over the first half second.
            pose.m_85837_(0, 0.6 + Math.min(1f, t / 0.5f) * 0.9, 0);
            pose.m_252781_(Axis.f_252436_.m_252977_(t * 540f)); // one and a half turns per second
            pose.m_85841_(0.9f, 0.9f, 0.9f);
            mc.m_91291_().m_269128_(shown, ItemDisplayContext.GROUND,
                    15728880, OverlayTexture.f_118083_, pose, buffers,
                    mc.f_91073_, e.m_19879_());
            pose.m_85849_();
            return;
        }

        // Each newly shown reward plays its sound and particle burst once.
        int shownCount = Math.min(n, 1 + (int) ((t - SPIN) / POP));
        while (op.popped < shownCount) {
            CompoundTag w = op.won.get(op.popped);
            // Rarity is capped at 3 so it stays inside `RARITY`; the top tier adds a second sound
            // and rarer items get more particles, 6 + 8 per tier.
            int rar = Math.min(3, w.m_128451_("rarity"));
            mc.f_91073_.m_7785_(e.m_20185_(), e.m_20186_(), e.m_20189_(),
                    rar >= 2 ? net.minecraft.sounds.SoundEvents.f_12275_
                            : net.minecraft.sounds.SoundEvents.f_12019_,
                    net.minecraft.sounds.SoundSource.BLOCKS, 0.8f, 0.9f + op.popped * 0.15f, false);
            if (rar >= 3) {
                mc.f_91073_.m_7785_(e.m_20185_(), e.m_20186_(), e.m_20189_(),
                        net.minecraft.sounds.SoundEvents.f_12496_,
                        net.minecraft.sounds.SoundSource.BLOCKS, 0.7f, 1.2f, false);
            }
            for (int i = 0; i < 6 + rar * 8; i++) {
                mc.f_91073_.m_7106_(rar >= 3 ? net.minecraft.core.particles.ParticleTypes.f_123767_
                                : rar >= 2 ? net.minecraft.core.particles.ParticleTypes.f_123810_
                                : net.minecraft.core.particles.ParticleTypes.f_123748_,
                        e.m_20185_() + (Math.random() - 0.5) * 0.6,
                        e.m_20186_() + 1.0 + Math.random() * 0.4,
                        e.m_20189_() + (Math.random() - 0.5) * 0.6,
                        (Math.random() - 0.5) * 0.2, 0.05 + Math.random() * 0.2,
                        (Math.random() - 0.5) * 0.2);
            }
            op.popped++;
        }

        // Row of rewards above the crate, facing the camera.
        pose.m_85836_();
        pose.m_85837_(0, 1.75, 0);
        // Billboards the row towards the camera, then turns it 180 degrees about the vertical
        // axis.
        pose.m_252781_(f_114476_.m_253208_()); // billboard
        pose.m_252781_(Axis.f_252436_.m_252977_(180f));
        float gap = 0.75f;
        for (int i = 0; i < shownCount; i++) {
            CompoundTag w = op.won.get(i);
            int rar = Math.min(3, w.m_128451_("rarity"));
            // age is the seconds since this item's own reveal; each item's rise eases out over its
            // first 0.35 s.
            float age = t - SPIN - i * POP;
            // Ease-out rise so each reveal lands with a little pop.
            float out = Math.min(1f, age / 0.35f);
            float ease = 1f - (1f - out) * (1f - out);
            // Centres the row: with three items and a 0.75 gap, x is -0.75, 0 and 0.75.
            float x = (i - (n - 1) / 2f) * gap;
            // Each item climbs from 1 unit below the row to the row as ease reaches 1, then bobs
            // by ±0.04 with a per-item phase.
            float y = -1f + ease * 1.0f + (float) Math.sin((t + i) * 2.4) * 0.04f;
            ItemStack item = stack(w.m_128461_("item"), w.m_128451_("count"));

            pose.m_85836_();
            pose.m_252880_(x * ease, y, 0);
            // Scale grows with ease, shrinks with the final fade, and adds up to 40% extra while
            // age is under 0.25 s, giving the pop.
            float sc = 0.55f * ease * fade * (1f + (float) Math.max(0, 0.25 - age) * 1.6f);
            pose.m_85841_(sc, sc, sc);
            pose.m_252781_(Axis.f_252436_.m_252977_(age * 80f));
            mc.m_91291_().m_269128_(item, ItemDisplayContext.FIXED,
                    15728880, OverlayTexture.f_118083_, pose, buffers,
                    mc.f_91073_, e.m_19879_() + i);
            pose.m_85849_();

            // Label under each reward once it has landed.
            if (out >= 1f && fade > 0.2f) {
                // An entry with a positive "money" value is labelled by `Economy.format`;
                // otherwise it shows count and item name.
                String label = w.m_128454_("money") > 0
                        ? Economy.format(w.m_128454_("money"))
                        : w.m_128451_("count") + " x " + item.m_41786_().getString();
                pose.m_85836_();
                pose.m_85837_(x, y - 0.36, 0);
                pose.m_252781_(Axis.f_252436_.m_252977_(180f));
                // The negative x and y scale turns the text upright and left-to-right after the
                // billboard, and 0.012 shrinks the font's pixels to world units.
                pose.m_85841_(-0.012f, -0.012f, 0.012f);
                Component c = Component.m_237113_(label).m_130938_(s -> s.m_131136_(true)
                        .m_178520_(RARITY[rar]));
                font.m_272077_(c, -font.m_92852_(c) / 2f, 0, 0xFFFFFFFF, false,
                        pose.m_85850_().m_252922_(), buffers, net.minecraft.client.gui.Font.DisplayMode.NORMAL,
                        0xA0101428, 15728880);
                pose.m_85849_();
            }
        }

        // The winner's name heads the cluster.
        pose.m_85836_();
        pose.m_85837_(0, 0.42, 0);
        pose.m_252781_(Axis.f_252436_.m_252977_(180f));
        pose.m_85841_(-0.02f, -0.02f, 0.02f);
        // The player name comes from the reveal data, followed by a plain white suffix.
        Component who = Component.m_237113_(op.reveal.data().m_128461_("player"))
                .m_130938_(s -> s.m_131136_(true).m_178520_(0xFFD35A))
                .m_7220_(Component.m_237113_(" a gagné").m_130938_(s -> s.m_131136_(false).m_178520_(0xFFFFFF)));
        font.m_272077_(who, -font.m_92852_(who) / 2f, 0, 0xFFFFFFFF, false,
                pose.m_85850_().m_252922_(), buffers, net.minecraft.client.gui.Font.DisplayMode.NORMAL,
                0xA0101428, 15728880);
        pose.m_85849_();
        // The second pop closes the row transform pushed before the loop.
        pose.m_85849_();
    }

    /**
     * Returns the entity's own yaw for crates; for others it turns towards the local player when
     * in range, at most 70 degrees either side of that yaw, easing the stored value each call.
     */
    private float lookYaw(WfcNpc e, float pt) {
        float base = e.m_146908_();
        if (e.role().crate()) {
            return base; // never rotate the lootbox
        }
        net.minecraft.client.player.LocalPlayer player = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        float[] y = YAW.computeIfAbsent(e, k -> new float[]{base});
        float target = base;
        // The 36.0 threshold is compared against `m_20280_` of the player to the entity; beyond it
        // the target falls back to the entity's own yaw.
        if (player != null && player.m_20280_(e) < 36.0) {
            float look = (float) (net.minecraft.util.Mth.m_14136_(
                    player.m_20189_() - e.m_20189_(),
                    player.m_20185_() - e.m_20185_()) * 57.2957763671875) - 90f;
            float diff = net.minecraft.util.Mth.m_14177_(look - base);
            target = base + net.minecraft.util.Mth.m_14036_(diff, -70f, 70f);
        }
        // Moves the stored yaw a 0.08 step towards the target instead of snapping, so turns are
        // gradual.
        y[0] = net.minecraft.util.Mth.m_14189_(0.08f, y[0], target);
        return y[0];
    }

    private void nameplate(WfcNpc e, NpcRole role, PoseStack pose, MultiBufferSource buffers) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // No nameplate without a local player or past the 256.0 limit on `m_20280_`.
        if (mc.f_91074_ == null || mc.f_91074_.m_20280_(e) > 256.0) {
            return;
        }
        net.minecraft.client.gui.Font font = m_114481_();
        pose.m_85836_();
        // Placed 0.45 above the entity's height, billboarded, and flipped by the negative scale
        // like the reward labels.
        pose.m_85837_(0, e.m_20206_() + 0.45, 0);
        pose.m_252781_(f_114476_.m_253208_());
        pose.m_85841_(-0.025f, -0.025f, 0.025f);
        net.minecraft.network.chat.Component title = net.minecraft.network.chat.Component
                .m_237113_(role.title.toUpperCase())
                .m_130938_(s -> s.m_131136_(true).m_178520_(0xFFD35A));
        net.minecraft.network.chat.Component sub = net.minecraft.network.chat.Component
                .m_237113_(role.subtitle).m_130938_(s -> s.m_178520_(0xFFFFFF));
        net.minecraft.network.chat.Component hint = net.minecraft.network.chat.Component
                .m_237113_(role.crate() ? "Clic droit : ouvrir · Accroupi : récompenses" : "Clic droit")
                .m_130938_(s -> s.m_178520_(0x9EA1AB));
        // The hint line is drawn after a further 0.75 scale, so its y of 3 sits 2.25 text units
        // below the origin, under the title at -20 and the subtitle at -9, and it gets no
        // background colour.
        float s = 0.75f;
        org.joml.Matrix4f mat = pose.m_85850_().m_252922_();
        font.m_272077_(title, -font.m_92852_(title) / 2f, -20f, 0xFFFFD35A, false,
                mat, buffers, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0x90101428, 15728880);
        font.m_272077_(sub, -font.m_92852_(sub) / 2f, -9f, 0xFFFFFFFF, false,
                mat, buffers, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0x90101428, 15728880);
        pose.m_85841_(s, s, s);
        font.m_272077_(hint, -font.m_92852_(hint) / 2f, 3f, 0xFF9EA1AB, false,
                pose.m_85850_().m_252922_(), buffers, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, 15728880);
        pose.m_85849_();
    }

    @Override
    protected boolean m_6512_(WfcNpc e) {
        return false; // the nameplate is rendered manually
    }

    @Override
    public net.minecraft.resources.ResourceLocation m_5478_(WfcNpc e) {
        BbModel m = model(e.role().model);
        // Without a model a fixed white texture is returned, matching the empty render in
        // `m_7392_`.
        return m == null
                ? new net.minecraft.resources.ResourceLocation("minecraft", "textures/misc/white.png")
                : m.texture;
    }
}
