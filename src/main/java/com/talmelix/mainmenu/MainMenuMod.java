/*
 * Wires the mod together at load time. The constructor registers the server config, the cosmetic
 * network, the server-side event handlers and the deferred registries for entities, items, tabs,
 * menus, blocks and block entities. On a physical client only, it then adds the client config,
 * renderers, HUD overlays and screen hooks. Registries go on the mod event bus, while gameplay and
 * UI handlers go on the Forge event bus. The client-side renderer and menu-screen callbacks fetch
 * types from registries filled earlier in the same constructor. clientSetup runs later, during
 * client setup, and queues its screen work on the main thread.
 */
package com.talmelix.mainmenu;

import com.talmelix.mainmenu.client.ClientEvents;
import com.talmelix.mainmenu.client.ShaderPack;
import com.talmelix.mainmenu.client.cosmetics.CosmeticLayer;
import com.talmelix.mainmenu.client.donjon.JarHud;
import com.talmelix.mainmenu.client.donjon.MineMobRenderer;
import com.talmelix.mainmenu.client.gui.GiftScreen;
import com.talmelix.mainmenu.client.gui.LoadingOverlay;
import com.talmelix.mainmenu.client.gui.PlayerListHud;
import com.talmelix.mainmenu.client.gui.ServerListScreen;
import com.talmelix.mainmenu.client.gui.ServerTransition;
import com.talmelix.mainmenu.client.gui.WalletHud;
import com.talmelix.mainmenu.client.jobs.JobsHud;
import com.talmelix.mainmenu.client.npc.NpcRenderer;
import com.talmelix.mainmenu.client.npc.TradeScreen;
import com.talmelix.mainmenu.client.portal.BorderRenderer;
import com.talmelix.mainmenu.client.portal.FountainRenderer;
import com.talmelix.mainmenu.client.portal.PortalClient;
import com.talmelix.mainmenu.client.portal.PortalRenderer;
import com.talmelix.mainmenu.client.portal.TitleRenderer;
import com.talmelix.mainmenu.client.theme.ThemeEvents;
import com.talmelix.mainmenu.client.theme.ThemePack;
import com.talmelix.mainmenu.client.tuto.Tutorial;
import com.talmelix.mainmenu.config.MenuConfig;
import com.talmelix.mainmenu.config.ServerConfig;
import com.talmelix.mainmenu.data.RemoteMenu;
import com.talmelix.mainmenu.donjon.Donjons;
import com.talmelix.mainmenu.donjon.Goblin;
import com.talmelix.mainmenu.faction.Claims;
import com.talmelix.mainmenu.faction.FactionEvents;
import com.talmelix.mainmenu.jobs.Jobs;
import com.talmelix.mainmenu.net.AccountLink;
import com.talmelix.mainmenu.net.Central;
import com.talmelix.mainmenu.net.CosmeticNetwork;
import com.talmelix.mainmenu.net.Economy;
import com.talmelix.mainmenu.net.Market;
import com.talmelix.mainmenu.net.SchemPaste;
import com.talmelix.mainmenu.net.ServerCommands;
import com.talmelix.mainmenu.net.ServerCosmetics;
import com.talmelix.mainmenu.net.ShopDelivery;
import com.talmelix.mainmenu.net.SpawnZone;
import com.talmelix.mainmenu.net.StarterKit;
import com.talmelix.mainmenu.net.WorldMapExport;
import com.talmelix.mainmenu.npc.NpcEvents;
import com.talmelix.mainmenu.npc.Trade;
import com.talmelix.mainmenu.npc.TradeMenu;
import com.talmelix.mainmenu.portal.WfcPortal;
import com.mojang.logging.LogUtils;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(MainMenuMod.MOD_ID)
public class MainMenuMod {
    public static final String MOD_ID = "mainmenu";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MainMenuMod() {
        // Registered as COMMON, so the file exists on both client and dedicated server, and
        // ServerConfig values such as VOID_RESCUE_Y are bound to this mod before any listener
        // below reads them.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ServerConfig.SPEC,
                "mainmenu-server.toml");
        CosmeticNetwork.register();
        MinecraftForge.EVENT_BUS.register(new ServerCosmetics());
        MinecraftForge.EVENT_BUS.register(new ShopDelivery());
        MinecraftForge.EVENT_BUS.register(new WorldMapExport());
        MinecraftForge.EVENT_BUS.register(new SchemPaste());
        // Joueur tombé sous la hauteur configurée : ramené au point d'apparition du monde.
        MinecraftForge.EVENT_BUS.addListener((TickEvent.PlayerTickEvent e) -> {
            // The rescue runs only in the END phase, so it fires once per player tick rather than
            // twice. A configured height of -64 or lower turns it off entirely.
            int y = ServerConfig.VOID_RESCUE_Y.get();
            if (e.phase != TickEvent.Phase.END || y <= -64) return;
            Player player = e.player;
            // Only server-side players are moved, because client copies of the player fail the
            // instanceof check. The target is the centre of the spawn block: a spawn at (10, 70,
            // -4) becomes (10.5, 70, -3.5).
            if (player instanceof ServerPlayer sp
                    && sp.m_20186_() < y) {
                ServerLevel lvl = sp.m_284548_();
                BlockPos spawn = lvl.m_220360_();
                sp.f_19789_ = 0f;
                sp.m_8999_(lvl, spawn.m_123341_() + 0.5, spawn.m_123342_(),
                        spawn.m_123343_() + 0.5, lvl.m_220361_(), 0f);
            }
        });
        MinecraftForge.EVENT_BUS.register(new Economy());
        MinecraftForge.EVENT_BUS.register(new Market.Events());
        MinecraftForge.EVENT_BUS.register(new Central());
        MinecraftForge.EVENT_BUS.addListener(StarterKit::onCommands);
        MinecraftForge.EVENT_BUS.addListener(AccountLink::onCommands);
        MinecraftForge.EVENT_BUS.addListener(AccountLink::onLogin);
        MinecraftForge.EVENT_BUS.register(new FactionEvents());
        MinecraftForge.EVENT_BUS.register(new Jobs());
        MinecraftForge.EVENT_BUS.register(new Claims());
        MinecraftForge.EVENT_BUS.register(new SpawnZone());
        MinecraftForge.EVENT_BUS.register(new ServerCommands());
        MinecraftForge.EVENT_BUS.register(new Donjons());
        // Each deferred register has to be attached to the mod event bus here, during
        // construction. The later calls to NPC.get(), PORTAL_BE.get() and MENU.get() only resolve
        // once these registers have run.
        Goblin.ENTITIES.register(FMLJavaModLoadingContext.get().getModEventBus());
        Goblin.ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
        FMLJavaModLoadingContext.get().getModEventBus().addListener(Goblin::onAttributes);
        NpcEvents.ENTITIES.register(FMLJavaModLoadingContext.get().getModEventBus());
        NpcEvents.ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
        NpcEvents.TABS.register(FMLJavaModLoadingContext.get().getModEventBus());
        Trade.MENUS.register(FMLJavaModLoadingContext.get().getModEventBus());
        WfcPortal.BLOCKS.register(FMLJavaModLoadingContext.get().getModEventBus());
        WfcPortal.BLOCK_ENTITIES.register(FMLJavaModLoadingContext.get().getModEventBus());
        WfcPortal.ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
        WfcPortal.TABS.register(FMLJavaModLoadingContext.get().getModEventBus());
        MinecraftForge.EVENT_BUS.register(new NpcEvents());
        MinecraftForge.EVENT_BUS.register(new Trade());
        // On a dedicated server the constructor stops here, so client classes, the client config
        // and all renderers are never touched there.
        if (FMLEnvironment.dist != Dist.CLIENT) {
            return; // Tout ce qui suit est client-only.
        }
        // The client config lives in its own file, separate from the server one, and only exists
        // on a client.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, MenuConfig.SPEC, "mainmenu-client.toml");
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::clientSetup);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(CosmeticLayer::onAddLayers);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(CosmeticLayer::onRegisterModels);
        MinecraftForge.EVENT_BUS.register(new ClientEvents());
        MinecraftForge.EVENT_BUS.register(new ServerTransition.Events());
        MinecraftForge.EVENT_BUS.addListener(GiftScreen::onClientTick);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ThemePack::onAddPackFinders);
        MinecraftForge.EVENT_BUS.register(new ThemeEvents());
        MinecraftForge.EVENT_BUS.register(new Tutorial.Events());
        MinecraftForge.EVENT_BUS.addListener(WalletHud::onHud);
        MinecraftForge.EVENT_BUS.addListener(JobsHud::onHud);
        MinecraftForge.EVENT_BUS.addListener(JarHud::onHud);
        MinecraftForge.EVENT_BUS.addListener(ServerListScreen::onUse);
        MinecraftForge.EVENT_BUS.addListener(WalletHud::onLogout);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ThemeEvents::onRegisterKeys);
        MinecraftForge.EVENT_BUS.addListener(ShaderPack::onScreen);
        MinecraftForge.EVENT_BUS.register(new PlayerListHud());
        // RegisterRenderers fires after registration has finished, so the .get() calls on the
        // registry objects are resolved by the time these lambdas run.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(
                (EntityRenderersEvent.RegisterRenderers e) ->
                        e.registerEntityRenderer(NpcEvents.NPC.get(), NpcRenderer::new));
        FMLJavaModLoadingContext.get().getModEventBus().<EntityRenderersEvent.RegisterRenderers>addListener(MineMobRenderer::onRegister);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(
                (EntityRenderersEvent.RegisterRenderers e) -> {
                    e.registerBlockEntityRenderer(WfcPortal.PORTAL_BE.get(), PortalRenderer::new);
                    e.registerBlockEntityRenderer(WfcPortal.FOUNTAIN_BE.get(), FountainRenderer::new);
                    e.registerBlockEntityRenderer(WfcPortal.TITLE_BE.get(), TitleRenderer::new);
                });
        MinecraftForge.EVENT_BUS.addListener(BorderRenderer::onRenderLevel);
        // Portal client state is cleared on every logout, so nothing carries over into the next
        // server.
        MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) ->
                PortalClient.reset());

    }

    /**
     * Reached only through the client-only listener added in the constructor. RemoteMenu.refresh
     * runs directly on the setup thread. The three enqueueWork tasks run later on the main thread,
     * in the order they were queued.
     */
    private void clientSetup(FMLClientSetupEvent event) {
        RemoteMenu.refresh(true);
        event.enqueueWork(LoadingOverlay::replaceCurrent);
        event.enqueueWork(ClientEvents::useDarkLoadingBackground);
        // Binds the trade menu type to its screen. The factory casts every menu of that type to
        // TradeMenu.
        event.enqueueWork(() -> MenuScreens.m_96206_(Trade.MENU.get(),
                (menu, inventory, title) ->
                        new TradeScreen((TradeMenu) menu, inventory, title)));
    }
}
