// Plain stand-in for Minecraft's net.minecraft.client.KeyboardHandler.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class KeyboardHandler {
    private static final Set<Integer> HELD = new HashSet<>();
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public static boolean held(int key) { return HELD.contains(key); }

    // action: 1 press, 0 release (GLFW); a screen gets the key first, otherwise the key bindings do.
    public void m_90893_(long window, int key, int scan, int action, int mods) {
        if (action == 0) HELD.remove(key); else HELD.add(key);
        Screen s = minecraft.f_91080_;
        InputConstants.Key k = InputConstants.m_84827_(key, scan);
        if (s != null) {
            KeyMapping.m_90837_(k, false);
            // Only the Pre event is posted, and only for presses; Forge's handler also posts
            // KeyPressed.Post and the KeyReleased events.
            if (action != 0 && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(s, key, scan, mods)))
                s.m_7933_(key, scan, mods);
            else if (action == 0) s.m_7920_(key, scan, mods);
            return;
        }
        if (action == 0) { KeyMapping.m_90837_(k, false); return; }
        if (key == 256) { minecraft.m_91358_(false); return; }
        if (key == 290) minecraft.f_91066_.f_92062_ = !minecraft.f_91066_.f_92062_;
        if (key == 84 && HELD.contains(292)) { minecraft.m_91391_(); return; } // F3+T: reload the resource packs
        KeyMapping.m_90835_(k);
        KeyMapping.m_90837_(k, true);
    }

    public void m_90889_(long window, int codePoint, int mods) {
        Screen s = minecraft.f_91080_;
        if (s != null && minecraft.m_91265_() == null) for (char c : Character.toChars(codePoint)) s.m_5534_(c, mods);
    }
}
