/*
 * Drives the client through test sequences chosen by the mainmenu.autoshot system property, takes
 * screenshots at set tick counts and then ends the run. tick() is the only entry point. It stays
 * idle until a MainMenuScreen is showing, then advances a shared counter on every call and hands
 * control to one mode's timeline. Each step in a timeline fires on an exact counter value, or on
 * an offset from the tick the player first appeared in a world. The static fields hold that
 * counter and the per-mode reference ticks for the whole process, so each launch runs a single
 * mode. Whenever the current server host does not start with a local prefix, counting stops and
 * every timeline freezes; the script mode instead steps through a text file one command line per
 * tick.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.MainMenuMod;
import com.talmelix.mainmenu.client.Actions;
import com.talmelix.mainmenu.client.ShaderPack;
import com.talmelix.mainmenu.client.cosmetics.Cosmetic;
import com.talmelix.mainmenu.client.donjon.DonjonScreen;
import com.talmelix.mainmenu.client.tuto.Tutorial;
import com.talmelix.mainmenu.donjon.Donjons;
import com.talmelix.mainmenu.faction.FactionNet;
import com.talmelix.mainmenu.npc.NpcEvents;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;

/**
 * Autopilote visuel : boote directement sur un écran du mod et capture ce que voit
 * la caméra aux différents moments-clés (état chargement, écran fini, interaction).
 *
 * Usage : relancer runClient avec -Dmainmenu.autoshot=<mode>
 *   menu            capture le menu puis arrête le jeu
 *   map             ouvre la carte des modes de jeu
 *   direct          touche Ctrl+Alt+B sur l'écran courant, narrateur actif
 *   connect         connexion vers une adresse injoignable (écran de chargement)
 *   quit            se connecte, puis quitte vers la liste des serveurs
 *   error           simule l'écran d'erreur de connexion
 *   changelog       ouvre le journal des mises à jour
 *   switch          carte des serveurs puis changement de serveur
 */
public final class AutoShot {
    /**
     * Static-only holder; all state lives in the static fields below.
     */
    private AutoShot() {}

    /**
     * Tick at which the player and level were both first present, recorded once per run. 0 means
     * not yet, and a recorded value is never 0 because ticks is incremented before any mode reads
     * it. Modes subtract it to get rel, so their steps are timed from arrival in the world and not
     * from the start at the menu.
     */
    private static int hubAt;
    /**
     * Used only by sync: the tick when a player was first seen on the host ending in the Minage
     * port, the base for rel2.
     */
    private static int minageAt;
    /**
     * Used by tuto as a 0/1 flag, set once the Faction host is reached while the tutorial is still
     * running; after that the run ends as soon as the tutorial stops.
     */
    private static int minageDone;
    /**
     * Used by duoA/duoB: the tick when the connection's m_105142_ collection first held two
     * entries; both instances time their shared steps from it.
     */
    private static int duoAt;
    /**
     * Keeps the warning in tick() to a single log line; it is never reset.
     */
    private static boolean stoppedOnRealServer;
    /**
     * Stays -1 until tick() first sees a MainMenuScreen, then becomes 0 and rises by one per call
     * that passes the local-server check. Steps compare against exact values, so each fires at
     * most once.
     */
    private static int ticks = -1;

    /**
     * Lines of autoshot-script.txt, read on first use. The field is null until then and also after
     * a failed read, so the read is tried again on later ticks.
     */
    private static List<String> scriptLines;
    /**
     * Index of the next script line; it advances only when a line completes, so a connect line is
     * re-run every tick until the client is in a world.
     */
    private static int scriptLine;
    /**
     * Ticks still to skip before the next script line, set by a wait line.
     */
    private static int scriptWait;

    /** Moteur de script : exécute autoshot-script.txt ligne par ligne, arrêt du jeu à la fin.
     *  Commandes : connect <addr> · wait <ticks> · cmd <commande> · donjon groupe|<autre> ·
     *  close · shot <nom> · respawn · pause · switch <addr> · servers · hud off · stop */
    private static void script(Minecraft mc) {
        // Loaded from the directory held by mc.f_91069_. On IOException the error is logged,
        // m_91395_ is called (the same call used when the script runs out) and this call returns.
        if (scriptLines == null) {
            try {
                scriptLines = Files.readAllLines(mc.f_91069_.toPath().resolve("autoshot-script.txt"));
            } catch (IOException e) {
                MainMenuMod.LOGGER.error("AutoShot : autoshot-script.txt introuvable", e);
                mc.m_91395_();
                return;
            }
        }
        // A wait N line sets this counter and advances in the same tick, so the next N calls only
        // count down and the following line runs on call N+1. Example: wait 20 skips 20 ticks and
        // runs the next line on the 21st.
        if (scriptWait > 0) { scriptWait--; return; }
        // Past the last line m_91395_ is called, and it is called again on every later tick while
        // this holds.
        if (scriptLine >= scriptLines.size()) { mc.m_91395_(); return; }
        // Leading and trailing spaces are dropped; a blank line matches no command and is simply
        // skipped.
        String raw = scriptLines.get(scriptLine).trim();
        // Everything after the first space is the argument, e.g. "cmd time set 1000" gives "time
        // set 1000"; a line with no space gets an empty argument.
        String arg = raw.contains(" ") ? raw.substring(raw.indexOf(' ') + 1) : "";
        // Commands are matched by prefix in this order, so a first word that only begins with a
        // command name, e.g. cmdx, is run as that command.
        if (raw.startsWith("connect")) {
            // The connection opens only if this line is current exactly when ticks reaches 80, the
            // same moment the fixed modes connect. After that the line keeps repeating until a
            // world exists.
            if (ticks == 80) Actions.connect(mc.f_91080_, "Test", arg);
            if (mc.f_91074_ == null || mc.f_91073_ == null) return; // attendre d'être en jeu
        } else if (raw.startsWith("cmd")) {
            // The argument goes without a leading slash through f_108617_.m_246623_, the call
            // every mode uses for commands. With no player the line is dropped and the script
            // moves on.
            if (mc.f_91074_ != null) mc.f_91074_.f_108617_.m_246623_(arg);
        } else if (raw.startsWith("wait")) {
            // parseInt throws NumberFormatException for a missing or non-numeric argument; such a
            // line is logged and skipped without waiting.
            try {
                scriptWait = Integer.parseInt(arg);
            } catch (NumberFormatException e) {
                MainMenuMod.LOGGER.warn("AutoShot : attente invalide '{}'", raw);
            }
        } else if (raw.startsWith("donjon ") && mc.f_91074_ != null) {
            // Requires a player. Without one the condition fails, no later branch matches and the
            // line is skipped. Donjons.action(6, "") is sent before the screen opens; the argument
            // groupe gives DonjonScreen(2) and anything else gives DonjonScreen(0).
            Donjons.action(6, "");
            mc.m_91152_(new DonjonScreen(arg.equals("groupe") ? 2 : 0));
        } else if (raw.equals("close")) {
            // m_91152_(null) clears the open screen, as the other modes do to get back to the
            // world.
            mc.m_91152_(null);
        } else if (raw.startsWith("shot")) {
            // The argument is used as the file name exactly as given, so it needs its own
            // extension; the empty callback ignores the result message.
            Screenshot.m_92295_(mc.f_91069_, arg, mc.m_91385_(), m -> { });
        } else if (raw.equals("respawn") && mc.f_91074_ != null) {
            // m_7583_ is followed by clearing the screen, the same pair the ui mode runs while
            // m_21224_ is true. Without a player the line is skipped.
            mc.f_91074_.m_7583_();
            mc.m_91152_(null);
        } else if (raw.equals("pause")) {
            mc.m_91358_(false); // ouvre le menu pause, comme Échap
        } else if (raw.equals("close")) {
            mc.m_91152_(null);
        } else if (raw.startsWith("switch ")) {
            // switch direct, uniquement vers un serveur local
            if (arg.startsWith("127.0.0.1") || arg.startsWith("localhost")) {
                // Any other target is ignored, but the line still counts as done and the script
                // advances.
                ServerMapScreen.switchServer("AFK Hub", arg);
            }
        } else if (raw.equals("servers")) {
            mc.m_91152_(new ServerListScreen());
        } else if (raw.equals("hud off")) {
            mc.f_91066_.f_92062_ = true; // cache le HUD pour des captures propres
        } else if (raw.equals("stop")) {
            // Unlike the other commands this returns without advancing, so each later call issues
            // m_91395_ again.
            mc.m_91395_();
            return;
        }
        scriptLine++;
    }

    /**
     * Reads the mode on every call and does nothing without it. Each call that passes the start
     * and local-server checks adds one to ticks. The block-style modes then return from their own
     * branch, while map, changelog, settings, wardrobe, connect, join, direct, quit and error fall
     * through to the capture at the bottom.
     */
    public static void tick() {
        String mode = System.getProperty("mainmenu.autoshot");
        Minecraft mc = Minecraft.m_91087_();
        if (mode == null) return;
        // Counting starts only once a MainMenuScreen is showing, so loading time is not counted;
        // the start is logged once with the mode.
        if (ticks < 0) {
            if (mc.f_91080_ instanceof MainMenuScreen) {
                MainMenuMod.LOGGER.info("AutoShot mode={}", mode);
                ticks = 0;
            }
            return;
        }
        // SÉCURITÉ : autoshot n'agit que sur les serveurs de test locaux
        var current = mc.m_91089_();
        // Checked only while both a server entry and a player exist; on the menu or during a
        // connection the counter keeps running.
        if (current != null && mc.f_91074_ != null) {
            // Lower-cased with Locale.ROOT so an upper-case host still matches the prefixes
            // whatever the system locale is.
            String host = current.f_105363_.toLowerCase(Locale.ROOT);
            boolean local = host.startsWith("localhost") || host.startsWith("127.0.0.1")
                    || host.startsWith("[::1]");
            // Returning before ticks++ freezes every timeline while the player stays on that
            // server. Counting resumes from the same value once the host is local again or there
            // is no longer a server entry and player.
            if (!local) {
                if (!stoppedOnRealServer) {
                    stoppedOnRealServer = true;
                    MainMenuMod.LOGGER.warn("AutoShot arrêté : connecté à {} (pas un serveur de test local)",
                            current.f_105363_);
                }
                return; // on laisse le vrai jeu tranquille
            }
        }
        // The first counted call makes ticks 1, so ticks == 80 is the 80th call after the menu
        // appeared.
        ticks++;
        // These one-shot openers pass the current screen as parent and then fall through to the
        // menu.png capture at 120.
        if (ticks == 80 && mode.equals("map")) {
            mc.m_91152_(new ServerMapScreen(mc.f_91080_));
        }
        if (ticks == 80 && mode.equals("changelog")) {
            mc.m_91152_(new ChangelogScreen(mc.f_91080_));
        }
        // The ninth character is read as a digit: settings2 opens tab 2 and plain settings opens
        // tab 0.
        if (ticks == 80 && mode.startsWith("settings")) {
            // settingsN : ouvre l'onglet N
            mc.m_91152_(new SettingsScreen(mode.length() > 8 ? mode.charAt(8) - '0' : 0));
        }
        if (ticks == 80 && mode.startsWith("wardrobe")) {
            // wardrobe_<SLOT> : ouvre la catégorie de cosmétiques correspondante
            String cat = mode.contains("_") ? mode.substring(mode.indexOf('_') + 1) : null;
            mc.m_91152_(new WardrobeScreen(cat == null ? null : Cosmetic.Slot.valueOf(cat)));
        }
        if (ticks == 80 && mode.equals("connect")) {
            // The class description calls this target unreachable, so the capture at tick 120
            // shows the connecting screen.
            Actions.connect(mc.f_91080_, "Test", "10.255.255.1");
        }
        if (ticks == 80 && mode.equals("join")) {
            // join waits for the fallback capture at 600, which leaves time for the connection to
            // finish.
            Actions.connect(mc.f_91080_, "Test", "localhost:25599");
        }
        // Runs 20 ticks after the openers. The narrator status is set to ALL first. Then Forge's
        // pre-key-press screen hook is fired for B with Ctrl and Alt and scancode 0, without
        // calling the screen's own key handler directly. The capture at 120 follows.
        if (ticks == 100 && mode.equals("direct") && mc.f_91080_ != null) {
            mc.f_91066_.m_231930_().m_231514_(net.minecraft.client.NarratorStatus.ALL);
            net.minecraftforge.client.ForgeHooksClient.onScreenKeyPressedPre(mc.f_91080_,
                    org.lwjgl.glfw.GLFW.GLFW_KEY_B, 0,
                    org.lwjgl.glfw.GLFW.GLFW_MOD_CONTROL | org.lwjgl.glfw.GLFW.GLFW_MOD_ALT);
        }
        // The gift variants share this connection; their screen steps and capture are in the gift
        // branch further down.
        if (ticks == 80 && (mode.equals("quit") || mode.startsWith("gift"))) {
            Actions.connect(mc.f_91080_, "Test", "localhost:25565");
        }
        // At 400, and only if a level exists, the quit steps run in order: m_7462_ on the level,
        // m_91320_ with a savingLevel message screen, then a server list over a new TitleScreen.
        // The capture waits until 600.
        if (ticks == 400 && mode.equals("quit") && mc.f_91073_ != null) {
            mc.f_91073_.m_7462_();
            mc.m_91320_(new GenericDirtMessageScreen(Component.m_237115_("menu.savingLevel")));
            mc.m_91152_(new JoinMultiplayerScreen(new TitleScreen()));
        }
        if (ticks == 80 && mode.equals("error")) {
            // The disconnect screen is built directly with a fixed reason text, so no real network
            // failure is needed.
            mc.m_91152_(new DisconnectedScreen(mc.f_91080_, Component.m_237115_("connect.failed"),
                    Component.m_237113_("Connection refused: no further information")));
        }
        // Timeline: connect at 80, open the map at 300 if in a world, and join entry 1 at 320 if
        // the map is still showing. Captures are taken at the listed ticks, and at 520 a final
        // capture's callback ends the run.
        if (mode.equals("switch")) {
            // carte des serveurs → switch de serveur, puis capture du menu
            if (ticks == 80) Actions.connect(mc.f_91080_, "Test", "localhost:25565");
            if (ticks == 300 && mc.f_91074_ != null) {
                // Built with a null parent, unlike the map mode's opener at 80.
                ServerMapScreen map = new ServerMapScreen(null);
                mc.m_91152_(map);
            }
            if (ticks == 320 && mc.f_91080_ instanceof ServerMapScreen m) m.joinForTest(1);
            // captures pendant le changement de serveur et à l'arrivée
            for (int t : new int[]{305, 330, 345, 360, 420, 470}) {
                if (ticks == t) {
                    Screenshot.m_92295_(mc.f_91069_, "sw-" + t + ".png", mc.m_91385_(), m -> {});
                }
            }
            if (ticks == 520) {
                // The m_91395_ call sits in the callback, so it runs only after the capture
                // reports back.
                Screenshot.m_92295_(mc.f_91069_, "menu.png", mc.m_91385_(), m -> mc.m_91395_());
            }
            return;
        }
        if (mode.equals("npc")) {
            // rangée de PNJ de chaque rôle, caisse légendaire, échange et onglet créatif
            if (ticks == 80) Actions.connect(mc.f_91080_, "Test", "localhost:25565");
            // t=0 = vraiment en jeu
            if (hubAt == 0 && mc.f_91074_ != null && mc.f_91073_ != null) hubAt = ticks;
            // rel stays -1 until hubAt is set, and no step uses -1, so nothing fires before
            // arrival.
            int rel = hubAt == 0 ? -1 : ticks - hubAt;
            String[] roles = {"market", "trade", "map", "faction", "cosmetics",
                    "crate_common", "crate_rare", "crate_legendary"};
            // rel 20 sets up the scene. The kill command removes every mainmenu:npc entity already
            // there, so only the new row appears in the captures.
            if (rel == 20) {
                // cadre propre pour les captures : plein jour, 20k$, on nettoie les PNJ existants
                mc.f_91074_.f_108617_.m_246623_("time set 1000");
                mc.f_91074_.f_108617_.m_246623_("weather clear");
                mc.f_91074_.f_108617_.m_246623_("gamemode creative");
                mc.f_91074_.f_108617_.m_246623_("kill @e[type=mainmenu:npc]");
                mc.f_91074_.f_108617_.m_246623_("eco give Dev 20000");
                // air dégagé devant toute la rangée (pierre, pas d'herbe sous les PNJ)
                mc.f_91074_.f_108617_.m_246623_("fill ~-2 ~-1 ~-2 ~20 ~-1 ~8 smooth_stone");
                mc.f_91074_.f_108617_.m_246623_("fill ~-2 ~ ~-2 ~20 ~6 ~8 air");
            }
            // Eight roles, six ticks apart: role i is moved to at rel 40+6i and spawned three
            // ticks later at 43+6i. Example: i=2 (map) moves at 52 and spawns at 55; the last role
            // moves at 82 and spawns at 85, before the sign step at 100.
            for (int i = 0; i < roles.length; i++) {
                final int idx = i;
                // PNJ espacés de 2 blocs : le joueur avance avant chaque spawn
                if (rel == 40 + i * 6) {
                    // The tp reuses the values of m_146903_, m_146904_ and m_146907_, with the
                    // first raised by 2 for every role except role 0. Seven moves therefore shift
                    // the row by 14 along that axis, and yaw and pitch are reset to 0.
                    mc.f_91074_.f_108617_.m_246623_("tp @s " + (mc.f_91074_.m_146903_() + (idx == 0 ? 0 : 2))
                            + " " + mc.f_91074_.m_146904_() + " " + mc.f_91074_.m_146907_() + " 0 0");
                }
                // spawn 3 ticks après le déplacement
                if (rel == 43 + i * 6) {
                    mc.f_91074_.f_108617_.m_246623_("wfcnpc spawn " + roles[idx]);
                }
            }
            if (rel == 100) {
                // panneau mini-jeux + recul pour cadrer la rangée
                mc.f_91074_.f_108617_.m_246623_("setblock ~2 ~ ~-1 wfc_decor:sign_minigames");
                mc.f_91074_.f_108617_.m_246623_("tp @s ~-8 ~1 ~7 180 8");
            }
            if (rel == 160) Screenshot.m_92295_(mc.f_91069_, "npc-ligne.png", mc.m_91385_(), m -> {});
            if (rel == 165) {
                // face au PNJ de la caisse légendaire
                net.minecraft.world.level.Level lv3 = mc.f_91073_;
                // Searches WfcNpc entities in the region built from m_20191_ widened by
                // m_82400_(40.0). The player is teleported 3.2 along the last axis from the first
                // legendary crate found, facing yaw 180 and pitch 18. If none is found nothing
                // moves.
                lv3.m_45976_(com.talmelix.mainmenu.npc.WfcNpc.class,
                        mc.f_91074_.m_20191_().m_82400_(40.0)).stream()
                        .filter(e -> e.role() == com.talmelix.mainmenu.npc.NpcRole.CRATE_LEGENDARY)
                        .findFirst().ifPresent(e -> mc.f_91074_.f_108617_.m_246623_("tp @s " + e.m_20185_()
                                + " " + e.m_20186_() + " " + (e.m_20189_() + 3.2) + " 180 18"));
            }
            // The key stack is placed in the main hand five ticks before the click at 175.
            if (rel == 170) {
                // clé légendaire en main
                mc.f_91074_.f_108617_.m_246623_("item replace entity @s weapon.mainhand with mainmenu:key_legendary 3");
            }
            // clic droit sur le PNJ de la caisse légendaire
            for (int c = 0; c < 1; c++) {
                final int fc = c;
                // The loop runs once (c = 0), so the click happens only at rel 175. m_105226_ on
                // f_91072_ targets the first legendary crate npc found, with the main hand; with
                // none found there is no click.
                if (rel == 175 + fc * 10) {
                    net.minecraft.world.level.Level lv2 = mc.f_91073_;
                    lv2.m_45976_(com.talmelix.mainmenu.npc.WfcNpc.class,
                            mc.f_91074_.m_20191_().m_82400_(40.0)).stream()
                            .filter(e -> e.role() == com.talmelix.mainmenu.npc.NpcRole.CRATE_LEGENDARY)
                            .findFirst().ifPresent(e -> mc.f_91072_.m_105226_(mc.f_91074_, e,
                                    net.minecraft.world.InteractionHand.MAIN_HAND));
                }
            }
            // After the click, captures come at 180, 228, 280, 298 and 318. They are listed out of
            // order, but each one fires only on its own rel value.
            if (rel == 180) Screenshot.m_92295_(mc.f_91069_, "npc-lootbox.png", mc.m_91385_(), m -> {});
            if (rel == 280) Screenshot.m_92295_(mc.f_91069_, "npc-page.png", mc.m_91385_(), m -> {});
            // Key code 256 goes to the open screen's m_7933_ with no modifiers; with no screen
            // nothing is sent.
            if (rel == 285 && mc.f_91080_ != null) mc.f_91080_.m_7933_(256, 0, 0); // Échap
            // Twenty ticks after the key, any screen still open is cleared before the capture at
            // 318.
            if (rel == 305) mc.m_91152_(null);
            if (rel == 318) Screenshot.m_92295_(mc.f_91069_, "npc-dessus.png", mc.m_91385_(), m -> {});
            if (rel == 228) Screenshot.m_92295_(mc.f_91069_, "npc-roll.png", mc.m_91385_(), m -> {});
            if (rel == 298) Screenshot.m_92295_(mc.f_91069_, "npc-gain.png", mc.m_91385_(), m -> {});
            // clic droit sur le PNJ d'échange
            if (rel == 352) {
                mc.m_91152_(null);
                // The screen is cleared first, then the first TRADE npc in range is looked up.
                // orElse(null) and the check below mean a missing npc just skips the click.
                net.minecraft.world.entity.Entity e = mc.f_91073_.m_45976_(
                        com.talmelix.mainmenu.npc.WfcNpc.class,
                        mc.f_91074_.m_20191_().m_82400_(40.0)).stream()
                        .filter(x -> x.role() == com.talmelix.mainmenu.npc.NpcRole.TRADE)
                        .findFirst().orElse(null);
                if (e != null) mc.f_91072_.m_105226_(mc.f_91074_, e,
                        net.minecraft.world.InteractionHand.MAIN_HAND);
            }
            if (rel == 380) Screenshot.m_92295_(mc.f_91069_, "npc-echange.png", mc.m_91385_(), m -> {});
            if (rel == 390) {
                mc.m_91152_(null);
                mc.f_91074_.f_108617_.m_246623_("tp @s ~ ~ ~ 0 20"); // pitch 20
            }
            if (rel == 420) Screenshot.m_92295_(mc.f_91069_, "npc-proche.png", mc.m_91385_(), m -> {});
            // onglet butin de l'écran créatif
            if (rel == 430) mc.m_91152_(new WfcCreativeScreen(mc.f_91074_));
            if (rel == 440 && mc.f_91080_ instanceof net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen cs) {
                // sélection de l'onglet butin par réflexion (méthode privée)
                for (java.lang.reflect.Method m : net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen.class.getDeclaredMethods()) {
                    if (m.getParameterCount() == 1
                            && m.getParameterTypes()[0] == net.minecraft.world.item.CreativeModeTab.class
                            && m.getReturnType() == void.class) {
                        try {
                            m.setAccessible(true);
                            m.invoke(cs, NpcEvents.LOOT_TAB.get());
                        } catch (Exception ignored) {}
                    }
                }
            }
            if (rel == 460) Screenshot.m_92295_(mc.f_91069_, "npc-creatif.png", mc.m_91385_(), m -> {});
            if (rel == 480) mc.m_91395_();
            return;
        }
        if (mode.equals("tabfac")) {
            // page /f ouverte avec la touche de liste des joueurs, sur le serveur Faction
            if (ticks == 80) Actions.connect(mc.f_91080_, "Faction", "localhost:25567");
            // Same arrival rule as npc: hubAt is the first tick with both a player and a level.
            if (hubAt == 0 && mc.f_91074_ != null && mc.f_91073_ != null) hubAt = ticks;
            int rel = hubAt == 0 ? -1 : ticks - hubAt;
            if (rel == 30) {
                // du bois et de l'argent pour la faction
                mc.f_91074_.f_108617_.m_246623_("give @s oak_log 128");
                mc.f_91074_.f_108617_.m_246623_("eco give Dev 1000");
            }
            if (rel == 50) mc.f_91074_.f_108617_.m_246623_("f create Dragons");
            // ferme tout écran ouvert avant d'appuyer sur Tab
            if (rel >= 170 && rel < 192 && mc.f_91080_ != null) {
                MainMenuMod.LOGGER.info("tabfac : écran ouvert {} fermé", mc.f_91080_.getClass().getName());
                mc.m_91152_(null);
            }
            // KeyMapping.m_90837_ with true marks the key bound to f_92099_ as held, and it stays
            // held until the false call at 200, so the capture at 190 is taken while it is down.
            if (rel == 180) net.minecraft.client.KeyMapping.m_90837_(
                    mc.f_91066_.f_92099_.getKey(), true); // Tab enfoncé
            if (rel == 190) Screenshot.m_92295_(mc.f_91069_, "tab-factions.png", mc.m_91385_(), m -> {});
            if (rel == 200) { // Tab relâché, puis arrêt
                net.minecraft.client.KeyMapping.m_90837_(mc.f_91066_.f_92099_.getKey(), false);
                mc.m_91395_();
            }
            return;
        }
        if (mode.equals("chatcmd")) {
            // "/market" et "/map" tapés dans le CHAT, puis la touche Tab
            if (ticks == 80) Actions.connect(mc.f_91080_, "Test", "localhost:25565");
            if (hubAt == 0 && mc.f_91074_ != null && mc.f_91073_ != null) hubAt = ticks;
            int rel = hubAt == 0 ? -1 : ticks - hubAt;
            String[] cmds = {"/market", "/map"};
            // Two chat commands on an 80-tick cycle. For i=0 the chat opens prefilled at rel 60,
            // key 257 is sent at 70, chatcmd-0.png is captured at 110 and the screen closes at
            // 125. For i=1 the same steps happen at 140, 150, 190 and 205.
            for (int i = 0; i < cmds.length; i++) {
                final int fi = i;
                // ChatScreen takes the command text as its initial content, so a single key press
                // is enough to send it.
                if (rel == 60 + i * 80) mc.m_91152_(new net.minecraft.client.gui.screens.ChatScreen(cmds[fi]));
                if (rel == 70 + i * 80 && mc.f_91080_ != null) {
                    MainMenuMod.LOGGER.info("chatcmd : écran du chat = {}", mc.f_91080_.getClass().getName());
                    mc.f_91080_.m_7933_(257, 0, 0); // Entrée dans le champ de commande
                }
                // Logs which screen the command left open, or aucun when none is open, before
                // capturing it.
                if (rel == 110 + i * 80) {
                    MainMenuMod.LOGGER.info("chatcmd : après {} écran = {}", cmds[fi],
                            mc.f_91080_ == null ? "aucun" : mc.f_91080_.getClass().getName());
                    Screenshot.m_92295_(mc.f_91069_, "chatcmd-" + fi + ".png", mc.m_91385_(), m -> {});
                }
                if (rel == 125 + i * 80) mc.m_91152_(null);
            }
            // After both commands the same hold, capture and release steps as in tabfac run at
            // 240, 250 and 260.
            if (rel == 240) net.minecraft.client.KeyMapping.m_90837_(
                    mc.f_91066_.f_92099_.getKey(), true);
            if (rel == 250) Screenshot.m_92295_(mc.f_91069_, "chatcmd-tab.png", mc.m_91385_(), m -> {});
            if (rel == 260) {
                net.minecraft.client.KeyMapping.m_90837_(mc.f_91066_.f_92099_.getKey(), false);
                mc.m_91395_();
            }
            return;
        }
        // Two clients run this branch against the same server: duoA captures and accepts, duoB
        // chats and requests.
        if (mode.equals("duoA") || mode.equals("duoB")) {
            // deux instances connectées : chat + échange
            boolean isDuoA = mode.equals("duoA");
            if (ticks == 80) Actions.connect(mc.f_91080_, "Test", "localhost:25565");
            if (hubAt == 0 && mc.f_91074_ != null && mc.f_91073_ != null) hubAt = ticks;
            // Nothing below runs without a player and a connection object; the connect at 80 has
            // already run by this point.
            if (mc.f_91074_ == null || mc.m_91403_() == null) return;
            // Each instance times its steps from the moment it first sees two entries, so the two
            // timelines line up only as closely as those moments do.
            if (duoAt == 0 && mc.m_91403_().m_105142_().size() >= 2) duoAt = ticks;
            int rel = duoAt == 0 ? -1 : ticks - duoAt;
            // B écrit dans le chat, A capture
            if (!isDuoA && rel == 60) mc.f_91074_.f_108617_.m_246175_("Salut Dev, tu me vois dans le chat ?");
            // B demande l'échange
            if (!isDuoA && rel == 90) mc.f_91074_.f_108617_.m_246623_("echange Dev");
            // A's chat capture at 200 comes well after B's message at 60 and B's request at 90.
            if (isDuoA && rel == 200) Screenshot.m_92295_(mc.f_91069_, "duo-chat.png", mc.m_91385_(), m -> {});
            // A accepte l'échange
            if (isDuoA && rel == 210) mc.f_91074_.f_108617_.m_246623_("echange accepter Joueur2");
            // Both instances capture at 260, with the suffix dev for A and j2 for B.
            if (rel == 260) Screenshot.m_92295_(mc.f_91069_, "duo-echange-"
                    + (isDuoA ? "dev" : "j2") + ".png", mc.m_91385_(), m -> {});
            // Once connected, ticks above 6000 end the run even if the second entry never
            // appeared.
            if (rel == 300 || ticks > 6000) mc.m_91395_();
            return;
        }
        if (mode.equals("comp")) {
            // captures des niveaux de shaders et des réglages
            if (ticks == 80) Actions.connect(mc.f_91080_, "Minage", "localhost:25569");
            if (hubAt == 0 && mc.f_91074_ != null && mc.f_91073_ != null) hubAt = ticks;
            int rel = hubAt == 0 ? -1 : ticks - hubAt;
            if (rel == 20) { // plein jour, caméra spectateur un peu plus haut
                mc.f_91074_.f_108617_.m_246623_("time set 1000");
                mc.f_91074_.f_108617_.m_246623_("weather clear");
                mc.f_91074_.f_108617_.m_246623_("gamemode spectator");
                mc.f_91074_.f_108617_.m_246623_("tp @s ~ ~3 ~ 90 8");
            }
            // Each level is set through ShaderPack.setLevel and given 140 ticks before its capture
            // (60→200, 210→350).
            if (rel == 60) ShaderPack.setLevel(3); // Bas
            if (rel == 200) Screenshot.m_92295_(mc.f_91069_, "comp-bas.png", mc.m_91385_(), m -> {});
            if (rel == 210) ShaderPack.setLevel(4); // Moyen
            if (rel == 350) Screenshot.m_92295_(mc.f_91069_, "comp-moyen.png", mc.m_91385_(), m -> {});
            if (rel == 360) mc.f_91074_.f_108617_.m_246623_("time set 12400"); // crépuscule
            if (rel == 440) Screenshot.m_92295_(mc.f_91069_, "comp-soir.png", mc.m_91385_(), m -> {});
            if (rel == 450) { // retour en créatif + ouverture des réglages
                mc.f_91074_.f_108617_.m_246623_("time set 1000");
                mc.f_91074_.f_108617_.m_246623_("gamemode creative");
                ShaderPack.setLevel(2);
                mc.m_91152_(new SettingsScreen(1));
            }
            if (rel == 500) Screenshot.m_92295_(mc.f_91069_, "comp-reglages.png", mc.m_91385_(), m -> {});
            if (rel == 520) mc.m_91395_();
            return;
        }
        if (mode.equals("script")) {
            script(mc);
            return;
        }
        if (mode.equals("hubfountain")) {
            // captures de la fontaine du hub
            if (ticks == 80) Actions.connect(mc.f_91080_, "Hub", "localhost:25565");
            if (hubAt == 0 && mc.f_91074_ != null && mc.f_91073_ != null) hubAt = ticks;
            int rel = hubAt == 0 ? -1 : ticks - hubAt;
            // Scene setup: fixed time and weather, a teleport to fixed coordinates, and the HUD
            // hidden through f_92062_, as the script's hud off does.
            if (rel == 60) {
                mc.f_91074_.f_108617_.m_246623_("time set 6000"); // midi : fontaine éclairée
                mc.f_91074_.f_108617_.m_246623_("weather clear");
                mc.f_91074_.f_108617_.m_246623_("tp @s 0.5 77 23.5 0 6"); // cour, vers la fontaine
                mc.f_91066_.f_92062_ = true;                  // HUD off : capture propre
            }
            if (rel == 160) {
                // Each step captures the current view first and then moves, so the capture 40
                // ticks later sees the new position.
                Screenshot.m_92295_(mc.f_91069_, "hub-fountain.png", mc.m_91385_(), m -> {});
                // vue aérienne en spectateur
                mc.f_91074_.f_108617_.m_246623_("gamemode spectator");
                mc.f_91074_.f_108617_.m_246623_("tp @s 5.5 79.5 49.5 0 4");
            }
            // The game mode returns to creative after the second capture; the HUD flag stays set.
            if (rel == 200) {
                Screenshot.m_92295_(mc.f_91069_, "hub-fountain2.png", mc.m_91385_(), m -> {});
                mc.f_91074_.f_108617_.m_246623_("gamemode creative");
            }
            if (rel == 210) mc.m_91395_();
            return;
        }
        if (mode.equals("portal")) {
            // captures du portail et de la fontaine posés sur une plateforme
            if (ticks == 80) Actions.connect(mc.f_91080_, "Build", "localhost:25570");
            if (hubAt == 0 && mc.f_91074_ != null && mc.f_91073_ != null) hubAt = ticks;
            int rel = hubAt == 0 ? -1 : ticks - hubAt;
            // The player is placed on the platform at rel 40, and building waits until rel 100.
            if (rel == 40) mc.f_91074_.f_108617_.m_246623_("tp @s 1000.5 66 1006.5 180 -4"); // plateforme
            if (rel == 100) {
                // The grass floor and both blocks are placed, the player is lowered one block from
                // the rel 40 position, and the HUD is hidden for the three captures.
                mc.f_91074_.f_108617_.m_246623_("fill 990 64 990 1010 64 1020 minecraft:grass_block");
                mc.f_91074_.f_108617_.m_246623_("setblock 1000 65 1000 mainmenu:portal[rotation=0]");
                mc.f_91074_.f_108617_.m_246623_("setblock 1000 65 1012 mainmenu:fountain");
                mc.f_91074_.f_108617_.m_246623_("tp @s 1000.5 65 1006.5 180 -4");
                mc.f_91066_.f_92062_ = true; // HUD off
            }
            if (rel == 160) {
                Screenshot.m_92295_(mc.f_91069_, "portal-front.png", mc.m_91385_(), m -> {});
                mc.f_91074_.f_108617_.m_246623_("tp @s 1006.5 67 1005.5 135 -8"); // de biais, profondeur
            }
            if (rel == 200) {
                Screenshot.m_92295_(mc.f_91069_, "portal-side.png", mc.m_91385_(), m -> {});
                mc.f_91074_.f_108617_.m_246623_("tp @s 1007.5 68.5 1019.5 135 22"); // face à la fontaine
            }
            // The air fill covers the floor and everything above it up to y 70, which removes both
            // placed blocks before the end at 250.
            if (rel == 240) {
                Screenshot.m_92295_(mc.f_91069_, "fountain.png", mc.m_91385_(), m -> {});
                // nettoyage de la zone
                mc.f_91074_.f_108617_.m_246623_("fill 990 64 990 1010 70 1020 minecraft:air");
            }
            if (rel == 250) mc.m_91395_();
            return;
        }
        if (mode.equals("creatif")) {
            // écran créatif : HUD seul, inventaire créatif, puis établi
            if (ticks == 80) Actions.connect(mc.f_91080_, "Minage", "localhost:25569");
            if (hubAt == 0 && mc.f_91074_ != null && mc.f_91073_ != null) hubAt = ticks;
            int rel = hubAt == 0 ? -1 : ticks - hubAt;
            if (rel == 40) mc.f_91074_.f_108617_.m_246623_("gamemode creative");
            if (rel == 100) Screenshot.m_92295_(mc.f_91069_, "cr-hud.png", mc.m_91385_(), m -> {});
            // inventaire créatif vanilla
            if (rel == 110) mc.m_91152_(new net.minecraft.client.gui.screens.inventory
                    .CreativeModeInventoryScreen(mc.f_91074_, mc.f_91074_.f_108617_.m_247016_(), false));
            if (rel == 140) Screenshot.m_92295_(mc.f_91069_, "cr-1.png", mc.m_91385_(), m -> {});
            // Key 262 is sent first, then a click 90 to the right of and 75 below the centre,
            // which is taken as half of f_96543_ and f_96544_. Example: with 480 and 270 the click
            // lands at (330, 210). Skipped if no screen is open.
            if (rel == 150 && mc.f_91080_ != null) {
                // flèche droite
                mc.f_91080_.m_7933_(262, 0, 0);
                // puis clic dans l'écran
                double cx = mc.f_91080_.f_96543_ / 2.0, cy = mc.f_91080_.f_96544_ / 2.0;
                mc.f_91080_.m_6375_(cx + 90, cy + 75, 0);
            }
            if (rel == 170) Screenshot.m_92295_(mc.f_91069_, "cr-2.png", mc.m_91385_(), m -> {});
            // fermeture, retour en survie
            if (rel == 180) {
                mc.m_91152_(null);
                mc.f_91074_.f_108617_.m_246623_("gamemode survival");
            }
            // établi à côté du joueur
            if (rel == 200) mc.f_91074_.f_108617_.m_246623_("setblock ~2 ~ ~ crafting_table");
            if (rel == 220) {
                // A CraftingMenu with id 0 on the player's own inventory is opened.
                // Tutorial.testObjective is then called with the cake objective before the capture
                // at 250.
                var cmenu = new net.minecraft.world.inventory.CraftingMenu(0, mc.f_91074_.m_150109_());
                mc.m_91152_(new net.minecraft.client.gui.screens.inventory.CraftingScreen(
                        cmenu, mc.f_91074_.m_150109_(),
                        net.minecraft.network.chat.Component.m_237113_("Établi")));
                com.talmelix.mainmenu.client.tuto.Tutorial.testObjective("Cuisine un gâteau");
            }
            if (rel == 250) Screenshot.m_92295_(mc.f_91069_, "cr-craft.png", mc.m_91385_(), m -> {});
            if (rel == 270) mc.m_91395_();
            return;
        }
        if (mode.equals("faction")) {
            // création d'une faction puis capture de chaque onglet, sur le serveur Faction
            if (ticks == 80) Actions.connect(mc.f_91080_, "Faction", "localhost:25567");
            if (hubAt == 0 && mc.f_91074_ != null && mc.f_91073_ != null) hubAt = ticks;
            int rel = hubAt == 0 ? -1 : ticks - hubAt;
            if (rel == 40) {
                // diamants et bois pour la faction
                mc.f_91074_.f_108617_.m_246623_("give @s diamond 100");
                mc.f_91074_.f_108617_.m_246623_("give @s oak_log 128");
            }
            if (rel == 60) mc.f_91074_.f_108617_.m_246623_("f");      // ouvre le menu de faction
            if (rel == 90) Screenshot.m_92295_(mc.f_91069_, "fac-create.png", mc.m_91385_(), m -> {});
            // FactionNet.action codes are used as given: 1 with the name at rel 100, 16 with the
            // description at 115, and 17 with "75" at 128, two ticks before the first tab.
            if (rel == 100) FactionNet.action(1, 0, "Dragons");          // créer
            if (rel == 115) FactionNet.action(16, 0,                  // description
                    "Faction de test : on farme, on construit et on protège le château. Recrutement bientôt ouvert !");
            // Nine tabs on a 30-tick cycle. Tab i is selected at rel 130+30i, only while a
            // FactionScreen is open, and captured 20 ticks later. Tab 8 is selected at 370 and
            // captured at 390, before the end at 430.
            for (int i = 0; i < 9; i++) { // les neuf onglets un à un
                final int idx = i;
                if (rel == 130 + i * 30 && mc.f_91080_ instanceof FactionScreen fs) fs.testTab(idx);
                if (rel == 150 + i * 30) Screenshot.m_92295_(mc.f_91069_, "fac-" + idx + ".png", mc.m_91385_(), m -> {});
            }
            if (rel == 128) FactionNet.action(17, 0, "75");
            if (rel == 430) mc.m_91395_();
            return;
        }
        if (mode.equals("tuto")) {
            // tutoriel joué de bout en bout depuis le hub
            if (ticks == 80) Actions.connect(mc.f_91080_, "Test", "localhost:25565");
            // Everything after the connect waits for a player; this mode does not check for a
            // level.
            if (mc.f_91074_ == null) return;
            var cur = mc.m_91089_();
            // where is m for a host ending in the Minage port, f for the Faction port, and h
            // otherwise, including when there is no server entry. It labels the captures and marks
            // arrival on Faction.
            String where = cur == null ? "h"
                    : cur.f_105363_.endsWith("25569") ? "m"
                    : cur.f_105363_.endsWith("25567") ? "f" : "h";
            // le script ne fournit que ce que l'objectif exige
            Tutorial.autoAdvance(0);
            // The objective text is read after autoAdvance(0) on every tick and matched by prefix;
            // each matching branch either hands out items or opens or closes a screen.
            String obj = Tutorial.objectiveText();
            // Items are given at most once per 100 ticks while the objective stays current, so a
            // slow objective gets repeated gifts and not one per tick.
            if (ticks % 100 == 0 && obj.startsWith("Récupère"))
                mc.f_91074_.f_108617_.m_246623_("give @s cobblestone 5");
            if (ticks % 100 == 0 && obj.startsWith("Trouve"))
                mc.f_91074_.f_108617_.m_246623_("give @s diamond 1");
            // Openers run when ticks%80 is 0 and closers when it is 40, so an opened screen stays
            // 40 ticks before a matching close. Each acts only if no screen, or some screen, is
            // currently showing.
            if (ticks % 80 == 0 && obj.startsWith("Ouvre la carte"))
                if (mc.f_91080_ == null) mc.m_91152_(new ServerMapScreen(null));
            if (ticks % 80 == 40 && obj.startsWith("Regarde la carte"))
                if (mc.f_91080_ != null) mc.m_91152_(null);
            if (ticks % 80 == 0 && obj.startsWith("Tape /market"))
                if (mc.f_91080_ == null) mc.f_91074_.f_108617_.m_246623_("market");
            // testSold is set on every tick this objective is current, with no schedule.
            if (obj.startsWith("Mets ton gâteau")) Tutorial.testSold = true;
            if (ticks % 80 == 40 && obj.startsWith("Ferme"))
                if (mc.f_91080_ != null) mc.m_91152_(null);
            if (ticks % 100 == 0 && obj.startsWith("Cuisine"))
                mc.f_91074_.f_108617_.m_246623_("give @s cake 1");
            if (ticks % 80 == 0 && obj.startsWith("Ouvre le menu"))
                if (mc.f_91080_ == null) mc.f_91074_.f_108617_.m_246623_("f");
            if (ticks % 80 == 40 && obj.startsWith("Explore"))
                if (mc.f_91080_ != null) mc.m_91152_(null);
            // capture régulière, préfixée par le serveur courant
            if (ticks % 35 == 0 && ticks > 200)
                Screenshot.m_92295_(mc.f_91069_, "tuto-" + where + ticks + ".png", mc.m_91385_(), m -> {});
            // minageDone becomes 1 the first time the Faction host is reached mid-tutorial. The
            // run then ends once the tutorial stops running, or after tick 6000 in any case. A
            // capture at tick 245 on Minage is named tuto-m245.png.
            if (where.equals("f") && Tutorial.isRunning() && minageDone == 0) minageDone = 1;
            if (ticks > 6000 || (minageDone == 1 && !Tutorial.isRunning())) mc.m_91395_();
            return;
        }
        if (mode.equals("tutof")) {
            // tutoriel lancé directement sur le serveur Faction
            if (ticks == 80) Actions.connect(mc.f_91080_, "Faction", "localhost:25567");
            if (mc.f_91074_ == null) return;
            // Unlike the other modes, hubAt here is the first tick with a player, with no level
            // needed; debugFaction runs 80 ticks after it.
            if (hubAt == 0) hubAt = ticks;
            if (ticks == hubAt + 80) com.talmelix.mainmenu.client.tuto.Tutorial.debugFaction();
            // Same objective handling as tuto, without the cobblestone and diamond gifts.
            Tutorial.autoAdvance(0);
            String obj = Tutorial.objectiveText();
            if (ticks % 80 == 0 && obj.startsWith("Ouvre la carte"))
                if (mc.f_91080_ == null) mc.m_91152_(new ServerMapScreen(null));
            if (ticks % 80 == 40 && obj.startsWith("Regarde la carte"))
                if (mc.f_91080_ != null) mc.m_91152_(null);
            if (ticks % 80 == 0 && obj.startsWith("Tape /market"))
                if (mc.f_91080_ == null) mc.f_91074_.f_108617_.m_246623_("market");
            if (obj.startsWith("Mets ton gâteau")) Tutorial.testSold = true;
            if (ticks % 80 == 40 && obj.startsWith("Ferme"))
                if (mc.f_91080_ != null) mc.m_91152_(null);
            if (ticks % 100 == 0 && obj.startsWith("Cuisine"))
                mc.f_91074_.f_108617_.m_246623_("give @s cake 1");
            if (ticks % 80 == 0 && obj.startsWith("Ouvre le menu"))
                if (mc.f_91080_ == null) mc.f_91074_.f_108617_.m_246623_("f");
            if (ticks % 80 == 40 && obj.startsWith("Explore"))
                if (mc.f_91080_ != null) mc.m_91152_(null);
            // Captures every 30 ticks once 100 ticks have passed since arrival. The run ends at
            // arrival+1500, or earlier once the tutorial stops after arrival+300.
            if (ticks % 30 == 0 && ticks > hubAt + 100)
                Screenshot.m_92295_(mc.f_91069_, "tutof-" + ticks + ".png", mc.m_91385_(), m -> {});
            // arrêt à la fin du tutoriel ou après un délai
            if (ticks > hubAt + 1500 || (ticks > hubAt + 300 && !Tutorial.isRunning()))
                mc.m_91395_();
            return;
        }
        if (mode.equals("sync")) {
            // synchronisation entre serveurs : mise en vente sur le Hub, vérification sur le Minage
            if (ticks == 80) Actions.connect(mc.f_91080_, "Test", "localhost:25565");
            var cur = mc.m_91089_();
            // Being on Minage is judged only by the host's port suffix.
            boolean onMinage = cur != null && cur.f_105363_.endsWith("25569");
            // Reference ticks are taken only in a world with no screen, or while a ServerMapScreen
            // or MarketScreen is open. hubAt is set only off Minage and minageAt only on it, each
            // one once.
            if ((mc.f_91074_ != null && mc.f_91073_ != null && mc.f_91080_ == null)
                    || mc.f_91080_ instanceof ServerMapScreen || mc.f_91080_ instanceof MarketScreen) {
                if (!onMinage && hubAt == 0 && mc.f_91074_ != null) hubAt = ticks;
                if (onMinage && minageAt == 0 && mc.f_91074_ != null) minageAt = ticks;
            }
            // rel times the hub steps and rel2 the Minage steps; both stay -1 until their
            // reference tick is set.
            int rel = hubAt == 0 ? -1 : ticks - hubAt;
            int rel2 = minageAt == 0 ? -1 : ticks - minageAt;
            if (rel == 40 && mc.f_91074_ != null)
                mc.f_91074_.f_108617_.m_246623_("give @s diamond_pickaxe");
            if (rel == 70 && mc.f_91074_ != null) {
                // mise en vente de la pioche via l'action réseau du marché
                net.minecraft.world.entity.player.Inventory inv = mc.f_91074_.m_150109_();
                // Scans the 36 slots for the first stack of Items.f_42390_ and sends one
                // MarketNet.action with code 2 and 1234L for that slot; break stops after the
                // first match.
                for (int i = 0; i < 36; i++) {
                    if (inv.m_8020_(i).m_150930_(net.minecraft.world.item.Items.f_42390_)) {
                        com.talmelix.mainmenu.net.MarketNet.action(
                                2, 0L, i, 1, 1234L, "", null);
                        break;
                    }
                }
            }
            // Map steps: open at 100, select entry 4 at 110, capture at 140, join entry 4 at 150.
            // Select and join act only if the map is still the open screen.
            if (rel == 100) mc.m_91152_(new ServerMapScreen(null));
            if (rel == 110 && mc.f_91080_ instanceof ServerMapScreen m) m.selectForTest(4); // Minage
            if (rel == 140) Screenshot.m_92295_(mc.f_91069_, "sync-map.png", mc.m_91385_(), m -> {});
            if (rel == 150 && mc.f_91080_ instanceof ServerMapScreen m) m.joinForTest(4);
            // sur le Minage : l'annonce doit apparaître dans le marché
            if (rel2 == 60 && mc.f_91074_ != null) mc.f_91074_.f_108617_.m_246623_("market");
            // On Minage the market command goes out at rel2 60 and is captured 40 ticks later.
            if (rel2 == 100) Screenshot.m_92295_(mc.f_91069_, "sync-market.png", mc.m_91385_(), m -> {});
            // Ends 120 ticks after reaching Minage, or at tick 3000 if that never happens.
            if (rel2 == 120 || ticks > 3000) mc.m_91395_();
            return;
        }
        if (mode.equals("mapexport")) {
            // export via la commande wfcmap
            if (ticks == 80) Actions.connect(mc.f_91080_, "Test", "localhost:25565");
            // The export command is sent once at tick 300 if a player exists; this branch itself
            // never calls m_91395_.
            if (ticks == 300 && mc.f_91074_ != null)
                mc.f_91074_.f_108617_.m_246623_("wfcmap export 224");
            return;
        }
        if (mode.equals("market")) {
            // hôtel des ventes : mises en vente puis capture de chaque onglet
            if (ticks == 80) Actions.connect(mc.f_91080_, "Test", "localhost:25565");
            // Unlike the rel-based modes, market uses absolute ticks, so every step assumes the
            // player is in a world by 300.
            if (mc.f_91074_ == null) return;
            if (ticks == 300) {
                mc.f_91074_.f_108617_.m_246623_("give @s diamond 32");
                mc.f_91074_.f_108617_.m_246623_("give @s iron_ingot 20");
                mc.f_91074_.f_108617_.m_246623_("give @s golden_apple 5");
            }
            if (ticks == 320) mc.f_91074_.f_108617_.m_246623_("market");
            // mise en vente : pommes dorées et lingots de fer
            if (ticks == 340) {
                net.minecraft.world.entity.player.Inventory inv = mc.f_91074_.m_150109_();
                // Every matching slot gets its own listing, not just the first: f_42436_ stacks
                // with 2 and 900L, and f_42416_ stacks with 8 and 250L.
                for (int i = 0; i < 36; i++) {
                    if (inv.m_8020_(i).m_150930_(net.minecraft.world.item.Items.f_42436_))
                        com.talmelix.mainmenu.net.MarketNet.action(2, 0L, i, 2, 900L, "", null);
                    if (inv.m_8020_(i).m_150930_(net.minecraft.world.item.Items.f_42416_))
                        com.talmelix.mainmenu.net.MarketNet.action(2, 1L, i, 8, 250L, "", null);
                }
                // et une demande d'achat : 64 bûches
                com.talmelix.mainmenu.net.MarketNet.action(5, 0L, 0, 64, 3L, "minecraft:oak_log", null);
            }
            // Tab changes apply only while a MarketScreen is open. Each change is captured 20
            // ticks later, from 370→390 through 490→510.
            if (mc.f_91080_ instanceof MarketScreen m) {
                switch (ticks) {
                    case 370: m.testTab(1, true);  break;
                    case 400: m.testTab(0, true);  break;
                    case 430: m.testTab(3, false); break;
                    case 460: m.testTab(3, true);  break;
                    case 490: m.testTab(4, false); break;
                }
            }
            // 316 captures before the market opens at 320 and 360 captures after the listings; the
            // rest follow the tab changes.
            if (ticks == 316 || ticks == 360 || ticks == 390 || ticks == 420
                    || ticks == 450 || ticks == 480 || ticks == 510)
                Screenshot.m_92295_(mc.f_91069_, "mk-" + ticks + ".png", mc.m_91385_(), m -> {});
            if (ticks == 530) mc.m_91395_();
            return;
        }
        if (mode.equals("ui")) {
            // captures des interfaces ouvertes en jeu
            if (ticks == 80) Actions.connect(mc.f_91080_, "Test", "localhost:25565");
            // While m_21224_ is true, every 20 ticks the player gets m_7583_ and the screen is
            // cleared, before the scheduled screens below are checked.
            if (mc.f_91074_ != null && mc.f_91074_.m_21224_() && ticks % 20 == 0) {
                mc.f_91074_.m_7583_();
                mc.m_91152_(null);
            }
            if (mc.f_91074_ != null) {
                net.minecraft.world.entity.player.Inventory inv = mc.f_91074_.m_150109_();
                // One screen every 40 ticks from 300, each built on the player's inventory with
                // container id 0 and captured 30 ticks after it opens (300→330 through 460→490).
                net.minecraft.client.gui.screens.Screen target = switch (ticks) {
                    case 300 -> new net.minecraft.client.gui.screens.inventory.InventoryScreen(mc.f_91074_);
                    case 340 -> new net.minecraft.client.gui.screens.inventory.ContainerScreen(
                            net.minecraft.world.inventory.ChestMenu.m_39255_(0, inv), inv,
                            net.minecraft.network.chat.Component.m_237115_("container.chest"));
                    case 380 -> new net.minecraft.client.gui.screens.inventory.FurnaceScreen(
                            new net.minecraft.world.inventory.FurnaceMenu(0, inv), inv,
                            net.minecraft.network.chat.Component.m_237115_("container.furnace"));
                    case 420 -> new net.minecraft.client.gui.screens.inventory.CraftingScreen(
                            new net.minecraft.world.inventory.CraftingMenu(0, inv), inv,
                            net.minecraft.network.chat.Component.m_237115_("container.crafting"));
                    case 460 -> new net.minecraft.client.gui.screens.PauseScreen(true);
                    case 540 -> new SettingsScreen();
                    default -> null;
                };
                if (target != null) mc.m_91152_(target);
                // At 518 this acts on the screen the map command left open at 500, if it is a
                // ServerMapScreen; the captures at 512 and 530 fall before and after it.
                if (ticks == 518 && mc.f_91080_ instanceof ServerMapScreen m) {
                    m.selectFirstForTest();
                }
                if (ticks == 500) {
                    mc.m_91152_(null);
                    mc.f_91074_.f_108617_.m_246623_("map");
                }
                if (ticks == 280 || ticks == 330 || ticks == 370 || ticks == 410
                        || ticks == 450 || ticks == 490 || ticks == 512 || ticks == 530
                        || ticks == 570)
                    Screenshot.m_92295_(mc.f_91069_, "ui-" + ticks + ".png", mc.m_91385_(), m -> {});
            }
            // The final capture sits outside the player check; its callback ends the run.
            if (ticks == 590)
                Screenshot.m_92295_(mc.f_91069_, "menu.png", mc.m_91385_(), m -> mc.m_91395_());
            return;
        }
        if (mode.startsWith("gift")) {
            // Screen steps need an open GiftScreen. Every variant except plain gift turns at 330,
            // and gift3 also clicks the product at 360 and then replaces the screen with the
            // creative inventory.
            if (mc.f_91080_ instanceof GiftScreen gs) {
                if (ticks == 330 && !mode.equals("gift")) {
                    gs.turnForTest();
                }
                if (ticks == 360 && mode.equals("gift3")) {
                    gs.clickProductForTest();
                    // ouvre ensuite l'inventaire créatif
                    mc.m_91152_(new net.minecraft.client.gui.screens.inventory
                            .CreativeModeInventoryScreen(mc.f_91074_,
                            mc.f_91074_.f_108617_.m_247016_(), false));
                }
            }
            // The callback logs the returned message and only then calls m_91395_.
            if (ticks == 420) Screenshot.m_92295_(mc.f_91069_, "menu.png", mc.m_91385_(), m -> {
                MainMenuMod.LOGGER.info("AutoShot: {}", m.getString());
                mc.m_91395_();
            });
            return;
        }
        // Fallback for modes without their own branch: join and quit capture at 600, after the
        // quit steps at 400, and every other mode captures at 120, so direct's key at 100 comes
        // first.
        if (ticks == (mode.equals("join") || mode.equals("quit") ? 600 : 120)) {
            Screenshot.m_92295_(mc.f_91069_, "menu.png", mc.m_91385_(), m -> {
                MainMenuMod.LOGGER.info("AutoShot: {}", m.getString());
                mc.m_91395_();
            });
        }
    }
}
