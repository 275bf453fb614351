/*
 * Gives container screens and tooltips a dark-gray and blue look through Forge event handlers, and
 * swaps some vanilla screens for the mod's own. Container titles pass through three handlers that
 * share the labels map: onInit records the original title and inventory-label positions and moves
 * their y values to HIDDEN. onBackground then draws a frame, plus a title strip and close button
 * when there is room above the window, and onForeground redraws the titles from the recorded
 * positions. Commands and the map key only set static flags, which onClientTick acts on once the
 * current screen is empty or chat. Private screen fields are reached through reflection that is
 * set up once in the static block.
 */
package com.talmelix.mainmenu.client.theme;

import com.talmelix.mainmenu.MainMenuMod;
import com.talmelix.mainmenu.client.gui.ServerListScreen;
import com.talmelix.mainmenu.client.gui.ServerMapScreen;
import com.talmelix.mainmenu.client.gui.WfcCreativeScreen;
import com.talmelix.mainmenu.client.gui.WfcInventoryScreen;
import com.talmelix.mainmenu.client.gui.WfcPauseScreen;
import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.BeaconScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/**
 * Charte graphique WorldForCraft : gris sombre + bleu #4A55E0. Habille les fenêtres de conteneur,
 * les infobulles, et remplace l'inventaire, le créatif et le menu pause par les écrans WFC.
 */
public final class ThemeEvents {

    /** #4A55E0 */
    public static final int BLUE = 0x4A55E0;

    private static final int WHITE = 0xFFFFFF, LIGHT = 0xA9ADC2;
    /**
     * Y value written into the vanilla label fields so those labels draw out of view; the real
     * positions are kept in labels.
     */
    private static final int HIDDEN = -10000;

    /**
     * These fields are looked up once in the static block. A null slotColor only disables the slot
     * tint, while reflectionOk = false disables all title moving.
     */
    private static Field titleX, titleY, invX, invY, invTitle, imageWidth, slotColor;
    private static boolean reflectionOk = true;
    // positions d'origine des titres, par écran (références faibles)
    private final Map<AbstractContainerScreen<?>, int[]> labels = new WeakHashMap<>();
    /**
     * Set by the commands or by the map key, and cleared by onClientTick when the screen opens.
     * They are static so the command lambdas can set them.
     */
    private static boolean openMap, openServers;

    static {
        // If one field() call throws, every field after it stays null. That includes imageWidth,
        // which onForeground uses for merchants whatever reflectionOk says; its try block absorbs
        // the resulting exception.
        try {
            slotColor = AbstractContainerScreen.class.getDeclaredField("slotColor");
            slotColor.setAccessible(true);
        } catch (Throwable ignore) {
            slotColor = null; // jamais critique : les slots gardent leur surbrillance par défaut
        }
        try {
            titleX = field("f_97728_");
            titleY = field("f_97729_");
            invX = field("f_97730_");
            invY = field("f_97731_");
            invTitle = field("f_169604_");
            imageWidth = field("f_97726_");
        } catch (Throwable t) {
            reflectionOk = false; // champs introuvables : titres laissés d'origine
            MainMenuMod.LOGGER.warn("Thème : titres des fenêtres laissés d'origine ({})", t.toString());
        }
    }

    private static Field field(String srg) {
        return ObfuscationReflectionHelper.findField(AbstractContainerScreen.class, srg);
    }

    /** Remplace l'inventaire, le créatif et le menu pause par les écrans WFC. */
    @SubscribeEvent
    public void onOpen(ScreenEvent.Opening event) {
        // Without a player, no screen is replaced and the vanilla screens open as usual.
        net.minecraft.client.player.LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (event.getNewScreen() instanceof InventoryScreen && player != null) {
            // mode créatif : écran créatif WFC si disponible, sinon celui de vanilla
            MultiPlayerGameMode gm = Minecraft.m_91087_().f_91072_;
            // When m_105290_ is true, the inventory becomes WfcCreativeScreen if that screen is
            // available, otherwise a vanilla CreativeModeInventoryScreen built here. When it is
            // false, WfcInventoryScreen replaces the inventory only if it reports itself
            // available; otherwise the vanilla inventory opens.
            if (gm != null && gm.m_105290_()) {
                event.setNewScreen(WfcCreativeScreen.available()
                        ? new WfcCreativeScreen(player)
                        : new CreativeModeInventoryScreen(player,
                        player.f_108617_.m_247016_(),
                        Minecraft.m_91087_().f_91066_.m_257871_().m_231551_()));
            } else if (WfcInventoryScreen.available(player)) {
                event.setNewScreen(new WfcInventoryScreen(player));
            }
        }
        // créatif vanilla ouvert directement (type exact, pas les sous-classes)
        if (event.getNewScreen() != null
                && event.getNewScreen().getClass() == CreativeModeInventoryScreen.class
                && player != null && WfcCreativeScreen.available()) {
            // This check runs after the inventory branch, so it also sees a creative screen chosen
            // there. That screen was only chosen when WfcCreativeScreen is unavailable, so it is
            // kept. The exact-class test leaves subclasses of the vanilla creative screen
            // untouched.
            event.setNewScreen(new WfcCreativeScreen(player));
        }
        // Any pause screen, subclasses included, becomes WfcPauseScreen while a player exists.
        if (event.getNewScreen() instanceof PauseScreen && player != null) {
            event.setNewScreen(new WfcPauseScreen());
        }
    }

    /** Touche de la carte des serveurs WFC. */
    public static final KeyMapping MAP_KEY = new KeyMapping("key.mainmenu.map",
            InputConstants.Type.KEYSYM, 162, "key.categories.mainmenu");

    /**
     * Registers MAP_KEY so that onClientTick can poll it.
     */
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(MAP_KEY);
    }

    @SubscribeEvent
    public void onClientCommands(RegisterClientCommandsEvent event) {
        // Each command has two aliases. Each one only sets a flag and returns 1, leaving the
        // screen change to onClientTick, which waits until the current screen is null or chat.
        for (String name : new String[]{"serveurs", "servers"}) {
            event.getDispatcher().register(Commands.m_82127_(name).executes(ctx -> {
                openServers = true; // ouvert au prochain tick client
                return 1;
            }));
        }
        for (String name : new String[]{"map", "carte"}) {
            event.getDispatcher().register(Commands.m_82127_(name).executes(ctx -> {
                openMap = true;
                return 1;
            }));
        }
    }

    /**
     * The screens over which a pending map or server list may open: none, chat, or any class whose
     * name contains "chatbubble". Any other open screen keeps the flag pending until that screen
     * closes.
     */
    private static boolean chatOrNothing(Screen s) {
        return s == null || s instanceof net.minecraft.client.gui.screens.ChatScreen
                || s.getClass().getName().contains("chatbubble");
    }

    @SubscribeEvent
    public void onClientTick(net.minecraftforge.event.TickEvent.ClientTickEvent event) {
        // The loop runs until m_90859_ returns false, so several true results in one tick still
        // set openMap only once. With no player, those results are used up without effect.
        while (event.phase == net.minecraftforge.event.TickEvent.Phase.END && MAP_KEY.m_90859_()) {
            if (Minecraft.m_91087_().f_91074_ != null) {
                openMap = true;
            }
        }
        // Each flag is cleared before its screen is set, so the screen opens only once. The map is
        // handled before the server list when both are pending.
        if (event.phase == net.minecraftforge.event.TickEvent.Phase.END && openMap
                && chatOrNothing(Minecraft.m_91087_().f_91080_)) {
            openMap = false;
            Minecraft.m_91087_().m_91152_(new ServerMapScreen(null));
        }
        if (event.phase == net.minecraftforge.event.TickEvent.Phase.END && openServers
                && chatOrNothing(Minecraft.m_91087_().f_91080_)) {
            openServers = false;
            Minecraft.m_91087_().m_91152_(new ServerListScreen());
        }
        // masque le toast d'avertissement de serveur non sécurisé
        if (event.phase == net.minecraftforge.event.TickEvent.Phase.END) {
            // This check repeats on every END tick, so a SystemToast with the
            // UNSECURE_SERVER_WARNING id is handled within one tick of appearing; m_94919_ is then
            // called on the toast component.
            net.minecraft.client.gui.components.toasts.ToastComponent toasts =
                    Minecraft.m_91087_().m_91300_();
            if (toasts.m_94926_(net.minecraft.client.gui.components.toasts.SystemToast.class,
                    net.minecraft.client.gui.components.toasts.SystemToast.SystemToastIds.UNSECURE_SERVER_WARNING)
                    != null) {
                toasts.m_94919_();
            }
        }
    }

    /** Infobulles : fond sombre, liseré bleu en dégradé. */
    @SubscribeEvent
    public void onTooltipColor(RenderTooltipEvent.Color event) {
        // These colors are ARGB. The border runs from the lighter blue at the start to the darker
        // blue at the end.
        event.setBackground(0xF0110E22);
        event.setBorderStart(0xFF3B45D0);
        event.setBorderEnd(0xFF232A80);
    }

    /** Couleur de surbrillance des slots, et titres vanilla masqués (positions d'origine gardées pour les redessiner). */
    @SubscribeEvent
    public void onInit(ScreenEvent.Init.Post event) {
        // The slot tint is set on every container screen, skipped ones included. A failed write
        // just leaves the default tint.
        if (event.getScreen() instanceof AbstractContainerScreen<?> screen && slotColor != null) {
            try {
                slotColor.setInt(screen, 0x805B6CFF); // surbrillance des slots survolés : bleu semi-transparent
            } catch (Exception ignore) {
            }
        }
        // Title moving happens once per screen instance. The containsKey guard stops a repeated
        // init from recording the already-hidden y values as if they were the originals. Skipped
        // screens, and any earlier reflection failure, leave the vanilla titles in place.
        if (!reflectionOk || !(event.getScreen() instanceof AbstractContainerScreen<?> s)
                || skip(s) || labels.containsKey(s)) {
            return;
        }
        try {
            // The stored array is {titleX, titleY, invX, invY}, read by onForeground and bigTitle.
            // Only the y fields are changed on the screen; the x fields stay as they were.
            labels.put(s, new int[]{titleX.getInt(s), titleY.getInt(s), invX.getInt(s), invY.getInt(s)});
            titleY.setInt(s, HIDDEN);
            invY.setInt(s, HIDDEN);
        } catch (Exception e) {
            // A single failed access turns off title moving for every later screen. This screen
            // may already have been stored in labels before the failure.
            reflectionOk = false;
        }
    }

    @SubscribeEvent
    public void onBackground(ScreenEvent.BackgroundRendered event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> s) || skip(s)) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        int x = s.getGuiLeft(), y = s.getGuiTop(), w = s.getXSize(), h = s.getYSize();
        // The strip spans guiTop − 22 to guiTop − 3, so it needs guiTop ≥ 26 to leave room above.
        // onFrameClick and bigTitle use the same 26 threshold, so the strip, its close button and
        // the fallback title stay consistent.
        boolean strip = y >= 26; // assez de place pour le bandeau au-dessus ?
        // ombre portée douce
        g.m_280509_(x - 3, (strip ? y - 22 : y - 4) + 2, x + w + 6, y + h + 6, 0x60000000);
        // cadre gris
        g.m_280509_(x - 4, strip ? y - 22 : y - 4, x + w + 4, y + h + 4, 0xFF3A3C45);
        if (strip) {
            // bandeau sombre au-dessus du cadre
            g.m_280509_(x - 4, y - 22, x + w + 4, y - 3, 0xFF101114);
            Font font = Minecraft.m_91087_().f_91062_;
            Component t = title(s);
            // The blue tab is the title width plus 16 px. For example, a 60 px title gives a tab
            // from x − 4 to x + 72, with the text starting 8 px in at x + 4.
            int tw = font.m_92852_(t) + 16;
            g.m_280509_(x - 4, y - 22, x - 4 + tw, y - 3, 0xFF3B45D0);
            g.m_280509_(x - 4, y - 22, x - 4 + tw, y - 20, 0xFF5B66EA); // reflet
            g.m_280614_(font, t, x + 4, y - 16, WHITE, false);
            // bouton de fermeture
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            // The hover box matches the one onFrameClick tests: a 20 × 19 area from x + w − 16 to
            // x + w + 4 and from y − 22 to y − 3.
            double mx = mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_() / mc.m_91268_().m_85443_();
            double my = mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_() / mc.m_91268_().m_85444_();
            boolean hover = mx >= x + w - 16 && mx < x + w + 4 && my >= y - 22 && my < y - 3;
            g.m_280509_(x + w - 16, y - 22, x + w + 4, y - 3, hover ? 0xFF4A4C57 : 0xFF33353D);
            g.m_280614_(font, net.minecraft.network.chat.Component.m_237113_("X")
                    .m_130940_(net.minecraft.ChatFormatting.BOLD), x + w - 9, y - 16, WHITE, false);
        }
    }

    /** Clic sur le X du bandeau → fermer la fenêtre. */
    @SubscribeEvent
    public void onFrameClick(ScreenEvent.MouseButtonPressed.Pre event) {
        // Only left clicks count, and only on non-skipped screens that show the strip, which needs
        // guiTop ≥ 26 as in onBackground.
        if (event.getButton() != 0 || !(event.getScreen() instanceof AbstractContainerScreen<?> s)
                || skip(s) || s.getGuiTop() < 26) {
            return;
        }
        int x = s.getGuiLeft(), y = s.getGuiTop(), w = s.getXSize();
        double mx = event.getMouseX(), my = event.getMouseY();
        if (mx >= x + w - 16 && mx < x + w + 4 && my >= y - 22 && my < y - 3) {
            net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(
                    net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(
                            net.minecraft.sounds.SoundEvents.f_12490_, 1.0F));
            // The event is canceled after closing, so the click does not also reach the screen's
            // own handling.
            s.m_7379_();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onForeground(ContainerScreenEvent.Render.Foreground event) {
        AbstractContainerScreen<?> s = event.getContainerScreen();
        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.m_91087_().f_91062_;
        // Merchant screens are skipped everywhere else and never get a labels entry, so their
        // title is drawn only here, centered on 49 + imageWidth / 2.
        if (s instanceof MerchantScreen) {
            // titre du marchand, centré avec un décalage de 49 px
            try {
                net.minecraft.network.chat.Component t = title(s);
                g.m_280614_(font, t, 49 + imageWidth.getInt(s) / 2 - font.m_92852_(t) / 2, 6,
                        ThemeEvents.BLUE, false);
            } catch (Exception ignore) {
            }
        }
        int[] pos = labels.get(s);
        // No entry means the screen was skipped, reflection failed, or onInit never recorded it;
        // its vanilla titles then stay where they are.
        if (pos == null) {
            return;
        }
        // titre principal : « Inventaire » pour l'inventaire joueur, sinon le titre de l'écran
        net.minecraft.network.chat.Component big = s instanceof InventoryScreen
                ? Component.m_237115_("container.inventory") : s.m_96636_();
        // bigTitle draws only when there is no strip; with a strip, onBackground has already drawn
        // the screen title inside it.
        bigTitle(g, big.getString().toUpperCase(java.util.Locale.ROOT), s.getGuiTop(),
                s instanceof InventoryScreen ? new int[]{pos[2], pos[3]} : pos);
        // Inventory screens draw their own title as a small label at the original title position.
        // Other screens draw their inventory label at the original inventory position, so their
        // main title appears only through the strip or bigTitle.
        if (s instanceof InventoryScreen) {
            g.m_280614_(font, label(s.m_96636_()), pos[0], pos[1], WHITE, false);
        } else {
            try {
                g.m_280614_(font, label((net.minecraft.network.chat.Component) invTitle.get(s)), pos[2], pos[3], WHITE, false);
            } catch (Exception ignore) {
            }
        }
    }

    /** Sans place pour le bandeau, titre gras en bleu à l'emplacement d'origine. */
    private static void bigTitle(GuiGraphics g, String text, int guiTop, int[] pos) {
        Font font = Minecraft.m_91087_().f_91062_;
        Component c = Component.m_237113_(text).m_130940_(net.minecraft.ChatFormatting.BOLD);
        boolean above = guiTop >= 26;
        if (!above) {
            g.m_280614_(font, c, pos[0], pos[1], BLUE, false);
        }
    }

    private static Component label(Component c) {
        return Component.m_237113_(c.getString().toUpperCase(java.util.Locale.ROOT))
                .m_130940_(net.minecraft.ChatFormatting.BOLD);
    }

    /**
     * Uppercasing with Locale.ROOT keeps the text the same whatever the user's locale is, which
     * matters for letters such as the Turkish dotted i.
     */
    private static Component title(AbstractContainerScreen<?> s) {
        return Component.m_237113_(s.m_96636_().getString().toUpperCase(java.util.Locale.ROOT))
                .m_130940_(net.minecraft.ChatFormatting.BOLD);
    }

    /**
     * These screens get no frame, strip, close button or title moving. The slot tint from onInit
     * still applies to them, and so does the merchant title from onForeground.
     */
    private static boolean skip(AbstractContainerScreen<?> s) {
        return s instanceof CreativeModeInventoryScreen || s instanceof BeaconScreen
                || s instanceof MerchantScreen
                || s instanceof WfcInventoryScreen
                || s instanceof com.talmelix.mainmenu.client.npc.TradeScreen;
    }
}
