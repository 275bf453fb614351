/*
 * Client handlers that replace the vanilla title, multiplayer and accessibility screens with
 * MainMenuScreen, size and title the window on the first menu, restyle chosen screens, and hide
 * the scoreboard in the donjon dimension. A single instance is registered, so its fields last for
 * the whole launch. windowSized gates the first-launch work, and narratorBefore is refreshed every
 * client tick and read by the Ctrl+Alt+B handler. The tick and render handlers also keep
 * reapplying the window title and swapping in the custom loading overlay.
 */
package com.talmelix.mainmenu.client;

import com.talmelix.mainmenu.client.cosmetics.Cosmetics;
import com.talmelix.mainmenu.client.gui.AutoShot;
import com.talmelix.mainmenu.client.gui.LoadingOverlay;
import com.talmelix.mainmenu.client.gui.MainMenuScreen;
import com.talmelix.mainmenu.client.gui.MenuFrameScreen;
import com.talmelix.mainmenu.client.gui.SettingsScreen;
import com.talmelix.mainmenu.client.gui.StyledScreens;
import com.talmelix.mainmenu.client.gui.WardrobeScreen;
import com.talmelix.mainmenu.config.MenuConfig;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.NarratorStatus;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.AccessibilityOnboardingScreen;
import net.minecraft.client.gui.screens.DirectJoinServerScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWVidMode;

public class ClientEvents {
    /**
     * Counts client ticks; only its parity is used.
     */
    private int titleTicks;
    /**
     * The narrator setting as of the last client tick end; it is null until the first tick.
     */
    private NarratorStatus narratorBefore;

    /**
     * Only the accessibility and title paths call firstMenu. The multiplayer list is replaced
     * without triggering the first-launch work.
     */
    @SubscribeEvent
    public void onScreenOpen(ScreenEvent.Opening event) {
        // Le menu classique et la liste multijoueur sont remplacés par notre menu.
        if (event.getNewScreen() instanceof AccessibilityOnboardingScreen) {
            // Accueil accessibilité sauté : la narration est désactivée d'emblée.
            Options opt = Minecraft.m_91087_().f_91066_;
            opt.f_263744_ = false;
            opt.m_231930_().m_231514_(NarratorStatus.OFF);
            opt.m_92169_();
            event.setNewScreen(new MainMenuScreen());
            firstMenu();
        } else if (event.getNewScreen() instanceof JoinMultiplayerScreen) {
            event.setNewScreen(new MainMenuScreen());
        } else if (event.getNewScreen() instanceof TitleScreen) {
            event.setNewScreen(new MainMenuScreen());
            firstMenu();
        }
    }

    /** Premier menu affiché : la fenêtre prend la taille configurée, une seule fois
     *  par lancement. */
    private boolean windowSized;

    /**
     * Guarded by windowSized, so resizing, window styling, the dark background and the title run
     * once per instance, on whichever of the two screens opens first.
     */
    private void firstMenu() {
        if (windowSized) return;
        windowSized = true;
        resizeWindow();
        WindowStyle.apply();
        useDarkLoadingBackground();
        applyTitle();
    }

    /** Écran de chargement sombre : l'option n'est écrite que si elle est encore éteinte. */
    public static void useDarkLoadingBackground() {
        // Also queued from client setup. The options are written and saved only when the flag is
        // still off, so repeated calls do not save each time.
        Options options = Minecraft.m_91087_().f_91066_;
        if (!options.m_231838_().m_231551_()) {
            options.m_231838_().m_231514_(true);
            options.m_92169_();
        }
    }

    /** Ctrl+Alt+B sur nos écrans : rejoindre un serveur en saisissant son adresse (écran
     *  de saisie natif de Minecraft) ; sans connexion, retour à l'écran d'origine. */
    @SubscribeEvent
    public void onKey(ScreenEvent.KeyPressed.Pre event) {
        Screen screen = event.getScreen();
        boolean ours = screen instanceof MenuFrameScreen || screen instanceof SettingsScreen
                || screen instanceof WardrobeScreen;
        int mods = event.getModifiers();
        // Bits 2 and 4 are GLFW's Control and Alt modifier flags. Both must be held, and extra
        // modifiers do not block the shortcut.
        if (ours && event.getKeyCode() == 66 // B
                && (mods & 2) != 0 && (mods & 4) != 0) {
            // Restaurer le réglage de voix mémorisé s'il a changé.
            Options opt = Minecraft.m_91087_().f_91066_;
            if (narratorBefore != null && opt.m_231930_().m_231551_() != narratorBefore) {
                opt.m_231930_().m_231514_(narratorBefore);
                opt.m_92169_();
                Minecraft.m_91087_().m_91300_().m_94919_();
            }
            // The native input screen fills this ServerData. On accept, its address is handed to
            // Actions.connect, which does nothing for a blank entry. On cancel, the screen that
            // was open before comes back.
            ServerData data = new ServerData("Serveur", "", false);
            Minecraft.m_91087_().m_91152_(new DirectJoinServerScreen(screen, accepted -> {
                if (accepted) {
                    Actions.connect(screen, "Serveur", data.f_105363_);
                } else {
                    Minecraft.m_91087_().m_91152_(screen);
                }
            }, data));
            // Cancelled so the key press does not also reach the underlying screen.
            event.setCanceled(true);
        }
    }

    /** Déconnexion : on décharge les cosmétiques synchronisés par le serveur quitté. */
    @SubscribeEvent
    public void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        Cosmetics.clearServerSync();
    }

    // ── Écrans stylés (fond + boutons).

    @SubscribeEvent
    public void onBackground(ScreenEvent.BackgroundRendered event) {
        if (StyledScreens.isStyled(event.getScreen())) {
            StyledScreens.drawBackground(event.getGuiGraphics(), event.getScreen());
        }
    }

    @SubscribeEvent
    public void onScreenInit(ScreenEvent.Init.Post event) {
        if (StyledScreens.isStyled(event.getScreen())) {
            StyledScreens.restyleButtons(event);
        }
    }

    /** Applique la taille de fenêtre configurée et centre la fenêtre sur l'écran principal
     *  (au moins 30 px du haut). */
    private static void resizeWindow() {
        int w;
        int h;
        // Reading a config value before the config has loaded throws IllegalStateException, so the
        // spec defaults are used instead.
        try {
            w = MenuConfig.WINDOW_WIDTH.get();
            h = MenuConfig.WINDOW_HEIGHT.get();
        } catch (IllegalStateException e) {
            // Config pas encore chargée : défauts du spec.
            w = (int) MenuConfig.WINDOW_WIDTH.getDefault();
            h = (int) MenuConfig.WINDOW_HEIGHT.getDefault();
        }
        Window win = Minecraft.m_91087_().m_91268_();
        if (w <= 0 || h <= 0 || win.m_85440_()) return;
        long handle = win.m_85439_();
        GLFW.glfwRestoreWindow(handle); // sortir du mode maximisé
        GLFW.glfwSetWindowSize(handle, w, h);
        long monitor = GLFW.glfwGetPrimaryMonitor();
        GLFWVidMode mode = monitor == 0 ? null : GLFW.glfwGetVideoMode(monitor);
        // The window is centred on the primary monitor, clamped to at least x 0 and y 30. On
        // 1920x1080 with a 1280x720 window the position is (320, 180). With a height of 1100,
        // (1080-1100)/2 = -10 becomes 30. With no monitor or video mode, the window is resized but
        // not moved.
        if (mode != null) GLFW.glfwSetWindowPos(handle, Math.max(0, (mode.width() - w) / 2),
                Math.max(30, (mode.height() - h) / 2));
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        AutoShot.tick();
        // Mémoriser le réglage de voix actuel de l'utilisateur.
        narratorBefore = Minecraft.m_91087_().f_91066_.m_231930_().m_231551_();
        // Écran de chargement maison dès qu'un overlay de chargement est affiché.
        if (Minecraft.m_91087_().m_91265_() != null) {
            LoadingOverlay.replaceCurrent();
        }

        // After the int counter wraps, odd values give a negative but non-zero remainder, so the
        // every-second-tick cadence still holds.
        if (++titleTicks % 2 != 0) return; // ~10 fois/s
        applyTitle();
    }

    /** Titre de la fenêtre : celui de la config, sinon le nom par défaut. */
    private static void applyTitle() {
        String title = MenuConfig.get(MenuConfig.WINDOW_TITLE);
        // A blank config title falls back to the default name.
        Minecraft.m_91087_().m_91268_().m_85422_(title.isBlank() ? "World For Craft" : title);
    }

    /**
     * Static, so it counts rendered frames across every instance.
     */
    private static int frames;

    @SubscribeEvent
    public void onRenderTick(TickEvent.RenderTickEvent event) {
        // Only END phases are counted, and applyTitle runs on every 30th of them.
        if (event.phase != TickEvent.Phase.END) return;
        // Toutes les 30 images : le titre est réappliqué.
        if (++frames % 30 == 0) applyTitle();
    }

    /** Vrai si le joueur se trouve dans la dimension mainmenu:donjon. */
    public static boolean inDonjon() {
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded this is false. Otherwise both the namespace and the path of the
        // dimension key must match.
        return mc.f_91073_ != null
                && mc.f_91073_.m_46472_().m_135782_().m_135827_().equals("mainmenu")
                && mc.f_91073_.m_46472_().m_135782_().m_135815_().equals("donjon");
    }

    /** Scoreboard masqué dans le donjon. */
    @SubscribeEvent
    public void onOverlay(RenderGuiOverlayEvent.Pre event) {
        // Only the scoreboard overlay is cancelled, and only while in the donjon.
        if (inDonjon() && event.getOverlay().id().equals(
                VanillaGuiOverlay.SCOREBOARD.id())) {
            event.setCanceled(true);
        }
    }
}
