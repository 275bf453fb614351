/*
 * Turns image URLs into client textures without blocking the caller. get() returns a shared Image
 * handle at once and starts at most one background download per resolved URL on RemoteMenu's pool.
 * The loader saves the fetched bytes to a disk file named from a SHA-1 of the URL. If the download
 * fails, it uses that file instead. It decodes the image, then hands registration to Minecraft's
 * execute. Callers poll ready() until the handle gets its location.
 */
package com.talmelix.mainmenu.data;

import com.talmelix.mainmenu.MainMenuMod;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Images distantes téléchargées puis enregistrées comme textures du client.
 *
 * <p>Le chargement est non bloquant, avec une copie sur disque si le
 * téléchargement échoue.</p>
 */
public final class RemoteImages {

    /**
     * Fields are volatile because the loading task writes them while render code reads them.
     */
    public static final class Image {
        /** Texture enregistrée ; null tant que l'image n'est pas prête. */
        public volatile ResourceLocation location;
        public volatile int width;
        public volatile int height;

        public boolean ready() {
            return location != null;
        }
    }

    /**
     * Keyed by resolved URL and never cleared, so a failed image stays not ready and is not
     * downloaded again.
     */
    private static final Map<String, Image> IMAGES = new ConcurrentHashMap<>();
    /**
     * Gives each texture a distinct path such as "remote/0", then "remote/1"; it is only
     * incremented inside the task passed to Minecraft's execute.
     */
    private static int counter;

    private RemoteImages() {}

    /**
     * Relative URLs are resolved against the menu address first. A blank URL returns null, so
     * callers must check for it. computeIfAbsent makes concurrent callers share one handle and one
     * download.
     */
    public static Image get(String rawUrl) {
        String url = RemoteMenu.resolve(rawUrl);
        if (url.isEmpty()) {
            return null;
        }
        return IMAGES.computeIfAbsent(url, u -> {
            Image img = new Image();
            RemoteMenu.EXECUTOR.execute(() -> load(u, img));
            return img;
        });
    }

    private static void load(String url, Image img) {
        // The SHA-1 hex of the URL gives a fixed file name per URL, so the same image maps to the
        // same cache file across runs.
        Path cached = RemoteMenu.cacheDir().resolve("img-" + sha1(url) + ".png");
        byte[] bytes = null;
        try {
            HttpRequest req = HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(15))
                    .header("User-Agent", "MainMenuMod")
                    .GET().build();
            HttpResponse<byte[]> res = RemoteMenu.HTTP.send(req, HttpResponse.BodyHandlers.ofByteArray());
            // Only a 200 body is used and cached; any other status leaves bytes null, so the disk
            // copy is tried below.
            if (res.statusCode() == 200) {
                bytes = res.body();
                Files.createDirectories(cached.getParent());
                Files.write(cached, bytes);
            }
        } catch (Exception e) {
            MainMenuMod.LOGGER.warn("Téléchargement de l'image {} impossible: {}", url, e.toString());
        }

        try {
            // The disk copy is read only when no fresh bytes arrived; with neither, the handle
            // simply stays not ready.
            if (bytes == null && Files.exists(cached)) {
                bytes = Files.readAllBytes(cached);
            }
            if (bytes == null) {
                return;
            }

            // Decoding runs on the download thread; a body that does not decode is caught and
            // logged as invalid below.
            NativeImage nativeImage = NativeImage.m_85058_(new ByteArrayInputStream(bytes));
            // Width, height and location are set inside this task, and location is written last.
            // As location is volatile, a caller that sees ready() also sees the width and height.
            Minecraft.m_91087_().execute(() -> {
                DynamicTexture texture = new DynamicTexture(nativeImage);
                texture.m_117960_(true, false);
                ResourceLocation loc = new ResourceLocation("mainmenu", "remote/" + (counter++));
                Minecraft.m_91087_().m_91097_().m_118495_(loc, texture);
                img.width = nativeImage.m_84982_();
                img.height = nativeImage.m_85084_();
                img.location = loc;
            });
        } catch (Exception e) {
            MainMenuMod.LOGGER.warn("Image {} invalide (PNG attendu): {}", url, e.toString());
        }
    }

    private static String sha1(String s) {
        try {
            return HexFormat.of().formatHex(
                    MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Used only if SHA-1 is unavailable: falls back to the hex of the string's hashCode,
            // which gives shorter and less distinct names.
            return Integer.toHexString(s.hashCode());
        }
    }
}
