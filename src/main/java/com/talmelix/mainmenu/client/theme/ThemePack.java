/*
 * Serves recolored copies of selected vanilla GUI textures as a built-in client resource pack.
 * onAddPackFinders registers the pack at the top position. When a minecraft texture that passes
 * themed is requested, m_214146_ builds it once through build, which reads the same texture from
 * m_246804_, repaints it with Recolor, encodes it back and caches the bytes per path. Any other
 * request, or a texture that could not be built, returns null so the lookup falls through to the
 * packs below.
 */
package com.talmelix.mainmenu.client.theme;

import com.talmelix.mainmenu.MainMenuMod;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraftforge.event.AddPackFindersEvent;

/**
 * Pack de ressources virtuel « World For Craft - Interface », placé en tête des packs :
 * il recolore à la volée les textures d'interface fournies par les ressources chargées.
 */
public final class ThemePack implements PackResources {

    private static final String ID = "mainmenu_theme";
    /**
     * Keyed by path alone, since only the minecraft namespace is ever served. An empty array marks
     * a texture that is missing or failed, so it is never rebuilt.
     */
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    public static void onAddPackFinders(AddPackFindersEvent event) {
        if (event.getPackType() != PackType.CLIENT_RESOURCES) {
            return;
        }
        // The pack is added only if this call returns a non-null Pack; otherwise nothing is
        // registered.
        Pack pack = Pack.m_245429_(ID, net.minecraft.network.chat.Component.m_237113_("World For Craft - Interface"),
                true, id -> new ThemePack(), PackType.CLIENT_RESOURCES, Pack.Position.TOP, PackSource.f_10528_);
        if (pack != null) {
            event.addRepositorySource(consumer -> consumer.accept(pack));
        }
    }

    /** Textures d'interface (inventaires, widgets, livres) repeintes. */
    private static boolean themed(String path) {
        // For example, textures/gui/container/furnace.png and textures/gui/advancements/window.png
        // match, while textures/gui/icons.png does not.
        return path.endsWith(".png") && (path.startsWith("textures/gui/container/")
                || path.equals("textures/gui/widgets.png")
                || path.equals("textures/gui/slider.png")
                || path.equals("textures/gui/recipe_book.png")
                || path.equals("textures/gui/book.png")
                || path.startsWith("textures/gui/advancements/"));
    }

    @Override
    public IoSupplier<InputStream> m_214146_(PackType type, ResourceLocation loc) {
        if (type != PackType.CLIENT_RESOURCES || !"minecraft".equals(loc.m_135827_()) || !themed(loc.m_135815_())) {
            return null;
        }
        // computeIfAbsent runs build at most once for each cached path. Every call returns a new
        // stream over the same shared array, which nothing modifies after build.
        byte[] bytes = cache.computeIfAbsent(loc.m_135815_(), p -> build(type, loc));
        // Empty arrays from build become null, so the vanilla texture is used unchanged.
        return bytes == null || bytes.length == 0 ? null : () -> new ByteArrayInputStream(bytes);
    }

    private static byte[] build(PackType type, ResourceLocation loc) {
        try {
            // The original image comes from m_246804_ rather than from this pack. A null result
            // gives an empty array, which is cached to mean nothing to supply.
            var original = Minecraft.m_91087_().m_246804_().m_214146_(type, loc);
            if (original == null) {
                return new byte[0];
            }
            try (InputStream in = original.m_247737_(); NativeImage img = NativeImage.m_85058_(in)) {
                // widgets redessinés, slider et livre sur leur table de couleurs, le reste en gris
                // (hors pixels déjà colorés).
                String path = loc.m_135815_();
                // For example, a 512 px wide widgets.png gives s = 2, so the disabled button row
                // starts at sc(46, 2) = 92 and measures 400 × 40.
                float s = img.m_84982_() / 256f; // échelle réelle du pack HD (1, 2, 4…) par rapport à la base 256
                switch (path) {
                    // Row layout at base size: the hotbar at rows 0–22, the selected slot at
                    // 22–46, then three 20 px button rows ordered disabled, normal, hovered.
                    case "textures/gui/widgets.png" -> {
                        Recolor.region(img, 0, 0, sc(182, s), sc(22, s), null);           // barre d'inventaire
                        Recolor.selection(img, 0, sc(22, s), sc(24, s));                  // case sélectionnée
                        Recolor.button(img, 0, sc(46, s), sc(200, s), sc(20, s), 2);      // désactivé
                        Recolor.button(img, 0, sc(66, s), sc(200, s), sc(20, s), 0);      // repos
                        Recolor.button(img, 0, sc(86, s), sc(200, s), sc(20, s), 1);      // survolé
                    }
                    case "textures/gui/slider.png" -> Recolor.region(img, 0, 0,
                            img.m_84982_(), img.m_85084_(), Recolor.BUTTON);
                    case "textures/gui/book.png" -> Recolor.region(img, 0, 0,
                            img.m_84982_(), img.m_85084_(), Recolor.BOOK);
                    default -> Recolor.grayTheme(img);
                }
                // The encoded image is returned and cached. The try-with-resources closes both the
                // stream and the NativeImage, even when an exception is thrown.
                return img.m_85121_();
            }
        } catch (Exception e) {
            // Any failure, including a decode error, is logged and yields an empty array, which
            // m_214146_ treats as no override.
            MainMenuMod.LOGGER.warn("Thème : texture {} non modifiée ({})", loc, e.toString());
            return new byte[0];
        }
    }

    private static int sc(int v, float s) {
        // The result is rounded so fractional scales still land on whole pixels, e.g. sc(22,
        // 0.75f) = 17.
        return Math.round(v * s);
    }

    @Override
    public IoSupplier<InputStream> m_8017_(String... elements) {
        return null;
    }

    @Override
    public void m_8031_(PackType type, String namespace, String path, ResourceOutput output) {
    }

    @Override
    public Set<String> m_5698_(PackType type) {
        // Advertises only the minecraft namespace, which matches the namespace test in m_214146_.
        return type == PackType.CLIENT_RESOURCES ? Set.of("minecraft") : Set.of();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T m_5550_(MetadataSectionSerializer<T> serializer) {
        // Only the pack metadata section is answered, with this description and the value 15;
        // every other serializer gets null.
        if (serializer == PackMetadataSection.f_243696_) {
            return (T) new PackMetadataSection(
                    net.minecraft.network.chat.Component.m_237113_("Interface World For Craft"), 15);
        }
        return null;
    }

    @Override
    public String m_5542_() {
        return ID;
    }

    @Override
    public boolean m_246538_() {
        return true; // pack intégré
    }

    @Override
    public void close() {
    }
}
