// Plain stand-in for Minecraft's net.minecraft.client.gui.screens.controls.KeyBindsScreen.
package net.minecraft.client.gui.screens.controls;

import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * There is no key list or reset button, unlike the game's key binds screen.
 */
public class KeyBindsScreen extends OptionsScreen {
    public KeyBindsScreen(Screen lastScreen, net.minecraft.client.Options options) {
        super(lastScreen, options, Component.m_237115_("controls.keybinds.title"));
    }
}
