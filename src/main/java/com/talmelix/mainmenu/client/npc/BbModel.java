/*
 * Parses a Blockbench-style JSON model into a tree of bones holding textured cubes, plus keyframed
 * animations, and draws it as rigid parts through a PoseStack. The constructor works in a fixed
 * order. It first indexes cubes by uuid. It then builds the bone tree from the outliner, recording
 * each group's uuid-to-name mapping. Last, it reads animations, whose tracks are keyed by bone
 * name. Rendering wraps or clamps the time, samples each bone's tracks, adds the caller's Pose
 * overlay, and recurses into cubes and children. The public fields frames, frame, overlay and
 * invertAnimRotation are read on every draw.
 */
package com.talmelix.mainmenu.client.npc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmelix.mainmenu.MainMenuMod;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Lecteur de modèles Blockbench.
 * <ul>
 *   <li>géométrie : cubes imbriqués dans les « bones » (outliner), avec origine
 *       et rotations ;</li>
 *   <li>animations : pistes de rotation/position/échelle images-clés par groupe.</li>
 * </ul>
 * Rendu et animation par parties rigides uniquement (pas de déformation de sommets).
 */
public final class BbModel {

    // ---- géométrie -----------------------------------------------------------
    /** Affectation d'une texture à une face d'un cube. */
    private record Face(float u0, float v0, float u1, float v1, int dir) {}
    /**
     * These values are the indices into the dirs array in the constructor, so the order north,
     * south, east, west, up, down must match both that array and the switch in renderCube.
     */
    private static final int N = 0, S = 1, E = 2, W = 3, UP = 4, DOWN = 5;

    /**
     * Coordinates are in Blockbench units, divided by 16 when drawn. from and to may come in
     * either order because renderCube takes min/max. faces holds only the faces that have a
     * texture.
     */
    private record Cube(float[] from, float[] to, float[] origin, float[] rotation, float inflate, Face[] faces) {}
    /**
     * The name is the only key used for animation tracks and Pose lookups, so two bones with the
     * same name share a track and an overlay.
     */
    private static final class Bone {
        String name;
        float[] origin = new float[3];
        float[] rotation = new float[3];
        final List<Cube> cubes = new ArrayList<>();
        final List<Bone> children = new ArrayList<>();
    }

    // ---- animation -----------------------------------------------------------
    private record Key(float time, float[] value, boolean smooth) {}
    /**
     * Each list is sorted by time right after parsing, and sample depends on that order.
     */
    private static final class Track {
        final List<Key> rot = new ArrayList<>();
        final List<Key> pos = new ArrayList<>();
        final List<Key> scale = new ArrayList<>();
    }
    /**
     * An animator with no name and an unknown uuid is stored under the empty name.
     */
    private static final class Animation {
        float length;
        final Map<String, Track> tracks = new HashMap<>();
    }

    /**
     * Pose personnalisée qui SUPERPOSE une rotation / un décalage à des groupes
     * nommés de l'animation.
     */
    public static final class Pose {
        /**
         * Values accumulate per bone: rotate("head",10,0,0) followed by rotate("head",5,0,0)
         * leaves 15 on X.
         */
        final Map<String, float[]> rot = new HashMap<>();
        final Map<String, float[]> pos = new HashMap<>();
        /**
         * Checked before any transform of a bone, so hiding a group also skips its whole subtree.
         */
        final Set<String> hidden = new HashSet<>();

        /** Cache ces groupes (et leurs descendants) pendant ce rendu. */
        public Pose hide(String bone) { hidden.add(bone); return this; }

        /** Ajoute une rotation (degrés, ordre X,Y,Z) à un groupe nommé. */
        public Pose rotate(String bone, float x, float y, float z) {
            float[] r = rot.computeIfAbsent(bone, k -> new float[3]);
            r[0] += x; r[1] += y; r[2] += z;
            return this;
        }

        /** Ajoute un décalage (unités Blockbench) à un groupe nommé. */
        public Pose move(String bone, float x, float y, float z) {
            float[] p = pos.computeIfAbsent(bone, k -> new float[3]);
            p[0] += x; p[1] += y; p[2] += z;
            return this;
        }
    }

    /**
     * Top-level outliner groups in file order, excluding a top-level group named hitbox.
     */
    private final List<Bone> roots = new ArrayList<>();
    private final Map<String, Animation> animations = new HashMap<>();
    /**
     * Face UVs are in pixels and are divided by these to get 0..1 texture coordinates.
     */
    private final float texW, texH;
    /** Nombre d'images (frames) de l'animation de texture. 1 = texture fixe. */
    public int frames = 1;
    /** Quelle sous-frame est affichée quand {@link #frames} > 1. */
    public int frame = 0;
    /** Texture de « glow » (mêmes UV, _glow.png) : pixels rendus en pleine luminosité. */
    public ResourceLocation glow;
    /** Texture du modèle. */
    public final ResourceLocation texture;
    /**
     * Inverse les axes X et Y des rotations d'animation. Oui par défaut.
     */
    public boolean invertAnimRotation = true;

    /**
     * Sent with every vertex. renderGlow resets it to this default for its pass and then restores
     * the caller's value.
     */
    public int overlay = OverlayTexture.f_118083_;

    /**
     * resolution, elements and outliner must exist and have the expected shapes. Otherwise this
     * throws, and load turns the exception into a null result.
     */
    private BbModel(JsonObject json, ResourceLocation texture) {
        this.texture = texture;
        JsonObject res = json.getAsJsonObject("resolution");
        texW = res.get("width").getAsFloat();
        texH = res.get("height").getAsFloat();

        // cubes indexés par uuid (pour les rattacher aux bones)
        Map<String, Cube> cubes = new HashMap<>();
        // Cubes are read before the outliner so that bone() can resolve them by uuid. A duplicate
        // uuid keeps the last cube.
        for (JsonElement e : json.getAsJsonArray("elements")) {
            JsonObject o = e.getAsJsonObject();
            // UV par face : [u0, v0, u1, v1] directement dans les faces de l'élément
            JsonObject f = o.getAsJsonObject("faces");
            List<Face> faces = new ArrayList<>();
            String[] dirs = {"north", "south", "east", "west", "up", "down"};
            for (int d = 0; d < dirs.length; d++) {
                JsonObject face = f.getAsJsonObject(dirs[d]);
                // A face that is missing, or whose texture is absent or JSON null, is skipped and
                // never drawn.
                if (face == null || face.get("texture") == null || face.get("texture").isJsonNull()) continue;
                JsonArray uv = face.getAsJsonArray("uv");
                faces.add(new Face(uv.get(0).getAsFloat(), uv.get(1).getAsFloat(),
                        uv.get(2).getAsFloat(), uv.get(3).getAsFloat(), d));
            }
            // A cube that no bone references is parsed but never rendered.
            cubes.put(o.get("uuid").getAsString(), new Cube(
                    vec(o, "from"), vec(o, "to"), vec(o, "origin"), vec(o, "rotation"),
                    o.has("inflate") ? o.get("inflate").getAsFloat() : 0f,
                    faces.toArray(new Face[0])));
        }

        // outliner → hiérarchie de bones (uuid d'animateur → nom)
        Map<String, String> boneNames = new HashMap<>();
        for (JsonElement e : json.getAsJsonArray("outliner")) {
            if (!e.isJsonObject()) continue;
            // Bare uuid strings at the top level are skipped, so cubes outside every group are not
            // drawn. Only a top-level hitbox group is dropped; nested groups with that name stay.
            if (e.getAsJsonObject().get("name").getAsString().equals("hitbox")) continue;
            roots.add(bone(e.getAsJsonObject(), cubes, boneNames));
        }

        // animations
        if (json.has("animations")) {
            for (JsonElement e : json.getAsJsonArray("animations")) {
                JsonObject a = e.getAsJsonObject();
                Animation anim = new Animation();
                anim.length = a.get("length").getAsFloat();
                if (a.has("animators")) {
                    for (Map.Entry<String, JsonElement> an : a.getAsJsonObject("animators").entrySet()) {
                        JsonObject ao = an.getValue().getAsJsonObject();
                        if (!ao.has("keyframes")) continue;
                        // Falls back to the uuid map filled by bone(), which is why the outliner
                        // must be parsed before the animations.
                        String name = ao.has("name") ? ao.get("name").getAsString() : boneNames.getOrDefault(an.getKey(), "");
                        Track t = new Track();
                        for (JsonElement ke : ao.getAsJsonArray("keyframes")) {
                            JsonObject k = ke.getAsJsonObject();
                            // Only the first data point is read. Values go through num, so text
                            // like " 12.5 " works and anything unreadable becomes 0.
                            JsonObject dp = k.getAsJsonArray("data_points").get(0).getAsJsonObject();
                            // A key is smooth only when its interpolation is exactly catmullrom.
                            // Any other value, or none, means linear.
                            Key key = new Key(k.get("time").getAsFloat(), new float[]{num(dp, "x"), num(dp, "y"), num(dp, "z")},
                                    "catmullrom".equals(k.has("interpolation") ? k.get("interpolation").getAsString() : ""));
                            // Keyframes on any other channel are ignored.
                            switch (k.get("channel").getAsString()) {
                                case "rotation" -> t.rot.add(key);
                                case "position" -> t.pos.add(key);
                                case "scale" -> t.scale.add(key);
                            }
                        }
                        t.rot.sort((x, y) -> Float.compare(x.time(), y.time()));
                        t.pos.sort((x, y) -> Float.compare(x.time(), y.time()));
                        t.scale.sort((x, y) -> Float.compare(x.time(), y.time()));
                        // If two animators resolve to the same name, the later track replaces the
                        // earlier one. The same holds for animation names below.
                        anim.tracks.put(name, t);
                    }
                }
                animations.put(a.get("name").getAsString(), anim);
            }
        }
    }

    /**
     * Any failure, including a missing key or non-numeric text, yields 0 rather than an exception.
     */
    private static float num(JsonObject o, String k) {
        try { return Float.parseFloat(o.get(k).getAsString().trim()); } catch (Exception e) { return 0f; }
    }

    /**
     * A missing key gives a zero vector. An array shorter than three throws, and that failure
     * reaches load.
     */
    private static float[] vec(JsonObject o, String k) {
        if (!o.has(k)) return new float[3];
        JsonArray a = o.getAsJsonArray(k);
        return new float[]{a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
    }

    /**
     * Recurses through the groups. String children are cube uuids, and an unknown uuid is silently
     * dropped. Object children are nested groups. As a side effect, this records every group's
     * uuid-to-name mapping in names.
     */
    private Bone bone(JsonObject o, Map<String, Cube> cubes, Map<String, String> names) {
        Bone b = new Bone();
        b.name = o.get("name").getAsString();
        b.origin = vec(o, "origin");
        b.rotation = vec(o, "rotation");
        names.put(o.get("uuid").getAsString(), b.name);
        for (JsonElement c : o.getAsJsonArray("children")) {
            if (c.isJsonPrimitive()) {
                Cube cube = cubes.get(c.getAsString());
                if (cube != null) b.cubes.add(cube);
            } else {
                b.children.add(bone(c.getAsJsonObject(), cubes, names));
            }
        }
        return b;
    }

    /**
     * Charge le modèle {@code <dir>/<name>.json} et sa texture
     * {@code textures/<dir>/<name>.png} depuis l'espace {@code mainmenu}.
     */
    public static BbModel load(String dir, String name) {
        // For example, load("foo","bar") reads mainmenu:foo/bar.json with texture
        // mainmenu:textures/foo/bar.png. It returns null on any failure, so callers must check.
        ResourceLocation json = new ResourceLocation("mainmenu", dir + "/" + name + ".json");
        try (InputStream in = Minecraft.m_91087_().m_91098_().m_215595_(json)) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return withGlow(new BbModel(root, new ResourceLocation("mainmenu", "textures/" + dir + "/" + name + ".png")));
        } catch (Exception e) {
            MainMenuMod.LOGGER.warn("Modèle {}/{} illisible : {}", dir, name, e.toString());
            return null;
        }
    }

    /** Charge le modèle + l'animation {@code <name>.json} depuis {@code assets/mainmenu/npc/}. */
    public static BbModel load(String name) {
        // Same as load("npc", name) apart from the log message, and it also returns null on
        // failure.
        ResourceLocation json = new ResourceLocation("mainmenu", "npc/" + name + ".json");
        try (InputStream in = Minecraft.m_91087_().m_91098_().m_215595_(json)) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return withGlow(new BbModel(root, new ResourceLocation("mainmenu", "textures/npc/" + name + ".png")));
        } catch (Exception e) {
            MainMenuMod.LOGGER.warn("Modèle de PNJ {} illisible : {}", name, e.toString());
            return null;
        }
    }

    /**
     * Derives the glow path by replacing ".png" with "_glow.png", so textures/npc/bob.png becomes
     * textures/npc/bob_glow.png. glow is set only if that resource exists; otherwise it stays null
     * and renderGlow draws nothing.
     */
    private static BbModel withGlow(BbModel m) {
        ResourceLocation g = new ResourceLocation(m.texture.m_135827_(),
                m.texture.m_135815_().replace(".png", "_glow.png"));
        if (Minecraft.m_91087_().m_91098_().m_213713_(g).isPresent()) m.glow = g;
        return m;
    }

    /** Passe glow : même géométrie/animation, texture « glow » en pleine luminosité. */
    public void renderGlow(PoseStack pose, MultiBufferSource buffers, String anim, float time, Pose extra) {
        // Loops by default, like render.
        renderGlow(pose, buffers, anim, time, extra, true);
    }

    public void renderGlow(PoseStack pose, MultiBufferSource buffers, String anim, float time, Pose extra, boolean loop) {
        if (glow == null) return;
        // The caller's overlay is swapped out so the glow pass uses the default overlay. It also
        // passes a fixed light value instead of a caller light, and the buffer is taken for the
        // glow texture.
        int o = overlay; overlay = OverlayTexture.f_118083_;
        render(pose, buffers.m_6299_(RenderType.m_110488_(glow)), 0xF000F0, anim, time, extra, loop);
        overlay = o;
    }

    // ---- interpolation -------------------------------------------------------
    private static float[] sample(List<Key> keys, float t, float[] def) {
        // An empty list returns the shared default, and a time before the first key holds that
        // key. The key's own array is returned, not a copy, so callers only read it.
        if (keys.isEmpty()) return def;
        if (t <= keys.get(0).time()) return keys.get(0).value();
        for (int i = 0; i + 1 < keys.size(); i++) {
            Key a = keys.get(i), b = keys.get(i + 1);
            if (t <= b.time()) {
                // The 1e-4 floor avoids dividing by zero when two keys share a time. For keys (0,
                // 0) and (2, 10) at t=0.5, f=0.25 and the linear result is 2.5.
                float f = (t - a.time()) / Math.max(1e-4f, b.time() - a.time());
                // A segment is curved if either of its end keys is smooth.
                boolean smooth = a.smooth() || b.smooth();
                if (!smooth) {
                    return new float[]{
                            a.value()[0] + (b.value()[0] - a.value()[0]) * f,
                            a.value()[1] + (b.value()[1] - a.value()[1]) * f,
                            a.value()[2] + (b.value()[2] - a.value()[2]) * f};
                }
                // Neighbours are clamped at the ends: in the first segment p0 is a itself, and in
                // the last segment p3 is b itself.
                float[] p0 = keys.get(Math.max(0, i - 1)).value();
                float[] p3 = keys.get(Math.min(keys.size() - 1, i + 2)).value();
                float[] out = new float[3];
                for (int c = 0; c < 3; c++) out[c] = catmull(p0[c], a.value()[c], b.value()[c], p3[c], f);
                return out;
            }
        }
        // Reached only when t is past the last key, which then holds its value.
        return keys.get(keys.size() - 1).value();
    }

    /**
     * Uniform Catmull-Rom: t=0 returns p1 and t=1 returns p2, so curved segments still pass
     * through their keys.
     */
    private static float catmull(float p0, float p1, float p2, float p3, float t) {
        float t2 = t * t, t3 = t2 * t;
        return 0.5f * ((2f * p1) + (-p0 + p2) * t + (2f * p0 - 5f * p1 + 4f * p2 - p3) * t2 + (-p0 + 3f * p1 - 3f * p2 + p3) * t3);
    }

    /** Première animation commençant par/finissant par {@code prefix} (ex. "happy:", ":wave"). */
    public String animation(String prefix) {
        // An exact name wins. Otherwise the alphabetically first match is returned. With
        // happy:idle and happy:wave, "happy:" gives happy:idle and ":wave" gives happy:wave. null
        // means no match.
        if (animations.containsKey(prefix)) return prefix;
        return animations.keySet().stream().filter(n -> n.startsWith(prefix) || n.endsWith(prefix)).sorted().findFirst().orElse(null);
    }

    /**
     * Returns 0 for a null or unknown name.
     */
    public float length(String anim) {
        Animation a = anim == null ? null : animations.get(anim);
        return a == null ? 0 : a.length;
    }

    // ---- rendu --------------------------------------------------------------
    public void render(PoseStack pose, VertexConsumer vc, int light, String anim, float time, Pose extra) {
        // Loops by default.
        render(pose, vc, light, anim, time, extra, true);
    }

    public void render(PoseStack pose, VertexConsumer vc, int light, String anim, float time, Pose extra, boolean loop) {
        Animation a = animations.get(anim);
        // An unknown animation or a non-positive length pins t to 0, so the model still draws in
        // its rest pose plus the overlay. Looping with length 2 and time 5.5 gives 1.5. Not
        // looping clamps to 1.999, so the last pose is held.
        float t = a == null || a.length <= 0f ? 0f : (loop ? (time % a.length) : Math.min(time, a.length - 0.001f));
        for (Bone b : roots) renderBone(b, pose, vc, light, a, t, extra);
    }

    private void renderBone(Bone b, PoseStack pose, VertexConsumer vc, int light, Animation a, float t, Pose extra) {
        // The check comes before the push, so a skipped bone leaves the stack untouched.
        if (extra != null && extra.hidden.contains(b.name)) return; // groupe caché + descendants
        pose.m_85836_();
        // Ordre appliqué : translation (origine + position animée) → rotation de
        // repos → rotation animée → échelle → retour à l'origine avant de dessiner.
        float[] o = b.origin;
        // A missing track makes the bone use ZERO/ONE, so it stays in its rest pose.
        Track tr = a == null ? null : a.tracks.get(b.name);
        // valeurs d'animation (zéro/un si pas de piste pour cet os)
        float[] ar = tr == null ? ZERO : sample(tr.rot, t, ZERO);
        float[] ap = tr == null ? ZERO : sample(tr.pos, t, ZERO);
        float[] as = tr == null ? ONE : sample(tr.scale, t, ONE);
        // superposition de l'appelant (pose personnalisée par nom de groupe)
        float[] er = extra == null ? null : extra.rot.get(b.name);
        float[] ep = extra == null ? null : extra.pos.get(b.name);
        // la position X animée est mise en miroir
        float px = -ap[0] + (ep == null ? 0 : ep[0]);
        float py = ap[1] + (ep == null ? 0 : ep[1]);
        float pz = ap[2] + (ep == null ? 0 : ep[2]);
        // Dividing by 16 converts Blockbench units to block units.
        pose.m_252880_((o[0] + px) / 16f, (o[1] + py) / 16f, (o[2] + pz) / 16f);
        rotateZYX(pose, b.rotation[0], b.rotation[1], b.rotation[2]);   // pose de repos
        // inversion optionnelle des rotations animées en X et Y
        float sx = invertAnimRotation ? -1f : 1f;
        float rx = sx * ar[0] + (er == null ? 0 : er[0]);
        float ry = sx * ar[1] + (er == null ? 0 : er[1]);
        float rz = ar[2] + (er == null ? 0 : er[2]);
        rotateZYX(pose, rx, ry, rz);
        pose.m_85841_(as[0], as[1], as[2]);                              // échelle
        // Cubes use absolute model coordinates, so moving back by the origin makes the rotation
        // and scale pivot around the bone's origin.
        pose.m_252880_(-o[0] / 16f, -o[1] / 16f, -o[2] / 16f);          // recentre sur l'origine
        for (Cube c : b.cubes) renderCube(c, pose, vc, light);
        // Children are drawn inside the parent's pose entry, so they inherit its transforms. The
        // pop afterwards keeps them from leaking into siblings.
        for (Bone child : b.children) renderBone(child, pose, vc, light, a, t, extra);
        pose.m_85849_();
    }

    /**
     * Shared constants that sample may return, so they must never be written.
     */
    private static final float[] ZERO = {0, 0, 0};
    private static final float[] ONE = {1, 1, 1};

    /**
     * Angles are in degrees. A zero angle adds no rotation. Z is multiplied first, so on the
     * vertices X acts first, then Y, then Z.
     */
    private static void rotateZYX(PoseStack pose, float x, float y, float z) {
        // ordre Blockbench : Z puis Y puis X ; on empile dans PoseStack (la dernière
        // multiplication est appliquée la première)
        if (z != 0) pose.m_252781_(Axis.f_252403_.m_252977_(z));
        if (y != 0) pose.m_252781_(Axis.f_252436_.m_252977_(y));
        if (x != 0) pose.m_252781_(Axis.f_252529_.m_252977_(x));
    }

    /**
     * Each cube gets its own pose entry, so its rotation about its own origin does not affect the
     * other cubes of the bone.
     */
    private void renderCube(Cube c, PoseStack pose, VertexConsumer vc, int light) {
        pose.m_85836_();
        float[] o = c.origin();
        // The rotation about the cube origin is skipped entirely when all three angles are zero.
        if (c.rotation()[0] != 0 || c.rotation()[1] != 0 || c.rotation()[2] != 0) {
            pose.m_252880_(o[0] / 16f, o[1] / 16f, o[2] / 16f);
            rotateZYX(pose, c.rotation()[0], c.rotation()[1], c.rotation()[2]);
            pose.m_252880_(-o[0] / 16f, -o[1] / 16f, -o[2] / 16f);
        }
        // Inflate grows every side outward. from 0 and to 4 with inflate 0.5 spans -0.5 to 4.5,
        // which becomes -0.03125 to 0.28125 after dividing by 16.
        float inf = c.inflate();
        float x0 = (Math.min(c.from()[0], c.to()[0]) - inf) / 16f, x1 = (Math.max(c.from()[0], c.to()[0]) + inf) / 16f;
        float y0 = (Math.min(c.from()[1], c.to()[1]) - inf) / 16f, y1 = (Math.max(c.from()[1], c.to()[1]) + inf) / 16f;
        float z0 = (Math.min(c.from()[2], c.to()[2]) - inf) / 16f, z1 = (Math.max(c.from()[2], c.to()[2]) + inf) / 16f;

        // Both matrices are read after the cube rotation, so positions and normals include every
        // transform applied above.
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        // faces texturées, chacune sur son rectangle de texture
        for (Face f : c.faces()) {
            // V is squeezed into one of frames vertical slots. With frames=4, frame=1, v0=8 and
            // texH=16, the result is (0.5+1)/4 = 0.375.
            float u0 = f.u0() / texW, v0 = (f.v0() / texH + frame) / frames; // offset de frame si animé
            float u1 = f.u1() / texW, v1 = (f.v1() / texH + frame) / frames;
            // suivant la direction : géométrie du quad et normale
            float[][] p;            // 4 coins (x,y,z)
            Vector3f nor;           // normale
            // The UV corners pair index by index with the quad corners below: the first corner
            // gets (u0,v0) and the second gets (u0,v1).
            float[][] uv = new float[][]{{u0, v0}, {u0, v1}, {u1, v1}, {u1, v0}};
            switch (f.dir()) {
                case N -> { // -Z
                    p = new float[][]{{x1, y1, z0}, {x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}};
                    nor = new Vector3f(0, 0, -1);
                }
                case S -> { // +Z
                    p = new float[][]{{x0, y1, z1}, {x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}};
                    nor = new Vector3f(0, 0, 1);
                }
                case E -> { // +X
                    p = new float[][]{{x1, y1, z1}, {x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}};
                    nor = new Vector3f(1, 0, 0);
                }
                case W -> { // -X
                    p = new float[][]{{x0, y1, z0}, {x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}};
                    nor = new Vector3f(-1, 0, 0);
                }
                case UP -> { // +Y
                    p = new float[][]{{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}};
                    nor = new Vector3f(0, 1, 0);
                }
                default -> { // DOWN -Y
                    p = new float[][]{{x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}};
                    nor = new Vector3f(0, -1, 0);
                }
            }
            // The normal matrix can carry the bone's scale, so the result is renormalized to unit
            // length.
            nor.mul(n).normalize();
            for (int i = 0; i < 4; i++) {
                // Each face emits four vertices in white with the face's UV, the current overlay
                // and light, and the transformed normal.
                vc.m_252986_(m, p[i][0], p[i][1], p[i][2]).m_6122_(255, 255, 255, 255)
                        .m_7421_(uv[i][0], uv[i][1]).m_86008_(overlay).m_85969_(light)
                        .m_5601_(nor.x(), nor.y(), nor.z()).m_5752_();
            }
        }
        pose.m_85849_();
    }
}
