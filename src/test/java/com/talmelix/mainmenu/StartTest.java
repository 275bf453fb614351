package com.talmelix.mainmenu;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start: the mod loads as Forge loads it, the menu replaces the title screen, the server runs, players join. */
class StartTest {
    @TempDir Path dir;

    @Test
    void theModLoadsAndPlayersJoin() throws Exception {
        Game game = new Game(dir, null, null);
        String title = game.run("screen");
        assertTrue(title.contains("MainMenuScreen") && title.contains("JOUER"), title);

        for (String id : new String[]{"npc", "araignee_galeries"})
            assertTrue(BuiltInRegistries.f_256780_.m_7804_(new ResourceLocation("mainmenu", id)), id);
        for (String id : new String[]{"key_rare", "crate_legendary", "portal", "fountain", "hub_title", "entree_donjon", "pnj"})
            assertTrue(BuiltInRegistries.f_257033_.m_7804_(new ResourceLocation("mainmenu", id)), id);
        for (String id : new String[]{"portal", "fountain", "hub_title"}) {
            assertTrue(BuiltInRegistries.f_256975_.m_7804_(new ResourceLocation("mainmenu", id)), id);
            assertTrue(BuiltInRegistries.f_257049_.m_7804_(new ResourceLocation("mainmenu", id)), id);
        }
        assertTrue(BuiltInRegistries.f_279662_.m_7804_(new ResourceLocation("mainmenu", "lootbox")));
        assertTrue(BuiltInRegistries.f_279662_.m_7804_(new ResourceLocation("mainmenu", "decor")));
        assertTrue(BuiltInRegistries.f_256818_.m_7804_(new ResourceLocation("mainmenu", "trade")));
        assertEquals(9, BuiltInRegistries.f_256780_.m_6566_().stream()
                .filter(k -> k.m_135827_().equals("mainmenu") && !k.m_135815_().equals("npc")).count());
        // Client setup's queued work: the trade screen is bound and the loading background is dark.
        assertTrue(MenuScreens.getScreenFactory(com.talmelix.mainmenu.npc.Trade.MENU.get(), game.play.mc, 0, null).isPresent());
        assertTrue(game.play.mc.f_91066_.m_231838_().m_231551_());

        assertEquals(2, game.play.server.levels.size());
        assertTrue(game.play.server.levels.keySet().stream().anyMatch(k -> k.m_135782_().toString().equals("mainmenu:donjon")));

        game.login();
        assertTrue(game.run("/f info").contains("Les factions se jouent sur le serveur"));
        game.run("join Bob nomod");
        ServerPlayer bob = game.play.server.m_6846_().m_11255_("Bob");
        assertNotNull(bob);
        assertFalse(bob.f_8906_.f_9742_.withMod);
    }
}
