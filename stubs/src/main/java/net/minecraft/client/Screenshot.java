// Plain stand-in for Minecraft's net.minecraft.client.Screenshot.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Consumer;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;

// Nothing is rendered, so the picture is a blank image the size of the render target.
public class Screenshot {
    public static void m_92295_(File gameDirectory, String name, RenderTarget target, Consumer<Component> messages) {
        File dir = new File(gameDirectory, "screenshots");
        File file = new File(dir, name == null ? System.currentTimeMillis() + ".png" : name);
        try {
            dir.mkdirs();
            ImageIO.write(new BufferedImage(Math.max(1, target.f_83915_), Math.max(1, target.f_83916_), BufferedImage.TYPE_INT_RGB), "png", file);
            messages.accept(Component.m_237110_("screenshot.success", file.getName()));
        } catch (Exception e) {
            messages.accept(Component.m_237110_("screenshot.failure", e.getMessage()));
        }
    }
}
