/*
 * Replaces the current resource-reload overlay with a full-screen black veil showing a scaled
 * title image and a smoothed progress bar. replaceCurrent() lifts the ReloadInstance and
 * completion Consumer out of the existing overlay by reflection, so the same reload continues and
 * this class becomes the one that reports its end. Each frame the render method draws, polls the
 * reload and, on completion, calls the callback once. It then fades over one second to reveal
 * mc.f_91080_ and finally removes itself.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.MainMenuMod;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ReloadInstance;

/**
 * Écran de chargement plein écran : titre centré et barre de progression
 * du rechargement des ressources, puis fondu vers l'écran du dessous.
 */
public class LoadingOverlay extends Overlay {

    private static final ResourceLocation TITLE =
            new ResourceLocation("mainmenu", "loading_title");
    private static final long FADE_MS = 1000L;

    /**
     * Title image size, shared by all instances. It stays at 0 or -1 until a load succeeds, and
     * only a positive width enables drawing.
     */
    private static int titleW, titleH;

    private final ReloadInstance reload;
    private final Consumer<Optional<Throwable>> onFinish;

    /**
     * Eased progress value shown by the bar.
     */
    private float progress;
    /**
     * -1 until the reload is done, then the time the fade began.
     */
    private long fadeOutStart = -1L;
    private boolean shot;

    private LoadingOverlay(ReloadInstance reload, Consumer<Optional<Throwable>> onFinish) {
        this.reload = reload;
        this.onFinish = onFinish;
    }

    /**
     * Remplace l'overlay courant par celui-ci en reprenant, par reflection,
     * son ReloadInstance et son Consumer de fin.
     */
    public static void replaceCurrent() {
        Minecraft mc = Minecraft.m_91087_();
        Overlay current = mc.m_91265_();
        // Skips when there is nothing to replace or this overlay is already installed.
        if (current == null || current instanceof LoadingOverlay) return;
        ReloadInstance reload = null;
        Consumer<Optional<Throwable>> onFinish = null;
        try {
            Class<?> c = current.getClass();
            // Walks the class hierarchy and takes the first instance field typed as a
            // ReloadInstance and the first declared exactly as Consumer; subtypes of Consumer are
            // not matched.
            while (c != null && c != Object.class) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    if (reload == null && ReloadInstance.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        reload = (ReloadInstance) f.get(current);
                    } else if (onFinish == null && f.getType() == Consumer.class) {
                        f.setAccessible(true);
                        @SuppressWarnings("unchecked")
                        Consumer<Optional<Throwable>> fin = (Consumer<Optional<Throwable>>) f.get(current);
                        onFinish = fin;
                    }
                }
                c = c.getSuperclass();
            }
        } catch (Exception e) {
            MainMenuMod.LOGGER.warn("Écran de chargement non remplacé: {}", e.toString());
            return;
        }
        // Both fields are needed; otherwise the existing overlay stays in place.
        if (reload == null || onFinish == null) return;
        mc.m_91150_(new LoadingOverlay(reload, onFinish));
        MainMenuMod.LOGGER.info("Écran de chargement Pixel Harbor activé (remplace {})",
                current.getClass().getSimpleName());
    }

    private static void ensureTexture() {
        if (titleW > 0) return;
        try (InputStream in = LoadingOverlay.class.getResourceAsStream(
                "/assets/mainmenu/textures/gui/loading_title.png")) {
            NativeImage img = NativeImage.m_85058_(in);
            titleW = img.m_84982_();
            titleH = img.m_85084_();
            DynamicTexture tex = new DynamicTexture(img);
            tex.m_117960_(true, false); // lissage
            Minecraft.m_91087_().m_91097_().m_118495_(TITLE, tex);
        } catch (Exception e) {
            titleW = -1; // PNG absent → fond noir sans titre (pas de crash)
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        int w = g.m_280182_(), h = g.m_280206_();
        long now = Util.m_137550_();

        // fondu de sortie : l'écran du dessous est dessiné sous le voile
        float fade = fadeOutStart < 0 ? 0f
                : Math.min(1f, (now - fadeOutStart) / (float) FADE_MS);
        // The screen beneath is drawn under the veil only while fading, with the mouse passed as
        // 0,0.
        if (fade > 0f && mc.f_91080_ != null) {
            mc.f_91080_.m_88315_(g, 0, 0, partialTick);
        }

        int alpha = (int) (0xFF * (1f - fade));
        g.m_280509_(0, 0, w, h, alpha << 24);

        ensureTexture();
        // Skips the title and bar once they would be almost invisible.
        if (titleW > 0 && alpha > 4) {
            // Fits the image within 70% of the width and 25% of the height, keeping its aspect. In
            // a 1000×600 window with a 500×100 image, scale = min(1.4, 1.5) = 1.4, giving 700×140
            // at (150, 160) and the bar at y 335.
            float scale = Math.min(w * 0.7f / titleW, h * 0.25f / titleH);
            int tw = Math.round(titleW * scale), th = Math.round(titleH * scale);
            int tx = (w - tw) / 2, ty = h / 2 - th;
            RenderSystem.enableBlend();
            g.m_280246_(1f, 1f, 1f, alpha / 255f);
            g.m_280411_(TITLE, tx, ty, tw, th, 0, 0, titleW, titleH, titleW, titleH);
            g.m_280246_(1f, 1f, 1f, 1f);

            // barre de progression lissée sous le titre
            progress += (reload.m_7750_() - progress) * 0.1f;
            int bw = tw, by = ty + th + Math.max(10, th / 4);
            // The track is drawn at a quarter of the alpha, and the fill is capped at full width.
            int barAlpha = (int) (alpha * 0.25f);
            g.m_280509_(tx, by, tx + bw, by + 2, (barAlpha << 24) | 0xFFFFFF);
            g.m_280509_(tx, by, tx + (int) (bw * Math.min(1f, progress)), by + 2,
                    (alpha << 24) | 0xFFFFFF);
        }

        // capture optionnelle de la phase de chargement (test visuel)
        if (!shot && "loading".equals(System.getProperty("mainmenu.autoshot"))
                && progress > 0.5f) {
            shot = true;
            Screenshot.m_92295_(mc.f_91069_, "loading.png",
                    mc.m_91385_(), c -> {});
        }

        // fin du chargement → fondu de sortie
        if (fadeOutStart < 0 && reload.m_7746_()) {
            fadeOutStart = now;
            try {
                // An exception from m_7748_ goes to onFinish as Optional.of instead of
                // propagating.
                reload.m_7748_(); // lève l'erreur éventuelle du reload
                onFinish.accept(Optional.empty());
            } catch (Throwable t) {
                onFinish.accept(Optional.of(t));
            }
            // réinitialise l'écran du dessous à la taille courante
            if (mc.f_91080_ != null) mc.f_91080_.m_6575_(mc, w, h);
        }
        // fondu complet : on retire l'overlay
        if (fade >= 1f) mc.m_91150_(null);
    }

    @Override
    public boolean m_7859_() {
        return true;
    }
}
