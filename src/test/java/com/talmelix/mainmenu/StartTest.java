package com.talmelix.mainmenu;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.minecraft.client.gui.screens.MenuScreens;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start: the mod loads as Forge loads it, the menu replaces the title screen, the client setup work runs. */
class StartTest {
    @TempDir Path dir;

    @Test
    void theModLoadsAndTheMenuReplacesTheTitleScreen() throws Exception {
        Game game = new Game(dir, null, null);
        String title = game.run("screen");
        assertTrue(title.contains("MainMenuScreen") && title.contains("JOUER"), title);
        // Client setup's queued work: the trade screen is bound and the loading background is dark.
        assertTrue(MenuScreens.getScreenFactory(com.talmelix.mainmenu.npc.Trade.MENU.get(), game.play.mc, 0, null).isPresent());
        assertTrue(game.play.mc.f_91066_.m_231838_().m_231551_());
    }
}
