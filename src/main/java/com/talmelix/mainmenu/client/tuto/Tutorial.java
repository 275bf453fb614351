/*
 * Runs a client-side guided tutorial as a script: a list of Step objects that Events.onTick moves
 * through once per client tick. Action steps finish in the tick they start. Dialogue steps wait
 * for an answer, and condition steps wait until the player has done something in the real game.
 * After login, the stage saved in a config file and the connected server address pick one of three
 * scripts (hub, mining, faction). During cinematic passages an armor stand becomes the camera
 * entity and follows time-based Shot functions, blended with a smoothstep curve, while a
 * model-rendered guide walks, gestures and can follow the player. Free-play passages show an
 * objective and hints, and screen overlays drive a guided tour of the faction menu and a
 * step-by-step cake recipe on the crafting table.
 */
package com.talmelix.mainmenu.client.tuto;

import com.talmelix.mainmenu.MainMenuMod;
import com.talmelix.mainmenu.client.ClientEvents;
import com.talmelix.mainmenu.client.gui.FactionScreen;
import com.talmelix.mainmenu.client.gui.MarketScreen;
import com.talmelix.mainmenu.client.gui.ServerMapScreen;
import com.talmelix.mainmenu.client.npc.BbModel;
import com.talmelix.mainmenu.client.theme.ThemeEvents;
import com.talmelix.mainmenu.data.MenuData;
import com.talmelix.mainmenu.data.RemoteMenu;
import com.talmelix.mainmenu.faction.FactionNet;
import com.talmelix.mainmenu.net.StarterKit;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Tutoriel guidé : cinématiques, PNJ guide qui suit le joueur, objectifs en jeu
 * et voix enregistrées (mainmenu:voice.*).
 */
public final class Tutorial {
    /**
     * Speaker label that ask() gives to every guide Line; answer() adds a line to history only
     * when its speaker is non-null and non-empty, so this value must stay non-empty for guide
     * lines to be kept.
     */
    public static final String GUIDE = "BARNABÉ · GUIDE";

    /**
     * Saved progress: NONE lets the hub script start on the play server, TO_MINAGE and TO_FACTION
     * start the matching script on that server, and DONE stops automatic starts; onTick reads it
     * only once the join delay runs out.
     */
    private enum Stage { NONE, TO_MINAGE, TO_FACTION, DONE }
    /**
     * Null means the saved value has not been read yet; stage() fills it on first use, and
     * setStage() keeps it and the file in step.
     */
    private static Stage stage = null;

    /**
     * The file holds nothing but the enum constant's name as text, in the loader's config
     * directory.
     */
    private static Path file() { return FMLPaths.CONFIGDIR.get().resolve("mainmenu-tutorial.txt"); }

    /**
     * Reads the file once and caches the result, so later edits to the file are not seen until
     * restart. A missing file, a read error or text that is not a constant name (valueOf throws)
     * all give NONE, so a fresh install is eligible for the hub tutorial.
     */
    private static Stage stage() {
        if (stage == null) {
            try { stage = Stage.valueOf(Files.readString(file()).trim()); }
            catch (Exception e) { stage = Stage.NONE; }
        }
        return stage;
    }

    /**
     * The cached value is set before writing, so a failed write still changes the stage for this
     * session and only logs a warning; it will then be lost on the next start.
     */
    private static void setStage(Stage s) {
        stage = s;
        try { Files.writeString(file(), s.name()); }
        catch (Exception e) { MainMenuMod.LOGGER.warn("Étape du tutoriel non sauvegardée : {}", e.toString()); }
    }

    // ===== SCRIPT =====

    /** Une étape du scénario. Les actions t'aident, les conditions te laissent jouer librement. */
    private interface Step {
        /**
         * Called once, by onTick, when the step becomes current; steps that set up per-run state
         * (timers, lines) must do it here and not when the script list is built.
         */
        void start();
        /**
         * The default true is what makes a bare lambda Step an action: it is started and counted
         * as done in the same tick.
         */
        default boolean done() { return true; }
        /** Saute l'étape si possible. Actions : exécutées. Conditions : rien (non sautables). */
        default boolean skip() { return true; }
    }

    /**
     * The script now running; play() replaces it wholesale, insert() can grow it while a step
     * runs, and stop() empties it.
     */
    private static final List<Step> steps = new ArrayList<>();
    /**
     * Index of the current step; -1 means none started yet, because onTick pre-increments before
     * calling start().
     */
    private static int stepIndex = -1;
    private static boolean running;
    /**
     * Counts only END-phase client ticks that have both a player and a level, so tutorial time
     * stands still on menus and loading screens.
     */
    private static long ticks;
    /** Avance les étapes à toute vitesse jusqu'à la prochaine étape non sautable. */
    private static boolean skipping;
    /**
     * The dialogue line being shown; ask() sets it on start and clears it in done(), and answer()
     * and autoAdvance() act on whatever it holds.
     */
    static Line line;

    /**
     * Seconds of tutorial time: the tick count plus the float the client returns, divided by 20
     * ticks per second; e.g. 40 ticks plus 0.5 gives 2.025 s. All timers, typing and camera shots
     * measure against this clock.
     */
    static float time() { return (ticks + Minecraft.m_91087_().m_91296_()) / 20F; }

    /**
     * Does not start anything itself; with stepIndex at -1 and running set, the next onTick starts
     * step 0. Any fast-forward left over from the previous script is cancelled.
     */
    private static void play(List<Step> script) {
        skipping = false;
        steps.clear(); steps.addAll(script); stepIndex = -1; running = true;
    }

    /** Branche une suite de scénettes à l'endroit où s'exécute l'action en cours. */
    private static void insert(List<Step> more) {
        // Puts the new steps right after the current one, so they run next and push the rest of
        // the script back; e.g. with the question at index 12 of 14 steps, the inserted steps take
        // 13 onward and the old step 13 follows them. ask() calls this from done(), before onTick
        // moves the index on.
        steps.addAll(stepIndex + 1, more);
    }

    /** Une ligne de dialogue affichée par la caméra cinématique. */
    static final class Line {
        /**
         * A null or empty speaker keeps the line out of history.
         */
        final String speaker, text;
        final List<String> choices;          // vide = simple réplique, sans choix
        /**
         * Typing runs at 45 characters per second from this time; fastForward moves it back so the
         * whole text counts as already shown.
         */
        float start;                         // moment de création, base du défilement du texte
        /**
         * -1 while waiting; ask's done() ends only once this is 0 or more.
         */
        int answer = -1;
        Line(String speaker, String text, List<String> choices) {
            // The start time is taken when the Line is built, so the text starts typing when the
            // step starts, not when the script is written.
            this.speaker = speaker; this.text = text; this.choices = choices; this.start = time();
        }
    }

    /** Début de réplique → enregistrement de voix (mainmenu:voice.*). */
    private static final String[][] VOICES = {
        {"Salut ! Bienvenue à Imburia", "hub_welcome"},
        {"Ici, tu trouveras tous les PNJ", "hub_npcs"},
        {"Pour voyager entre les serveurs", "hub_map"},
        {"Tu as vu ? Minage, Faction", "hub_servers"},
        {"Mais ta vraie aventure commence", "hub_go"},
        {"Bienvenue sur le serveur Minage", "minage_welcome"},
        {"Tiens, voici un stuff", "minage_kit"},
        {"Pour miner, vise un bloc", "minage_mine"},
        {"Bravo, tu sais miner", "minage_bravo"},
        {"Les diamants se cachent", "minage_diamonds"},
        {"Attention à la lave", "minage_lava"},
        {"Incroyable, 3 diamants", "minage_three"},
        {"Pour fonder une faction, il faut 500", "money_500"},
        {"Il te manque 100 $", "money_100"},
        {"Tiens, voici les ingrédients", "cake_give"},
        {"Fais un clic droit sur la table", "cake_table"},
        {"Place les ingrédients comme sur les cases", "cake_recipe"},
        {"Parfait ! Clique sur le gâteau", "cake_take"},
        {"Miam ! Maintenant, vends-le", "cake_sell"},
        {"Et voilà, je t'ai acheté ton gâteau", "cake_sold"},
        {"D'habitude, ce sont les autres joueurs", "cake_players"},
        {"Une faction, c'est ton équipe", "faction_ask"},
        {"Bienvenue sur le serveur Faction", "faction_welcome"},
        {"Tout se passe dans le menu des factions", "faction_menu"},
        {"Voici le menu des factions", "tour_intro"},
        {"Onglet CRÉER", "tour_create"},
        {"Quand tu as tout : écris le nom", "tour_name"},
        {"Onglet REJOINDRE", "tour_join"},
        {"Onglet FACTIONS", "tour_list"},
        {"Une fois dans une faction, tu auras", "tour_inside"},
        {"À toi de jouer", "tour_end"},
        {"Tu as tout vu", "faction_seen"},
        {"Ensemble, passez les niveaux", "faction_levels"},
        {"Tu sais tout", "faction_bye"}
    };

    /**
     * At most one voice clip is tracked; speak() stops the previous one before playing, so lines
     * never overlap.
     */
    private static SoundInstance voice;

    /** Joue la voix enregistrée qui correspond au début de la réplique. */
    static void speak(String text) {
        // Stops the old clip first, so a line with no matching recording still silences the
        // previous line.
        stopVoice();
        // Tests the line's full text against each prefix in table order and plays only the first
        // match; e.g. a line starting "Tu as vu ? Minage, Faction" plays the hub_servers
        // recording. A text that matches no prefix plays nothing.
        for (String[] v : VOICES) if (text.startsWith(v[0])) {
            // Built in the mainmenu namespace as "voice." plus the table key, in the VOICE
            // category with no attenuation, so the volume does not depend on where the player
            // stands.
            voice = new SimpleSoundInstance(new ResourceLocation("mainmenu", "voice." + v[1]), SoundSource.VOICE,
                1, 1, SoundInstance.m_235150_(), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
            // Starts the clip on the client sound manager.
            Minecraft.m_91087_().m_91106_().m_120367_(voice);
            return;
        }
    }
    /**
     * The reference is cleared so speaking() turns false right away.
     */
    static void stopVoice() {
        if (voice != null) { Minecraft.m_91087_().m_91106_().m_120399_(voice); voice = null; }
    }
    /**
     * True only while a clip is tracked and the sound manager still reports it active, so it turns
     * false by itself once the recording ends.
     */
    static boolean speaking() {
        return voice != null && Minecraft.m_91087_().m_91106_().m_120403_(voice);
    }

    /** Les dernières répliques (4 au plus). */
    static final List<String[]> history = new ArrayList<>();

    /** Carton de chapitre. */
    static String title = "", subtitle = "";
    /**
     * Time the chapter card was set, for whatever draws the title to time its fade.
     */
    static float titleStart;
    /**
     * True from startCinematic to endCinematic; while set, the HUD overlays and the hand are
     * cancelled, and onTick keeps reopening TutorialScreen.
     */
    static boolean cinematic;

    /** Affiche d'un coup la ligne en cours. */
    static void fastForward(Line l) { l.start = time() - l.text.length() / 45F - 0.05F; }

    /** Valide la ligne en cours avec le choix i et l'ajoute à l'historique. */
    static void answer(int i) {
        // Ignored when nothing is shown or the line is already answered, so a late click or an
        // autoAdvance after a manual answer cannot overwrite the first choice.
        if (line == null || line.answer >= 0) return;
        stopVoice();
        line.answer = i;
        // A question adds two history entries, the guide's text and the player's choice under
        // "TOI", so four entries hold two question exchanges at most.
        if (line.speaker != null && !line.speaker.isEmpty()) history.add(new String[] {line.speaker, line.text});
        // i must be a valid index into choices when the line has any; autoAdvance clamps its
        // default for this reason.
        if (!line.choices.isEmpty()) history.add(new String[] {"TOI", line.choices.get(i)});
        while (history.size() > 4) history.remove(0);
    }

    /**
     * Passe la scène : coupe la voix et fait défiler les étapes jusqu'à la
     * prochaine qui ne peut pas être sautée.
     */
    static void skipScene() {
        // Only raises the flag and clears the title card; the real fast-forward runs in onTick,
        // which calls skip() on each step until one refuses.
        stopVoice();
        if (running) { skipping = true; title = ""; }
    }

    /** Saute tout le tutoriel ; /tuto le relance. */
    static void skip() {
        // stop() tears down the cinematic, NPC, music and overlays, then DONE is saved so no
        // script starts again on login; the chat message needs a local player.
        stop();
        setStage(Stage.DONE);
        Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237113_(
            "§7Tutoriel passé. Tape §f/tuto§7 pour le revoir."), false);
    }

    /** Geste du PNJ — joué PAR-DESSUS la marche éventuelle. */
    enum Gesture { IDLE, TALK, WAVE, POINT, GIVE, CHEER }

    // ===== PNJ QUI SUIT =====

    static final class Npc {
        /**
         * pos and prev are the positions at this tick and the last, for per-frame interpolation;
         * target is a walk goal that is cleared on arrival; spawnTime drives the grow-in
         * animation; walkPhase advances by 0.9 each tick the NPC moves and drives the limb swing.
         */
        boolean visible;
        Vec3 pos = Vec3.f_82478_, prev = Vec3.f_82478_, target;
        float yaw, prevYaw, spawnTime, walkPhase;
        Gesture gesture = Gesture.IDLE;
        float gestureStart;
        boolean follow;           // colle au joueur pendant les missions
    }

    /**
     * One shared guide instance; every script moves and shows this same object.
     */
    static final Npc npc = new Npc();
    /**
     * Loaded lazily by the start methods and renderBust; if loading fails the scripts do not start
     * and nothing is drawn.
     */
    private static BbModel model;
    /**
     * The armor stand that becomes the camera entity; it is null whenever the player's own view is
     * in use.
     */
    private static ArmorStand cam;
    private static Shot shot;       // prise en cours
    private static float shotStart; // début de la prise
    /**
     * Length in seconds of the blend from blendFrom to the current shot; 0 switches at once.
     */
    private static float blend;     // durée de transition vers CETTE prise (s)
    /**
     * Camera pose taken at the moment of the cut; current() blends from it to the live shot.
     */
    private static CamPose blendFrom;
    /**
     * Saved only when a cinematic starts while none is running, so a second startCinematic cannot
     * overwrite the player's real setting with the forced one.
     */
    private static boolean savedHideGui;
    private static SoundInstance music;

    /**
     * Resets the gesture clock, so gesturePose measures fade-in and hold times from this call.
     */
    private static void gesture(Gesture g) { npc.gesture = g; npc.gestureStart = time(); }

    // ===== SPAWN / DESPAWN =====

    /** Apparaît devant le joueur : pluie de particules, carillon, geste de bienvenue. */
    private static void spawnNpc() {
        // Places the guide in front of the player, flags it visible and starts its wave and the
        // particle and sound effect.
        Minecraft mc = Minecraft.m_91087_();
        // Horizontal unit vector along the player's yaw, with pitch forced to 0 so looking up or
        // down does not move the spawn point.
        Vec3 look = Vec3.m_82498_(0, mc.f_91074_.m_146908_());
        // The look vector turned a quarter turn in the horizontal plane, used as the sideways
        // axis.
        Vec3 side = new Vec3(-look.f_82481_, 0, look.f_82479_);
        // 3.2 blocks ahead and 1.2 blocks along the negative sideways axis, so the guide stands
        // off the player's line of sight.
        Vec3 p = mc.f_91074_.m_20182_().m_82549_(look.m_82490_(3.2)).m_82549_(side.m_82490_(-1.2));
        // The height comes from ground(), searched around the player's height, so the guide lands
        // on the surface at that column.
        npc.pos = npc.prev = new Vec3(p.f_82479_, ground(p.f_82479_, p.f_82481_, mc.f_91074_.m_20186_()), p.f_82481_);
        // Both yaw values are set together so the first rendered frame does not interpolate from
        // an old facing.
        npc.yaw = npc.prevYaw = yawTo(npc.pos, mc.f_91074_.m_20182_());
        // Resets walking and following, and spawnTime restarts the 0.5 s grow-in in onRenderLevel.
        npc.visible = true; npc.spawnTime = time(); npc.target = null; npc.follow = false;
        gesture(Gesture.WAVE);
        // Forty particles, every third of the first type (14 in all), scattered one block wide and
        // two high around the feet.
        for (int i = 0; i < 40; i++) // pluie de particules
            mc.f_91073_.m_7106_(i % 3 == 0 ? ParticleTypes.f_123810_ : ParticleTypes.f_123796_,
                npc.pos.f_82479_ + (Math.random() - 0.5), npc.pos.f_82480_ + Math.random() * 2, npc.pos.f_82481_ + (Math.random() - 0.5),
                (Math.random() - 0.5) * 0.08, 0.05, (Math.random() - 0.5) * 0.08);
        // Spawn chime played as a UI sound.
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.6F, 0.5F));
    }

    /** Disparaît en volutes. */
    private static void despawnNpc() {
        Minecraft mc = Minecraft.m_91087_();
        // Particles only when the guide was visible and a level still exists, since this also runs
        // from stop() during teardown.
        if (npc.visible && mc.f_91073_ != null)
            for (int i = 0; i < 30; i++)
                mc.f_91073_.m_7106_(ParticleTypes.f_123796_, npc.pos.f_82479_ + (Math.random() - 0.5),
                    npc.pos.f_82480_ + Math.random() * 2, npc.pos.f_82481_ + (Math.random() - 0.5), 0, 0.06, 0);
        // Always hidden afterwards, even with no level, so onRenderLevel and tickNpc stop using
        // it.
        npc.visible = false;
    }

    /** Hauteur du sol autour de y en (x,z) — pour que le PNJ ne flotte pas. */
    private static double ground(double x, double z, double y) {
        // Walks one block column from 3 above to 6 below the given height and returns the top of
        // the first block that passes the block-state test while the block above it fails; e.g.
        // from y 64.3, if block 63 passes and block 64 does not, it returns 64.
        Minecraft mc = Minecraft.m_91087_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // The top-down order picks the highest surface in range, so the guide lands on a ledge
        // rather than a floor below it.
        for (int dy = 3; dy >= -6; dy--) {
            p.m_122178_(Mth.m_14107_(x), Mth.m_14107_(y) + dy, Mth.m_14107_(z));
            if (mc.f_91073_.m_8055_(p).m_60804_(mc.f_91073_, p) && !mc.f_91073_.m_8055_(p.m_7494_()).m_60804_(mc.f_91073_, p.m_7494_()))
                return p.m_123342_() + 1;
        }
        // With no match in the ten blocks, the given height comes back unchanged.
        return y;
    }

    /** Touche de la carte, telle que réglée par le joueur. */
    private static String mapKey() {
        // Read at each call so a rebound key is shown, and upper-cased with the root locale so the
        // label does not depend on the system language.
        return ThemeEvents.MAP_KEY.m_90863_().getString().toUpperCase(Locale.ROOT);
    }

    /** Demande au serveur de remonter le joueur à la surface. */
    private static void toSurface() {
        // The single argument chooses what the server does; the scripts call this right after an
        // underground objective is met.
        StarterKit.claim(2);
    }

    /** Replace le guide juste à côté du joueur. */
    private static void npcNearPlayer() {
        // Like spawnNpc but closer (2.6 ahead, 0.8 sideways) and with no effects or new spawnTime,
        // so the guide reappears next to the player without the grow-in.
        Minecraft mc = Minecraft.m_91087_();
        Vec3 look = Vec3.m_82498_(0, mc.f_91074_.m_146908_());
        Vec3 side = new Vec3(-look.f_82481_, 0, look.f_82479_);
        Vec3 np = mc.f_91074_.m_20182_().m_82549_(look.m_82490_(2.6)).m_82549_(side.m_82490_(-0.8));
        // Height snapped with ground() around the player's height, as in spawnNpc.
        npc.pos = npc.prev = new Vec3(np.f_82479_, ground(np.f_82479_, np.f_82481_, mc.f_91074_.m_20186_()), np.f_82481_);
        npc.yaw = npc.prevYaw = yawTo(npc.pos, mc.f_91074_.m_20182_());
        // Clearing target stops any walk left over from before the jump.
        npc.target = null;
        // Sets visibility but leaves follow unchanged; the scripts clear follow themselves before
        // calling this.
        npc.visible = true;
    }

    private static float yawTo(Vec3 from, Vec3 to) {
        // Angle of the horizontal offset converted to degrees (57.295776 per radian) minus 90;
        // e.g. a target straight along +x gives an angle of 0 and a yaw of -90.
        return (float) (Mth.m_14136_(to.f_82481_ - from.f_82481_, to.f_82479_ - from.f_82479_) * 57.295776F) - 90;
    }

    /** Marche vers sa cible ; en follow, se rapproche du joueur dès qu'il s'éloigne. */
    private static void tickNpc() {
        Minecraft mc = Minecraft.m_91087_();
        // prev is saved even when the guide is hidden, so a later reappearance does not
        // interpolate from an old position.
        npc.prev = npc.pos; npc.prevYaw = npc.yaw;
        if (!npc.visible || mc.f_91074_ == null) return;
        Vec3 goal = npc.target;
        // Following replaces the target only when the player is more than 4.5 blocks away; inside
        // that range the guide stands still, which avoids jitter.
        if (npc.follow) {
            Vec3 pp = mc.f_91074_.m_20182_();
            // ne rattrape le joueur qu'au-delà de 4,5 blocs
            if (pp.m_82554_(npc.pos) > 4.5) {
                // Unit vector from the player toward the guide, so the goal lies 3 blocks from the
                // player on the guide's side; e.g. a guide 6 blocks east of the player heads for 3
                // blocks east.
                Vec3 dir = npc.pos.m_82546_(pp).m_82541_();
                goal = pp.m_82549_(dir.m_82490_(3)); // à 3 blocs du joueur, du côté du guide
            }
        }
        // At rest the guide turns to face the player.
        float look = yawTo(npc.pos, mc.f_91074_.m_20182_());
        // Within 0.3 blocks of the goal it counts as arrived, which stops endless tiny steps.
        if (goal != null && goal.m_82554_(npc.pos) > 0.3) {
            Vec3 d = goal.m_82546_(npc.pos);
            // Moves only in the horizontal plane, at most 0.2 blocks per tick (4 blocks per
            // second); height is handled on the next line.
            Vec3 step = new Vec3(d.f_82479_, 0, d.f_82481_).m_82541_().m_82490_(Math.min(0.2, d.m_165924_()));
            double nx = npc.pos.f_82479_ + step.f_82479_, nz = npc.pos.f_82481_ + step.f_82481_;
            // The new height uses the current height and the ground height found at the new
            // column, with a 0.5 factor, so steps up and down are spread over several ticks.
            npc.pos = new Vec3(nx, Mth.m_14139_(0.5, npc.pos.f_82480_, ground(nx, nz, npc.pos.f_82480_)), nz);
            // Advances only while moving; gesturePose turns it into a leg and arm swing.
            npc.walkPhase += 0.9F;
            // While walking it faces the direction it just moved, from prev to the new pos.
            look = yawTo(npc.prev, npc.pos);
        } else if (npc.target != null) npc.target = null;   // arrivé
        // Turns a quarter of the remaining angle each tick; e.g. 40° off turns 10° now and 7.5° on
        // the next tick.
        npc.yaw += Mth.m_14177_(look - npc.yaw) * 0.25F;
    }

    // ===== CAMÉRA : PRISES LISSÉES =====

    /** Regard caméra = position + orientation + point visé. */
    record CamPose(Vec3 pos, float yaw, float pitch, float roll, Vec3 focus) {
        /**
         * Leaves focus null, which makes clip() return the pose as it is.
         */
        CamPose(Vec3 pos, float yaw, float pitch, float roll) { this(pos, yaw, pitch, roll, null); }

        /**
         * Builds a pose at from aiming at at, and stores at as the focus so clip() can test the
         * view line.
         */
        static CamPose lookAt(Vec3 from, Vec3 at, float roll) {
            Vec3 d = at.m_82546_(from);
            // Yaw from the horizontal offset, in the same convention as yawTo.
            float yaw = (float) (Mth.m_14136_(d.f_82481_, d.f_82479_) * 57.295776F) - 90;
            // Pitch is the negated elevation angle, so a target above the camera gives a negative
            // pitch.
            float pitch = (float) -(Mth.m_14136_(d.f_82480_, d.m_165924_()) * 57.295776F);
            return new CamPose(from, yaw, pitch, roll, at);
        }
    }

    /** Une prise = une fonction du temps → une caméra. */
    @FunctionalInterface
    interface Shot { CamPose at(float t); }

    // ===== BIBLIOTHÈQUE DE PRISES =====

    private static CamPose turn(CamPose p, float deg) {
        // Turns only the yaw, so the subject moves off-centre in frame; the focus stays on the
        // real subject, so clip() still tests the line to it.
        return new CamPose(p.pos(), p.yaw() + deg, p.pitch(), p.roll(), p.focus());
    }

    /** Ligne de vue libre entre deux points (raycast sur les blocs) ? */
    private static boolean clear(Vec3 from, Vec3 to) {
        // Casts from one point to the other against block visual shapes, ignoring fluids, with the
        // player as the collision context; only a MISS counts as a free line, so water never
        // blocks a shot.
        Minecraft mc = Minecraft.m_91087_();
        BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(from, to,
            ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, mc.f_91074_));
        return hit.m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Si un bloc vient s'interposer entre la caméra et son sujet, on DÉPLACE la
     * caméra. Ordre : on remonte derrière le bloc, puis on contourne le sujet,
     * puis seulement en ultime recours on se place juste devant le mur.
     */
    private static CamPose clip(CamPose p) {
        // Called on every evaluated pose, and twice during a blend, so a clear line costs a single
        // raycast.
        Minecraft mc = Minecraft.m_91087_();
        // Poses without a focus, or with no level loaded, are returned unchanged.
        if (p.focus() == null || mc.f_91073_ == null) return p;
        if (clear(p.focus(), p.pos())) return p;

        // 1. remonter (par pas, pour rester au plus près du plan prévu)
        for (double up = 0.75; up <= 3.0; up += 0.75) {
            Vec3 higher = p.pos().m_82520_(0, up, 0);
            if (clear(p.focus(), higher)) return CamPose.lookAt(higher, p.focus(), p.roll());
        }
        // 2. contourner le sujet, chaque côté, à plusieurs hauteurs
        Vec3 off = p.pos().m_82546_(p.focus());
        // The opposite side comes first, then the two quarter turns and the diagonals; each angle
        // is tried at 0, 0.75 and 1.5 blocks up, so up to 15 more raycasts.
        for (float deg : new float[] {180, 90, -90, 135, -135}) {
            // Degrees to radians; the next line is a standard 2D rotation of the x and z parts.
            float r = deg * 0.017453292F;
            Vec3 o = new Vec3(off.f_82479_ * Mth.m_14089_(r) - off.f_82481_ * Mth.m_14031_(r), off.f_82480_,
                off.f_82479_ * Mth.m_14031_(r) + off.f_82481_ * Mth.m_14089_(r));
            for (double up = 0; up <= 1.5; up += 0.75) {
                Vec3 alt = p.focus().m_82549_(o).m_82520_(0, up, 0);
                if (clear(p.focus(), alt)) return CamPose.lookAt(alt, p.focus(), p.roll());
            }
        }
        // 3. dernier recours : se placer juste devant le mur
        BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(p.focus(), p.pos(),
            ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, mc.f_91074_));
        // Unit vector from the camera toward the subject.
        Vec3 back = p.focus().m_82546_(p.pos()).m_82541_();
        // The camera moves 0.4 blocks off the hit point toward the subject, so it sits in the open
        // just in front of the wall.
        Vec3 np = hit.m_82450_().m_82549_(back.m_82490_(0.4));
        // The original angles are kept since the camera still lies on the same line to the
        // subject.
        return new CamPose(np, p.yaw(), p.pitch(), p.roll(), p.focus());
    }

    /**
     * Hides the GUI and opens TutorialScreen; endCinematic restores both.
     */
    private static void startCinematic() {
        Minecraft mc = Minecraft.m_91087_();
        // The GUI setting is saved only on the way in, so repeated calls keep the player's real
        // value.
        if (!cinematic) savedHideGui = mc.f_91066_.f_92062_;
        cinematic = true;
        // l'interface est masquée pendant la cinématique
        mc.f_91066_.f_92062_ = true;
        // Opens the screen only if it is not already open, so its state is not reset; onTick
        // reopens it if something else closes it.
        if (!(mc.f_91080_ instanceof TutorialScreen)) mc.m_91152_(new TutorialScreen());
    }

    /**
     * Called both inside scripts, to hand control back for free play, and from stop().
     */
    private static void endCinematic() {
        Minecraft mc = Minecraft.m_91087_();
        cinematic = false;
        // Restores the hide-GUI value saved at the start of the cinematic.
        mc.f_91066_.f_92062_ = savedHideGui;
        // Points the camera back at the player before dropping the armor stand, so the view is
        // never left on a dead entity.
        if (cam != null) { mc.m_91118_(mc.f_91074_); cam = null; }
        shot = null;
        // Closes only TutorialScreen; any other open screen, such as a map the player opened, is
        // left alone.
        if (mc.f_91080_ instanceof TutorialScreen) mc.m_91152_(null);
    }

    /** Nouvelle prise, fondue depuis la position actuelle de la caméra. */
    private static void cut(Shot s, float blendSec) {
        Minecraft mc = Minecraft.m_91087_();
        // The blend starts from the player's eye position and angles when no camera exists yet, or
        // else from the pose the camera shows now, mid-blend included. It must be computed before
        // shot is replaced, because current() still reads the old shot.
        blendFrom = cam == null ? new CamPose(mc.f_91074_.m_146892_(), mc.f_91074_.m_146908_(), mc.f_91074_.m_146909_(), 0)
                                : current(time());
        blend = blendSec;
        shot = s;
        // Shots are functions of the seconds since this time, so every cut restarts its motion at
        // t = 0.
        shotStart = time();
        // The first cut builds the camera entity; later cuts reuse it and only change the shot.
        if (cam == null) {
            cam = new ArmorStand(EntityType.f_20529_, mc.f_91073_);
            cam.m_6842_(true); cam.m_20242_(true);
            CamPose p = blendFrom;
            // Snapping sets both current and previous coordinates, so the first frame does not
            // slide in from the world origin.
            placeCam(p, true);
            mc.m_91118_(cam); // la vue passe par la caméra
        }
    }

    /** Pose de caméra interpolée depuis la précédente (ease-in-out). */
    private static CamPose current(float now) {
        // With no shot, the last cut's start pose is used.
        if (shot == null) return blendFrom;
        // The shot is evaluated at seconds since the cut, then moved out of any wall.
        CamPose p = clip(shot.at(now - shotStart));
        // le lacet interpole par le chemin le plus court
        if (blend > 0 && blendFrom != null) {
            // Eased progress through the blend; e.g. with a 1.2 s blend at 0.3 s, t is 0.25 and k
            // is 0.156, and at 0.6 s k is 0.5.
            float k = smooth(Math.min(1f, (now - shotStart) / blend));
            if (k < 1) {
                // The focus is blended only when both ends have one; a start with no focus jumps
                // to the target's focus, and a target with none stays with none.
                Vec3 f = p.focus() == null ? null
                    : blendFrom.focus() == null ? p.focus() : blendFrom.focus().m_165921_(p.focus(), k);
                // The blended pose is clipped again, since a point between two clear poses can
                // still fall inside a block.
                return clip(new CamPose(
                    blendFrom.pos().m_165921_(p.pos(), k),
                    blendFrom.yaw() + Mth.m_14177_(p.yaw() - blendFrom.yaw()) * k,
                    Mth.m_14179_(k, blendFrom.pitch(), p.pitch()), Mth.m_14179_(k, blendFrom.roll(), p.roll()),
                    f));
            }
        }
        // Once k reaches 1 or the blend is 0, the clipped shot pose is used directly.
        return p;
    }

    /**
     * Moves the camera entity so its eye, not its feet, lands on the pose position; angles are set
     * separately in onCamera.
     */
    private static void placeCam(CamPose p, boolean snap) {
        // la position de l'entité est à ses pieds : on retire la hauteur des yeux
        double eye = cam.m_20192_();
        // Snap mode moves first and then copies the new coordinates into both pairs of per-axis
        // fields, so nothing is interpolated.
        if (snap) {
            cam.m_6034_(p.pos().f_82479_, p.pos().f_82480_ - eye, p.pos().f_82481_);
            cam.f_19854_ = cam.f_19790_ = cam.m_20185_();
            cam.f_19855_ = cam.f_19791_ = cam.m_20186_();
            cam.f_19856_ = cam.f_19792_ = cam.m_20189_();
        } else {
            // Tick mode copies the old coordinates into those fields before moving, so rendering
            // can blend between the last tick and this one.
            cam.f_19854_ = cam.f_19790_ = cam.m_20185_();
            cam.f_19855_ = cam.f_19791_ = cam.m_20186_();
            cam.f_19856_ = cam.f_19792_ = cam.m_20189_();
            cam.m_6034_(p.pos().f_82479_, p.pos().f_82480_ - eye, p.pos().f_82481_);
        }
    }

    /** Courbe en S : départ et arrivée doux. */
    static float smooth(float t) {
        // Clamps to [0,1], then 3t² − 2t³: 0 → 0, 0.25 → 0.156, 0.5 → 0.5, 1 → 1, with zero slope
        // at both ends.
        t = Math.max(0, Math.min(1, t));
        return t * t * (3 - 2 * t);
    }

    // ===== LES PRISES DU TUTO =====

    private static Vec3 npcHead() { return npc.pos.m_82520_(0, 1.75, 0); }
    /**
     * Eye position of the local player, read fresh every frame so the shots follow the player.
     */
    private static Vec3 playerHead() { return Minecraft.m_91087_().f_91074_.m_146892_(); }

    /** Plan américain serré par-dessus l'épaule du joueur, sur le guide. */
    private static Shot overShoulder() {
        // Recomputed from live positions each frame, so the framing holds if either character
        // moves.
        return t -> {
            Vec3 p = playerHead(), n = npcHead();
            Vec3 d = n.m_82546_(p).m_82541_();
            Vec3 side = new Vec3(-d.f_82481_, 0, d.f_82479_);
            // 1.7 blocks behind the player on the player-to-guide line, 0.75 to the side, 0.25 up
            // and sinking 0.01 blocks per second.
            Vec3 from = p.m_82546_(d.m_82490_(1.7)).m_82549_(side.m_82490_(0.75))
                .m_82520_(0, 0.25 - t * 0.01, 0);
            // Aims 0.35 below the guide's head, then turns 7° so the guide sits off-centre.
            return turn(CamPose.lookAt(from, n.m_82492_(0, 0.35, 0), 0), -7);
        };
    }

    /** Gros plan léger sur le visage du guide, face à lui. */
    private static Shot closeUp() {
        // Camera in front of the guide along its facing, so it tracks the guide's turn.
        return t -> {
            Vec3 n = npcHead();
            Vec3 face = Vec3.m_82498_(0, npc.yaw); // vers où il regarde
            Vec3 side = new Vec3(-face.f_82481_, 0, face.f_82479_);
            // Starts 2.5 blocks out and closes in by 0.05 per second, capped at 0.35, so it rests
            // at 2.15 after 7 s.
            double dist = 2.5 - Math.min(0.35, t * 0.05);
            Vec3 from = n.m_82549_(face.m_82490_(dist)).m_82549_(side.m_82490_(0.35))
                .m_82520_(0, 0.05, 0);
            // Aims 0.25 below the head and turns 11° for a slightly off-axis portrait.
            return turn(CamPose.lookAt(from, n.m_82492_(0, 0.25, 0), 0), -11);
        };
    }

    /** Plan à deux, de profil, qui glisse lentement. */
    private static Shot twoShot() {
        // Frames both heads from the side of the line between them.
        return t -> {
            Vec3 a = playerHead(), b = npcHead();
            Vec3 mid = a.m_82549_(b).m_82490_(0.5);
            Vec3 d = b.m_82546_(a).m_82541_();
            Vec3 side = new Vec3(-d.f_82481_, 0, d.f_82479_);
            // 5.5 blocks out to the side and 0.9 up, sliding along the line at 0.08 blocks per
            // second from -0.6.
            Vec3 from = mid.m_82549_(side.m_82490_(5.5)).m_82549_(d.m_82490_(-0.6 + t * 0.08))
                .m_82520_(0, 0.9, 0);
            // Aims 0.4 below the midpoint between the heads.
            return CamPose.lookAt(from, mid.m_82492_(0, 0.4, 0), 0);
        };
    }

    /** Orbite lente autour du guide. */
    private static Shot orbit() {
        // The base angle is taken the first time the shot is evaluated, that is when it cuts in,
        // not when the script list is built.
        float[] base = {Float.NaN};
        return t -> {
            if (Float.isNaN(base[0])) base[0] = npc.yaw;
            Vec3 n = npcHead();
            // Circles at 4° per second from 20° past the base angle, 3 blocks from the head and
            // 0.3 above it.
            float a = (base[0] + 20 + t * 4) * 0.017453292F;
            Vec3 from = n.m_82520_(-Mth.m_14031_(a) * 3.0, 0.3, Mth.m_14089_(a) * 3.0);
            return turn(CamPose.lookAt(from, n.m_82492_(0, 0.35, 0), 0), -9);
        };
    }

    /** Grue qui s'élève au-dessus du duo. */
    private static Shot craneUp() {
        // Rises over the midpoint between the heads, reaching its final height after 3.5 s.
        return t -> {
            Vec3 mid = playerHead().m_82549_(npcHead()).m_82490_(0.5);
            float k = smooth(Math.min(1, t / 3.5F));
            // At k = 0 the camera is 3 blocks out on x and z and 1 block up; at k = 1 it is 1.5
            // out and 10 up.
            Vec3 from = mid.m_82520_(3.0 - k * 1.5, 1 + k * 9, 3.0 - k * 1.5);
            return CamPose.lookAt(from, mid.m_82492_(0, 1.0, 0), 0);
        };
    }

    /** Vol de drone qui recule et s'élève depuis le point de départ du joueur. */
    private static Shot drone(Vec3 center, float yaw) {
        // Centre and yaw are fixed when startMinage builds the script, so the flight starts from
        // where the player stood at join.
        Vec3 fwd = Vec3.m_82498_(0, yaw);
        return t -> {
            // The flight eases over 7.5 s and then holds.
            float k = smooth(Math.min(1, t / 7.5F));
            // Pulls back from 2.5 to 18.5 blocks behind the centre and rises from 1.6 to 31.6
            // blocks.
            Vec3 from = center.m_82549_(fwd.m_82490_(-(2.5 + k * 16)))
                .m_82520_(0, 1.6 + k * 30, 0);
            // The aim point runs 45 blocks ahead and 18 up, so the view tilts from the player out
            // over the landscape.
            Vec3 look = center.m_82549_(fwd.m_82490_(k * 45)).m_82520_(0, 1.0F + k * 18, 0);
            return CamPose.lookAt(from, look, 0);
        };
    }

    /** Gros plan sur les mains du guide (don d'objet). */
    private static Shot hands() {
        // Frames a point 0.5 blocks in front of the guide and 1 block up, where the give gesture
        // brings the hands.
        return t -> {
            Vec3 face = Vec3.m_82498_(0, npc.yaw);
            Vec3 side = new Vec3(-face.f_82481_, 0, face.f_82479_);
            Vec3 h = npc.pos.m_82549_(face.m_82490_(0.5)).m_82520_(0, 1.0, 0);
            // 2.2 blocks in front, 0.9 to the side, starting 0.7 up and sinking 0.05 blocks per
            // second.
            Vec3 from = h.m_82549_(face.m_82490_(2.2)).m_82549_(side.m_82490_(0.9))
                .m_82520_(0, 0.7 - t * 0.05, 0);
            return CamPose.lookAt(from, h.m_82492_(0, 0.1, 0), 0);
        };
    }

    // ===== VOCABULAIRE DE SCÉNARIO =====

    private static Step action(Runnable r) { return r::run; }

    /** Attend {@code sec} secondes (sautable). */
    private static Step waitSec(float sec) {
        // The end time lives in an array so the anonymous class can change it; it is set in
        // start(), so the wait counts from when the step begins.
        float[] end = new float[1];
        return new Step() {
            public void start() { end[0] = time() + sec; }
            public boolean done() { return time() >= end[0]; }
            // Setting the end to 0 makes done() true on the next check, so fast-forward passes
            // through.
            public boolean skip() { end[0] = 0; return true; }
        };
    }

    /**
     * An action step; the cut's blend runs on while the following steps execute.
     */
    private static Step shot(Shot s, float blendSec) { return () -> cut(s, blendSec); }

    /** Réplique sans choix. */
    private static Step say(String text, Gesture g, Shot s) { return ask(text, List.of(), g, s, null); }

    /**
     * Réplique du guide, avec ou sans choix : {@code onAnswer} reçoit l'indice
     * choisi et peut injecter la suite du scénario (voir insert).
     */
    private static Step ask(String text, List<String> choices, Gesture g, Shot s, IntConsumer onAnswer) {
        // A one-slot holder gives each step its own Line, created fresh at every start.
        Line[] l = new Line[1];
        return new Step() {
            public void start() {
                // Steps with no shot keep the current camera.
                if (s != null) cut(s, 1.2F); // fondu vers la nouvelle prise
                if (g != null) gesture(g);
                // The text, choices and start time are captured here, so typing and autoAdvance
                // count from the moment the step starts.
                l[0] = new Line(GUIDE, text, choices);
                speak(text);
                line = l[0];
            }
            public boolean skip() {
                // Only a plain line can be skipped, by answering it with 0; skip() also returns
                // false if the step has not started, since no Line exists yet.
                if (choices.isEmpty() && l[0] != null) { l[0].answer = 0; return true; }
                // A question makes onTick stop fast-forward and wait for a choice.
                return false; // une question attend une réponse
            }
            public boolean done() {
                // Polled each tick and needs start() to have run, which onTick always does first.
                if (l[0].answer < 0) return false;
                // The shared line is cleared so the screen stops showing it before the next step
                // sets its own.
                line = null;
                // onAnswer runs before onTick moves the index on, so anything it inserts comes
                // right after this step.
                if (onAnswer != null) onAnswer.accept(l[0].answer);
                return true;
            }
        };
    }

    /** Pause scénaristique pour laisser le joueur AGIR seul (non sautable). */
    private static Step until(BooleanSupplier cond) {
        // Never skippable, so fast-forward always stops at a free-play wait; the condition is
        // polled once per tick.
        return new Step() {
            public void start() {}
            public boolean done() { return cond.getAsBoolean(); }
            public boolean skip() { return false; }
        };
    }

    private static void titleCard(String t, String sub) {
        // Called inside the scripts' action steps: sets the chapter title and subtitle and records
        // when they were set.
        title = t; subtitle = sub; titleStart = time();
    }

    // ===== MUSIQUE =====

    private static void music(SoundEvent e) {
        // Stops this class's own music and then the game's music manager, so only the tutorial
        // theme plays.
        Minecraft mc = Minecraft.m_91087_();
        stopMusic();
        mc.m_91397_().m_120186_();                       // plus d'autre musique qui s'y superpose
        // Kept in a field so stopMusic can end it.
        music = SimpleSoundInstance.m_119745_(e);
        mc.m_91106_().m_120367_(music);
    }

    /**
     * Only the tutorial's own music is stopped; game music resumes under the game's own rules.
     */
    private static void stopMusic() {
        if (music != null) { Minecraft.m_91087_().m_91106_().m_120399_(music); music = null; }
    }

    // ===== JEU RÉEL : le joueur fait quelque chose, la cinématique réagit =====

    /** Texte d'objectif affiché à l'écran pendant que le joueur joue. */
    static String objective = "";
    /**
     * Progress shown with the objective; the until conditions update have, clamped to 0..need.
     */
    static int objectiveHave, objectiveNeed;

    /**
     * Stone count when the mining objective began; progress counts only stone gained after that.
     */
    private static int stoneAtStart;
    /**
     * Time of the last rotating tip; reset when an objective starts, so the first tip comes a full
     * interval later.
     */
    private static float lastHint;    // dernier conseil affiché

    /** Nombre de blocs de pierre (trois sortes) dans l'inventaire. */
    private static int stones() {
        // Sums the stack counts of three stone item types over every slot the inventory reports.
        Inventory inv = Minecraft.m_91087_().f_91074_.m_150109_();
        int n = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_150930_(Items.f_42594_) || s.m_150930_(Items.f_151035_) || s.m_150930_(Items.f_41905_))
                n += s.m_41613_();
        }
        return n;
    }

    /** Conseil affiché avec l'objectif. */
    static String hint = "";
    /**
     * When the current hint was set, for timing its display.
     */
    static float hintStart;
    /**
     * Diamond count at the start of the diamond objective, the baseline for progress.
     */
    private static int diamondsAtStart;
    /**
     * Public flag that other code can set to mark the cake as sold; it is cleared when the sell
     * objective starts.
     */
    public static boolean testSold;

    /**
     * Resets hintStart with the text, so a new hint can be timed from the moment it changes.
     */
    private static void hint(String s) { hint = s; hintStart = time(); }

    // ===== HUB =====

    public static void startHub() {
        Minecraft mc = Minecraft.m_91087_();
        // Needs a player; the model is loaded on first use, and if loading fails the hub script
        // does not start at all.
        if (mc.f_91074_ == null || model == null && (model = BbModel.load("guide")) == null) return;
        // History is cleared so earlier dialogue from another script is not shown.
        history.clear();
        music((SoundEvent) SoundEvents.f_184223_.m_203334_());
        // The script list is built now, so text that calls mapKey() holds the key bound at this
        // time.
        play(List.of(
            action(() -> { startCinematic(); spawnNpc(); cut(overShoulder(), 1.5F); }),
            waitSec(1.6F),
            say("Salut ! Bienvenue à Imburia, la capitale de World For Craft.", Gesture.WAVE, closeUp()),
            say("Ici, tu trouveras tous les PNJ pour commencer ton aventure, gagner de l'argent ou apprendre les bases.", Gesture.TALK, orbit()),
            say("Pour voyager entre les serveurs, il y a la carte du monde. Ouvre-la avec la touche " + mapKey()
                + ", ou tape /map. Essaie !", Gesture.POINT, overShoulder()),
            // le joueur ouvre la carte lui-même
            action(() -> {
                // Hands control back so the player opens the map personally; the guide follows in
                // the meantime.
                endCinematic();
                objective = "Ouvre la carte : touche " + mapKey() + " ou /map"; objectiveNeed = 1; objectiveHave = 0;
                npc.follow = true;
                hint("Appuie sur " + mapKey() + ", ou ouvre le chat (T) et écris /map. Elle est aussi dans le menu Échap.");
            }),
            until(() -> Minecraft.m_91087_().f_91080_ instanceof ServerMapScreen),
            action(() -> { objectiveHave = 1; objective = "Regarde la carte, puis ferme-la";
                // The map is open; the next condition waits until no screen is open at all.
                hint("Chaque badge est un serveur : clique dessus pour voir ce qu'on y fait et combien de joueurs y sont."); }),
            until(() -> Minecraft.m_91087_().f_91080_ == null),
            action(() -> {
                // The guide is moved back next to the player before the cinematic resumes, since
                // the player may have wandered.
                objective = ""; hint = "";
                npc.follow = false;
                npcNearPlayer();
                startCinematic(); cut(twoShot(), 1.0F);
            }),
            waitSec(1.0F),
            say("Tu as vu ? Minage, Faction, AFK, Mini-jeux… Depuis la carte, tu rejoins n'importe quel serveur en un clic.", Gesture.TALK, closeUp()),
            ask("Mais ta vraie aventure commence sur le serveur Minage. On y va ensemble ?", List.of("On est parti !", "Plus tard"), Gesture.POINT, twoShot(),
                i -> { if (i == 0) insert(List.of(
                    action(() -> { gesture(Gesture.CHEER); cut(craneUp(), 0.8F); titleCard("EN ROUTE !", "Direction le serveur Minage"); }),
                    waitSec(3.2F), action(() -> { setStage(Stage.TO_MINAGE); stop(); goTo("minage", "Minage"); })));
                    else insert(List.of(say("Pas de souci ! Tape /tuto quand tu veux, je t'attends ici.", Gesture.WAVE, closeUp()),
                    action(() -> { setStage(Stage.DONE); despawnNpc(); stop(); }))); })));
    }

    // ===== SERVEUR MINAGE =====

    public static void startMinage() {
        Minecraft mc = Minecraft.m_91087_();
        // Same guard as startHub: a player and a loadable guide model are needed.
        if (mc.f_91074_ == null || model == null && (model = BbModel.load("guide")) == null) return;
        history.clear();
        // Asks the server to reset its tutorial state; this is sent only for players who pass the
        // check in resetServer.
        resetServer();
        // The drone shot needs the join position and facing, taken now, before any step runs.
        Vec3 center = mc.f_91074_.m_20182_();
        float startYaw = mc.f_91074_.m_146908_();
        music(SoundEvents.f_184218_);
        play(List.of(
            action(() -> { startCinematic(); cut(drone(center, startYaw), 0); titleCard("BIENVENUE DANS LE MONDE MINAGE", "Là où commence ton aventure"); }),
            waitSec(6.5F),
            action(Tutorial::spawnNpc),
            waitSec(1.5F),
            shot(twoShot(), 2.2F),
            waitSec(2.2F),
            say("Bienvenue sur le serveur Minage ! C'est ici que tu feras ton premier stuff et que débutera ton aventure.", Gesture.TALK, closeUp()),
            say("Tiens, voici un stuff qui te permettra de bien commencer.", Gesture.GIVE, hands()),
            action(() -> { StarterKit.claim(); mc.m_91106_().m_120367_(
                SimpleSoundInstance.m_119752_(SoundEvents.f_12019_, 0.8F)); }),
            // le joueur mine lui-même, la progression se compte dans l'inventaire
            say("Pour miner, vise un bloc et garde le clic gauche enfoncé. Essaie avec la pierre autour de toi : ramène-m'en 5 !", Gesture.POINT, overShoulder()),
            action(() -> { endCinematic();
                // The stone baseline is taken when free play begins, so stone gathered earlier
                // does not count.
                objective = "Récupère 5 pierres"; objectiveNeed = 5; stoneAtStart = stones(); objectiveHave = 0;
                // Starting the tip clock here means the first rotating tip shows 25 s later.
                npc.follow = true; lastHint = time();
                hint("Cherche de la pierre grise : sous l'herbe ou dans une grotte !"); }),
            until(() -> { objectiveHave = Math.max(0, Math.min(objectiveNeed, stones() - stoneAtStart));
                // Every 25 s a tip is chosen by the time: at 80 s, 80/25 is 3, and 3 mod 3 picks
                // the first tip.
                if (time() - lastHint > 25) { lastHint = time();
                    String[] tips = {"Astuce : creuse vers le bas en escalier, c'est plus sûr.",
                        "Astuce : ta pioche en fer mine aussi le fer et les diamants.",
                        "Astuce : pose des torches pour ne pas te perdre."};
                    hint(tips[(int) (time() / 25) % tips.length]); }
                // Met once 5 new stones are held; the next action sends the player to the surface.
                return objectiveHave >= objectiveNeed; }),
            action(() -> { objective = ""; hint = ""; npc.follow = false;
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12275_, 1.2F));
                // The underground objective ends with a request to bring the player up before the
                // guide reappears.
                toSurface(); }),
            waitSec(1.0F),
            action(() -> { npcNearPlayer(); startCinematic(); gesture(Gesture.CHEER); cut(twoShot(), 1.2F); }),
            waitSec(1.4F),
            say("Bravo, tu sais miner ! Maintenant, le vrai défi : les diamants. Ramène-m'en 3 !", Gesture.TALK, closeUp()),
            say("Les diamants se cachent tout en bas, vers la couche -58. Creuse en escalier et pose des torches pour voir clair.", Gesture.POINT, orbit()),
            say("Attention à la lave, et reviens me montrer tes diamants !", Gesture.WAVE, closeUp()),
            action(() -> { endCinematic(); objectiveNeed = 3; objectiveHave = 0; diamondsAtStart = diamonds(); npc.follow = true;
                lastHint = time();
                hint("Descends vers la couche -58 : regarde ta profondeur dans l'objectif."); }),
            until(() -> { int y = mc.f_91074_.m_146904_();
                objective = "Trouve 3 diamants  (Y " + y + " → -58)";
                // Same clamped-baseline count as the stone objective, on diamonds.
                objectiveHave = Math.max(0, Math.min(objectiveNeed, diamonds() - diamondsAtStart));
                // conseils contextuels selon la profondeur
                if (time() - lastHint > 30) { lastHint = time();
                    // Three depth bands: above 16, above -40, and anything lower, each with its
                    // own advice every 30 s.
                    hint(y > 16 ? "Continue de descendre : les diamants sont sous la couche 16, surtout vers -58."
                        : y > -40 ? "Tu chauffes ! Encore un peu plus bas, vers -58."
                        : "Tu y es ! Creuse des tunnels droits et regarde bien les murs."); }
                // Met at 3 new diamonds.
                return objectiveHave >= objectiveNeed; }),
            action(() -> { objective = ""; hint = ""; npc.follow = false;
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12496_, 1.0F));
                toSurface(); }),
            waitSec(1.0F),
            action(() -> { npcNearPlayer(); startCinematic(); gesture(Gesture.CHEER); cut(twoShot(), 1.0F);
                // The chapter card is shown while the guide cheers in the two-shot.
                titleCard("TES PREMIERS DIAMANTS !", "Bravo, mineur !"); }),
            waitSec(3.5F),
            say("Incroyable, 3 diamants ! Avec ça, tu pourras te faire du beau stuff, ou les vendre au marché.", Gesture.TALK, closeUp()),
            say("Pour fonder une faction, il faut 500 $. Le serveur t'a donné 400 $ au départ : regarde en haut à droite de ton écran.", Gesture.POINT, overShoulder()),
            say("Il te manque 100 $. Je vais t'apprendre à les gagner : on cuisine un gâteau, puis on le vend au marché !", Gesture.TALK, closeUp()),
            say("Tiens, voici les ingrédients, et je te pose une table de craft juste là.", Gesture.GIVE, hands()),
            action(() -> { StarterKit.claim(1); mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12635_, 1.0F)); }),
            waitSec(0.6F),
            // sur la table de craft, le guide montre chaque case (drawCakeRecipe)
            say("Fais un clic droit sur la table de craft : je te montrerai où placer chaque ingrédient.", Gesture.POINT, twoShot()),
            action(() -> {
                // The cake objective text must start with "Cuisine": onScreenRender uses that
                // prefix to decide when to draw the recipe overlay.
                endCinematic();
                objective = "Cuisine un gâteau"; objectiveNeed = 1; objectiveHave = 0;
                npc.follow = true;
                hint("Clic droit sur la table de craft posée à côté de toi.");
            }),
            until(() -> { objectiveHave = has(Items.f_42502_) ? 1 : 0; return objectiveHave >= 1; }),
            action(() -> { objective = ""; hint = ""; npc.follow = false;
                // Closes whatever screen is open, the crafting table included, before the
                // cinematic takes over.
                Minecraft.m_91087_().m_91152_(null);
                Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12275_, 1.2F));
                npcNearPlayer(); startCinematic(); gesture(Gesture.CHEER); cut(twoShot(), 1.0F);
                titleCard("CHEF CUISINIER !", "Ton premier gâteau"); }),
            waitSec(2.5F),
            say("Miam ! Maintenant, vends-le : tape /market, va dans l'onglet VENDRE, choisis ton gâteau et mets-le en vente.", Gesture.POINT, closeUp()),
            // vente du gâteau dans le marché, au prix imposé de 100 $
            action(() -> { endCinematic();
                // The market objective is split into three conditions: open the market, list the
                // cake, close the market.
                objective = "Tape /market pour ouvrir le marché"; objectiveNeed = 1; objectiveHave = 0;
                npc.follow = true; hint("Appuie sur T, écris /market puis Entrée."); }),
            until(() -> Minecraft.m_91087_().f_91080_ instanceof MarketScreen),
            action(() -> { testSold = false; MarketScreen.tutoCakePrice = 100;
                objective = "Mets ton gâteau en vente";
                hint("Onglet VENDRE : clique sur ton gâteau. Le prix est déjà mis à 100 $, clique sur METTRE EN VENTE."); }),
            until(() -> testSold || MarketScreen.selling(Items.f_42502_)),
            action(() -> { objectiveHave = 1; MarketScreen.tutoCakePrice = -1;
                StarterKit.claim(3);
                objective = "Ferme le marché";
                // Waits for every screen to close before the next cinematic.
                hint("Ton gâteau est en vente ! Appuie sur Échap pour fermer le marché."); }),
            until(() -> Minecraft.m_91087_().f_91080_ == null),
            action(() -> { objective = ""; hint = ""; npc.follow = false;
                // Guide moved next to the player before the cheer shot.
                npcNearPlayer(); startCinematic(); gesture(Gesture.CHEER); cut(twoShot(), 1.0F);
                titleCard("VENDU !", "+100 $");
                Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12275_, 1.4F)); }),
            waitSec(2.5F),
            say("Et voilà, je t'ai acheté ton gâteau 100 $ ! Tu as maintenant 500 $ : de quoi fonder ta faction.", Gesture.TALK, closeUp()),
            say("D'habitude, ce sont les autres joueurs qui achètent. Les gâteaux se vendent bien, et bientôt les restaurants de faction en auront besoin !", Gesture.POINT, orbit()),
            ask("Une faction, c'est ton équipe : une base, des alliés, des niveaux et des récompenses. Je t'emmène sur le serveur Faction pour t'apprendre ?", List.of("Oui, allons-y !", "Plus tard, je mine encore"), Gesture.POINT, orbit(),
                i -> { if (i == 0) insert(List.of(
                    action(() -> { gesture(Gesture.WAVE); cut(craneUp(), 0.8F); titleCard("DIRECTION FACTION", "Ton équipe t'attend"); }),
                    waitSec(3.0F), action(() -> { setStage(Stage.TO_FACTION); stop(); goTo("faction", "Faction"); })));
                    else insert(List.of(say("D'accord ! Quand tu seras prêt, va sur le serveur Faction : je t'y attendrai.", Gesture.WAVE, closeUp()),
                    action(() -> { setStage(Stage.TO_FACTION); despawnNpc(); stop(); }))); })));
    }

    /** L'inventaire du joueur contient-il cet objet ? */
    private static boolean has(Item item) {
        // True when any slot holds the item, whatever the count.
        Inventory inv = Minecraft.m_91087_().f_91074_.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++)
            if (inv.m_8020_(i).m_150930_(item)) return true;
        return false;
    }

    /** Diamants réellement dans l'inventaire du joueur. */
    private static int diamonds() {
        // Sums diamond stack counts over every inventory slot.
        Inventory inv = Minecraft.m_91087_().f_91074_.m_150109_();
        int n = 0;
        for (int i = 0; i < inv.m_6643_(); i++)
            if (inv.m_8020_(i).m_150930_(Items.f_42415_)) n += inv.m_8020_(i).m_41613_();
        return n;
    }

    // ===== SERVEUR FACTION =====

    public static void startFaction() {
        Minecraft mc = Minecraft.m_91087_();
        // Same player and model guard as the other scripts.
        if (mc.f_91074_ == null || model == null && (model = BbModel.load("guide")) == null) return;
        history.clear();
        // Same theme as the hub script.
        music((SoundEvent) SoundEvents.f_184223_.m_203334_());
        play(List.of(
            action(() -> { startCinematic(); spawnNpc(); cut(twoShot(), 1.5F); titleCard("SERVEUR FACTION", "Ici, on joue en équipe"); }),
            waitSec(3.0F),
            say("Bienvenue sur le serveur Faction ! Ici, les joueurs s'unissent pour construire, se défendre et monter de niveau.", Gesture.TALK, closeUp()),
            // le joueur OUVRE le menu lui-même
            say("Tout se passe dans le menu des factions. Tape /f dans le chat pour l'ouvrir. Essaie !", Gesture.POINT, overShoulder()),
            action(() -> {
                // The player must open the faction menu personally; the tour then starts from an
                // action step and the next condition waits for tourStep to drop below 0.
                endCinematic();
                objective = "Ouvre le menu : tape /f"; objectiveNeed = 1; objectiveHave = 0;
                npc.follow = true;
                hint("Appuie sur T pour ouvrir le chat, puis écris /f et Entrée.");
            }),
            until(() -> Minecraft.m_91087_().f_91080_ instanceof FactionScreen),
            // visite guidée du menu, onglet par onglet
            action(() -> { objective = ""; hint = ""; startTour(); }),
            until(() -> tourStep < 0),
            action(() -> { objectiveHave = 1; objective = "Explore le menu, puis ferme-le"; }),
            until(() -> Minecraft.m_91087_().f_91080_ == null),
            action(() -> { objective = ""; hint = ""; npc.follow = false; startCinematic(); cut(twoShot(), 1.0F); }),
            waitSec(1.0F),
            say("Tu as tout vu ! Fonde ta faction dès que tu as les bûches et les 500 $, ou rejoins une équipe qui recrute.", Gesture.TALK, closeUp()),
            say("Ensemble, passez les niveaux et débloquez des pioches enchantées et des spawners !", Gesture.CHEER, overShoulder()),
            say("Tu sais tout ! Bonne aventure sur World For Craft. Tape /tuto si tu veux me revoir.", Gesture.WAVE, closeUp()),
            action(() -> { setStage(Stage.DONE); despawnNpc(); stop(); }))); // après, le tuto ne se relance plus seul
    }

    // ===== VISITE GUIDÉE DU MENU FACTION =====

    private record TourStep(int tab, String rect, String text, boolean demo) {
        /**
         * tab -1 means no tab switch; a null rect dims the whole screen instead of cutting out a
         * highlight; demo is false unless given.
         */
        TourStep(int tab, String rect, String text) { this(tab, rect, text, false); }
    }
    /**
     * Index into tour; -1 means no tour, which the faction script's until step waits for.
     */
    static int tourStep = -1;
    /**
     * Rebuilt by startTour each time, so the steps follow the player's faction status at that
     * moment.
     */
    private static final List<TourStep> tour = new ArrayList<>();
    /**
     * Typing of the tour text is timed from here at 45 characters per second.
     */
    static float tourStart;

    /**
     * Players without a faction get the founding, joining and directory steps plus the
     * demo-faction pages; members get their own faction's pages.
     */
    private static void startTour() {
        tour.clear();
        if (!FactionScreen.hasFaction()) {
            tour.add(new TourStep(-1, "tabs", "Voici le menu des factions ! Je te montre tout, onglet par onglet."));
            tour.add(new TourStep(0, "create", "Onglet CRÉER : pour fonder ta faction, il faut 1 h de jeu, 2 stacks de bûches et 500 $. Les barres montrent où tu en es."));
            tour.add(new TourStep(0, "name", "Quand tu as tout : écris le nom de ta faction ici, puis clique sur FONDER LA FACTION."));
            tour.add(new TourStep(1, "content", "Onglet REJOINDRE : tes invitations arrivent ici, avec les factions qui recrutent. Un clic et tu es dedans !"));
            tour.add(new TourStep(2, "content", "Onglet FACTIONS : l'annuaire de toutes les factions, classées par niveau. VOIR ouvre leur page, où tu peux demander à les rejoindre."));
            tour.add(new TourStep(-1, "tabs", "Une fois dans une faction, tu auras la bannière, la banque commune, les niveaux, les quêtes de la semaine et la boutique de récompenses."));
            // la suite se montre sur une faction d'exemple
            tour.add(new TourStep(0, "content", "Je te montre avec une faction d'exemple, « Les-Mineurs ». Ici, c'est sa page d'accueil.", true));
            tour.add(new TourStep(1, "content", "MEMBRES : le chef invite des joueurs, ouvre le recrutement et nomme des officiers.", true));
            tour.add(new TourStep(2, "content", "NIVEAU : remplissez ces objectifs ensemble (monstres, minerais…) pour faire monter la faction. Plus le niveau est haut, plus c'est dur !", true));
            tour.add(new TourStep(3, "content", "QUÊTES : 3 nouvelles quêtes chaque lundi. Elles rapportent des points de faction.", true));
            tour.add(new TourStep(4, "content", "BOUTIQUE : les points s'échangent contre des pioches enchantées et des spawners, débloqués selon le niveau.", true));
            tour.add(new TourStep(5, "content", "BANNIÈRE : dessine la bannière de ta faction directement dans le menu, calque par calque.", true));
            tour.add(new TourStep(6, "content", "BANQUE : l'argent commun de la faction, partagé sur tous les serveurs. Chacun peut y déposer.", true));
            tour.add(new TourStep(8, "content", "RESTAURANT : bientôt, ta faction pourra ouvrir son restaurant et vendre ses plats. Garde tes gâteaux !", true));
        } else {
            tour.add(new TourStep(0, "content", "Voici la page de ta faction : bannière, niveau, banque, membres en ligne et description."));
            tour.add(new TourStep(1, "tab:1", "MEMBRES : invite des joueurs, ouvre le recrutement et gère les rôles (chef, officiers, membres)."));
            tour.add(new TourStep(2, "content", "NIVEAU : remplissez ces objectifs ensemble (tuer des monstres, miner…) pour faire monter la faction."));
            tour.add(new TourStep(3, "content", "QUÊTES : 3 nouvelles quêtes chaque lundi, qui rapportent des points de faction."));
            tour.add(new TourStep(4, "content", "BOUTIQUE : dépense les points en pioches enchantées et en spawners, débloqués selon le niveau."));
            tour.add(new TourStep(6, "content", "BANQUE : chacun peut y déposer de l'argent, commun à tous les serveurs."));
        }
        // Every tour ends on this step, with no highlight and the "Terminer" label.
        tour.add(new TourStep(-1, null, "À toi de jouer ! Explore le menu comme tu veux, puis ferme-le quand tu as fini."));
        // Starts at the first step and applies it at once; the faction screen must already be open
        // for the tab switch to happen.
        tourStep = 0;
        applyTour();
    }

    /**
     * Restarts typing, plays the step's voice and moves the menu to the step's tab.
     */
    private static void applyTour() {
        tourStart = time();
        // The voice is matched by text prefix as in speak(); e.g. "Onglet CRÉER" plays
        // tour_create.
        speak(tour.get(tourStep).text());
        // Locks the faction screen so the menu follows the narration and not the player.
        FactionScreen.tourLock = true; // le menu suit la narration
        TourStep st = tour.get(tourStep);
        // Sends action 21 when the step is a demo page and the screen is not in demo mode, or
        // action 0 in the opposite case, so the menu shows the faction the step talks about.
        if (st.demo() != FactionScreen.isDemo()) // bascule entre la faction d'exemple et la vraie
            FactionNet.action(st.demo() ? 21 : 0, 0, "");
        // Switches tabs only while the faction screen is open and the step names a tab.
        if (Minecraft.m_91087_().f_91080_ instanceof FactionScreen fs && st.tab() >= 0) fs.tourTab(st.tab());
    }

    /**
     * Unlocks the menu and, if the example faction is still shown, sends action 0 so the player's
     * own data returns.
     */
    private static void endTour() {
        tourStep = -1;
        stopVoice();
        FactionScreen.tourLock = false;
        if (FactionScreen.isDemo()) FactionNet.action(0, 0, ""); // retour à la vraie faction
    }

    /**
     * True while fewer characters than the text's length have been revealed; e.g. a 90-character
     * step types for 2 s.
     */
    private static boolean tourTyping() {
        return (time() - tourStart) * 45 < tour.get(tourStep).text().length();
    }

    /** Termine la ligne en cours, sinon passe à l'étape suivante. */
    static void nextTour() {
        // Ignored when no tour is running.
        if (tourStep < 0) return;
        // The first press while text is typing moves the start back so the whole text shows at
        // once, with 0.05 s to spare, and does not advance.
        if (tourTyping()) { tourStart = time() - tour.get(tourStep).text().length() / 45F - 0.05F; return; }
        // A click sound marks each real advance.
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1));
        // Past the last step the tour ends, which releases the faction script's wait.
        if (++tourStep >= tour.size()) endTour(); else applyTour();
    }

    /** Zone mise en évidence sur le menu + bulle du guide. */
    static void drawTour(GuiGraphics g, FactionScreen screen, int mx, int my) {
        // Reads the current step; callers only draw while tourStep is 0 or more.
        TourStep st = tour.get(tourStep);
        int w = screen.f_96543_, h = screen.f_96544_;
        float now = time();

        g.m_280168_().m_85836_();
        // Lifted to z 600 so the overlay draws over the menu's widgets.
        g.m_280168_().m_252880_(0, 0, 600); // au-dessus du menu
        // Four dark rectangles around the highlight leave a hole over the named area, padded by 3
        // pixels.
        if (st.rect() != null) {
            float[] r = screen.tourRect(st.rect());
            int x0 = (int) r[0] - 3, y0 = (int) r[1] - 3, x1 = (int) (r[0] + r[2]) + 3, y1 = (int) (r[1] + r[3]) + 3;
            int dim = 0x9C05060C;
            g.m_280509_(0, 0, w, y0, dim); g.m_280509_(0, y1, w, h, dim);
            g.m_280509_(0, y0, x0, y1, dim); g.m_280509_(x1, y0, w, y1, dim);
            // The outline's alpha swings from 0x41 to 0xFF at 5 radians per second.
            int pulse = (int) (0xA0 + 0x5F * Math.sin(now * 5));
            int c = (pulse << 24) | 0x5B66EA;
            g.m_280509_(x0 - 2, y0 - 2, x1 + 2, y0, c); g.m_280509_(x0 - 2, y1, x1 + 2, y1 + 2, c);
            g.m_280509_(x0 - 2, y0, x0, y1, c); g.m_280509_(x1, y0, x1 + 2, y1, c);
        } else g.m_280509_(0, 0, w, h, 0x7005060C);

        Font font = Minecraft.m_91087_().f_91062_;
        // buste en bas à gauche + bandeau de texte à droite
        int pw = 86, ph = 96, px = 10, py = h - ph - 10;
        g.m_280509_(px - 3, py - 3, px + pw + 3, py + ph + 3, 0xFF2B2219);
        g.m_280509_(px, py, px + pw, py + ph, 0xFF23264A);
        g.m_280024_(px, py, px + pw, py + ph, 0xFF3B45D0, 0xFF161A3A);
        // The head in the portrait moves only while the text is typing.
        renderBust(g, px, py, pw, ph, now, tourTyping());
        g.m_280509_(px, py + ph - 14, px + pw, py + ph, 0xE0101428);
        Component nm = Component.m_237113_("BARNABÉ").m_130940_(ChatFormatting.BOLD);
        g.m_280614_(font, nm, px + (pw - font.m_92852_(nm)) / 2, py + ph - 11, 0xFFFFD35A, false);

        // The bubble starts 14 pixels right of the portrait and is at most 420 wide, or the room
        // left minus 12.
        int bx = px + pw + 14, bw = Math.min(w - bx - 12, 420);
        // Text is wrapped 24 pixels narrower than the bubble, leaving 12 of padding each side.
        List<String> lines = wrapFont(st.text(), bw - 24);
        // Height is 16 + 12 per line + 18; e.g. 3 lines give 70, and the bubble sits 10 pixels
        // above the bottom.
        int bh = 16 + lines.size() * 12 + 18, by = h - 10 - bh;
        g.m_280509_(bx - 2, by + 2, bx + bw + 2, by + bh - 2, 0xFF2B2219);
        g.m_280509_(bx + 2, by - 2, bx + bw - 2, by + bh + 2, 0xFF2B2219);
        g.m_280509_(bx, by, bx + bw, by + bh, 0xFFF4EFE3);
        g.m_280509_(bx, by + bh - 3, bx + bw, by + bh, 0xFFE3DCCB);
        // Eight one-pixel rows, shorter each row, draw the tail pointing at the portrait.
        for (int i = 0; i < 8; i++) { // queue
            g.m_280509_(bx - 2 - (8 - i), by + bh - 22 + i, bx, by + bh - 21 + i, 0xFF2B2219);
            g.m_280509_(bx - (8 - i), by + bh - 21 + i, bx + 1, by + bh - 20 + i, 0xFFF4EFE3);
        }
        // Characters revealed so far at 45 per second.
        int vis = (int) ((now - tourStart) * 45);
        int done = 0, ty = by + 10;
        for (String line : lines) {
            // Each line shows only its share of the count, and the running total adds one for the
            // space the wrap removed; e.g. with lines of 30 and 20 characters and 40 revealed, the
            // first line shows 30 and the second 9.
            int take = Math.max(0, Math.min(line.length(), vis - done));
            done += line.length() + 1;
            if (take > 0) g.m_280056_(font, line.substring(0, take), bx + 12, ty, 0xFF2E261D, false);
            ty += 12;
        }
        // Step counter such as "3 / 14", with the last step labelled to finish.
        String next = (tourStep + 1) + " / " + tour.size() + "   " + (tourStep == tour.size() - 1 ? "Terminer  ▶" : "Suivant  ▶");
        // The colour switches every 0.4 s, since the value 2.5 per second flips parity at that
        // rate.
        int nc = (int) (now * 2.5f) % 2 == 0 ? 0xFF3B45D0 : 0xFF6B74E8;
        // The advance label is greyed while text is typing, since a click then only completes the
        // text.
        g.m_280056_(font, next, bx + bw - 10 - font.m_92895_(next), by + bh - 14, tourTyping() ? 0xFFB0A898 : nc, false);
        String skip = "Passer la visite";
        // Drawn where clickTour tests for the skip click; moving it means moving that hit box too.
        g.m_280056_(font, skip, bx + 12, by + bh - 14, 0xFF9C8F7E, false);
        g.m_280168_().m_85849_();
    }

    // ===== PAS-À-PAS DE LA CUISINE =====

    /** Recette du gâteau, dans l'ordre exact des 9 cases de la table de craft. */
    private static final Item[] CAKE_RECIPE = {
        Items.f_42455_, Items.f_42455_, Items.f_42455_,
        Items.f_42501_, Items.f_42521_, Items.f_42501_,
        Items.f_42405_, Items.f_42405_, Items.f_42405_};

    /**
     * Key of the recipe voice last played, so the voice plays once per state change and not every
     * frame; stop() clears it.
     */
    private static String cakeVoice = "";

    /** Cases de la recette du gâteau surlignées sur la table de craft, avec la bulle du guide. */
    static void drawCakeRecipe(GuiGraphics g, CraftingScreen cs) {
        // Drawn over a crafting screen every frame while the cake objective is active.
        CraftingMenu menu = cs.m_6262_();
        int gx = cs.getGuiLeft(), gy = cs.getGuiTop();
        float now = time();
        // Shared pulse for the empty-slot outlines and the result frame, in alpha 0x32 to 0xFA.
        int pulse = (int) (0x96 + 0x64 * Math.sin(now * 5));
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 350); // au-dessus des slots de l'inventaire
        boolean all = true;
        for (int i = 0; i < 9; i++) {
            // Menu slot 0 is the result, so the nine grid slots are 1 to 9, in the same order as
            // CAKE_RECIPE.
            Slot slot = menu.m_38853_(1 + i);
            int x = gx + slot.f_40220_, y = gy + slot.f_40221_;
            ItemStack in = slot.m_7993_();
            // Only the item type is compared, not the count; all stays true only if all nine slots
            // match.
            boolean ok = in.m_150930_(CAKE_RECIPE[i]);
            all &= ok;
            // An empty slot gets a ghost of the needed ingredient under a translucent grey veil.
            if (in.m_41619_()) { // fantôme de l'ingrédient manquant
                g.m_280203_(new ItemStack(CAKE_RECIPE[i]), x, y);
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(0, 0, 200); // voile par-dessus l'objet
                g.m_280509_(x, y, x + 16, y + 16, 0x9A8B8B8B);
                g.m_280168_().m_85849_();
            }
            // Empty slots pulse, a correct item is framed in one colour and a wrong item in
            // another.
            int c = in.m_41619_() ? (pulse << 24) | 0x5B66EA : ok ? 0xFF3DDC6E : 0xFFE0443A;
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, 0, 250);
            g.m_280509_(x - 1, y - 1, x + 17, y, c);      g.m_280509_(x - 1, y + 16, x + 17, y + 17, c);
            g.m_280509_(x - 1, y, x, y + 16, c);          g.m_280509_(x + 16, y, x + 17, y + 16, c);
            g.m_280168_().m_85849_();
        }
        // le résultat s'encadre quand la recette est juste
        Slot result = menu.m_38853_(0);
        // The result slot is framed only when every grid slot matches the recipe.
        if (all) {
            int x = gx + result.f_40220_, y = gy + result.f_40221_, c = (pulse << 24) | 0x3DDC6E;
            g.m_280509_(x - 3, y - 3, x + 19, y - 1, c); g.m_280509_(x - 3, y + 17, x + 19, y + 19, c);
            g.m_280509_(x - 3, y - 1, x - 1, y + 17, c); g.m_280509_(x + 17, y - 1, x + 19, y + 17, c);
        }
        g.m_280168_().m_85849_();
        // The voice follows the state: recipe advice while wrong or incomplete, and the
        // take-the-cake line once correct.
        String said = all ? "cake_take" : "cake_recipe";
        // A voice plays only when the state changes, and speak() stops the other line.
        if (!said.equals(cakeVoice)) { cakeVoice = said; speak(all ? "Parfait ! Clique sur le gâteau" : "Place les ingrédients comme sur les cases"); }
        String text = all ? "Parfait ! Clique sur le gâteau à droite pour le prendre."
            : "Place les ingrédients comme sur les cases : 3 laits en haut, sucre - œuf - sucre au milieu, 3 blés en bas.";
        // Bubble anchored to the whole screen size, not the crafting panel.
        guideNote(g, cs.f_96543_, cs.f_96544_, text);
    }

    /** Petit bandeau du guide en bas à gauche de l'écran. */
    private static void guideNote(GuiGraphics g, int w, int h, String text) {
        // A smaller version of the tour bubble: a 60 by 68 portrait, a still head and no typing
        // effect.
        Font font = Minecraft.m_91087_().f_91062_;
        float now = time();
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 600);
        int pw = 60, ph = 68, px = 8, py = h - ph - 8;
        g.m_280509_(px - 3, py - 3, px + pw + 3, py + ph + 3, 0xFF2B2219);
        g.m_280024_(px, py, px + pw, py + ph, 0xFF3B45D0, 0xFF161A3A);
        renderBust(g, px, py, pw, ph, now, false);
        // The bubble is at most 300 pixels wide.
        int bx = px + pw + 12, bw = Math.min(w - bx - 10, 300);
        List<String> lines = wrapFont(text, bw - 20);
        // Height is 12 + 11 per line + 14, sitting 8 pixels above the bottom.
        int bh = 12 + lines.size() * 11 + 14, by = h - 8 - bh;
        g.m_280509_(bx - 2, by + 2, bx + bw + 2, by + bh - 2, 0xFF2B2219);
        g.m_280509_(bx + 2, by - 2, bx + bw - 2, by + bh + 2, 0xFF2B2219);
        g.m_280509_(bx, by, bx + bw, by + bh, 0xFFF4EFE3);
        g.m_280614_(font, Component.m_237113_("BARNABÉ").m_130940_(ChatFormatting.BOLD),
            bx + 10, by + 6, 0xFF3B45D0, false);
        int ty = by + 18;
        for (String line : lines) { g.m_280056_(font, line, bx + 10, ty, 0xFF2E261D, false); ty += 11; }
        g.m_280168_().m_85849_();
    }

    /** Clic dans l'écran de la visite : passer OU avancer (le menu ne reçoit RIEN). */
    static void clickTour(FactionScreen screen, double mx, double my) {
        // Rebuilds drawTour's layout from the same constants, so the hit box matches what is
        // drawn; changing one means changing the other.
        int h = screen.f_96544_;
        int pw = 86, bx = 10 + pw + 14, bw = Math.min(screen.f_96543_ - bx - 12, 420);
        List<String> lines = wrapFont(tour.get(tourStep).text(), bw - 24);
        int bh = 16 + lines.size() * 12 + 18, by = h - 10 - bh;
        Font font = Minecraft.m_91087_().f_91062_;
        // Hit box around the skip label, about from 8 pixels before it to 4 after; a hit ends the
        // tour at once.
        if (mx >= bx + 8 && mx <= bx + 16 + font.m_92895_("Passer la visite")
            && my >= by + bh - 18 && my <= by + bh - 2) { endTour(); return; }
        // Any other click, anywhere on the screen, completes the typing or advances.
        nextTour();
    }

    /**
     * Greedy word wrap by pixel width; a single word wider than maxW stays alone on an overflowing
     * line, and an empty text gives no lines.
     */
    private static List<String> wrapFont(String text, int maxW) {
        Font font = Minecraft.m_91087_().f_91062_;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // Splits on single spaces only; the typing in drawTour counts one removed space per line
        // break, which matches this split.
        for (String word : text.split(" ")) {
            String test = cur.isEmpty() ? word : cur + " " + word;
            // A word is moved to a new line only when the line already holds text, so the first
            // word is always kept.
            if (font.m_92895_(test) > maxW && !cur.isEmpty()) { out.add(cur.toString()); cur = new StringBuilder(word); }
            else cur = new StringBuilder(test);
        }
        if (!cur.isEmpty()) out.add(cur.toString());
        return out;
    }

    /** Le modèle du guide cadré en buste dans son cadre. talking = la tête bouge. */
    static void renderBust(GuiGraphics g, int x, int y, int w, int h, float now, boolean talking) {
        // Returns without drawing when the model cannot be loaded.
        if (model == null && (model = BbModel.load("guide")) == null) return;
        g.m_280588_(x, y, x + w, y + h);
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        // Scale of the model in pixels per unit; e.g. a 96-pixel frame gives 76.8.
        float s = h / 1.25F;                                  // tête dans le cadre, pieds hors champ
        // Shifts the origin down by 1.84 model units from 45% of the frame, so the head sits in
        // view and the feet fall below it.
        ps.m_252880_(x + w / 2F, y + h * 0.45F + 1.84F * s, 250);
        ps.m_85841_(s, s, s);
        // A 180° turn about one axis, then a slow sway of ±10° about -12° on another.
        ps.m_252781_(Axis.f_252529_.m_252977_(180));
        ps.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14031_(now * 0.8F) * 10 - 12)); // léger balancement
        BbModel.Pose pose = new BbModel.Pose();
        // Two unequal frequencies on two angles keep the head movement from repeating.
        if (talking) pose.rotate("h_head", Mth.m_14031_(now * 9) * 5, Mth.m_14031_(now * 3.1F) * 7, 0); // 2 fréquences ≠ → mouvement vivant
        Lighting.m_166384_();
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        model.render(ps, buffers.m_6299_(RenderType.m_110458_(model.texture)), 0xF000F0, "idle", now, pose);
        // The buffers are flushed before the lighting is reset, so the model draws with the
        // lighting set above.
        buffers.m_109911_();
        Lighting.m_84931_();
        ps.m_85849_();
        g.m_280618_();
    }

    /** Arrête le tutoriel et remet tout à zéro. */
    static void stop() {
        // Resets every running part but leaves the saved stage alone; callers set the stage
        // themselves.
        tourStep = -1;
        FactionScreen.tourLock = false;
        running = false; steps.clear(); line = null; objective = ""; hint = ""; title = "";
        // Following is turned off and the market's tutorial price is set back to -1.
        npc.follow = false; MarketScreen.tutoCakePrice = -1;
        stopMusic();
        stopVoice();
        cakeVoice = "";
        // The cinematic ends before the guide despawns, so the camera is back on the player when
        // the particles play.
        endCinematic();
        despawnNpc();
    }

    // ===== MENU =====

    private static String ip(String action) {
        // Returns the trimmed text after a case-insensitive "server:" prefix; e.g. "Server: abc "
        // gives "abc", and null or any other action gives "".
        return action != null && action.trim().toLowerCase(Locale.ROOT).startsWith("server:")
            ? action.trim().substring(7).trim() : "";
    }

    /**
     * Server entries are searched first, by a lower-cased name containing the key, with a
     * non-blank address; then shortcuts, by title and a server: action. The key must be lower-case
     * to match, and "" means none was found.
     */
    private static String serverIp(String key) {
        MenuData m = RemoteMenu.menu();
        for (MenuData.Server s : m.servers)
            if (s.name != null && s.name.toLowerCase(Locale.ROOT).contains(key) && s.ip != null && !s.ip.isBlank()) return s.ip.trim();
        for (MenuData.Shortcut s : m.shortcuts)
            if (s.title != null && s.title.toLowerCase(Locale.ROOT).contains(key) && !ip(s.action).isEmpty()) return ip(s.action);
        return "";
    }

    /**
     * With no configured address the player gets a chat message and stays put; otherwise the map
     * screen's switch is used.
     */
    private static void goTo(String key, String name) {
        String ip = serverIp(key);
        Minecraft mc = Minecraft.m_91087_();
        if (ip.isEmpty()) {
            mc.f_91074_.m_5661_(Component.m_237113_(
                "§6[Guide]§f Le serveur " + name + " ouvre bientôt ! On se retrouve là-bas."), false);
            return;
        }
        ServerMapScreen.switchServer(name, ip);
    }

    // ===== ÉVÉNEMENTS =====

    private static String currentIp() {
        ServerData s = Minecraft.m_91087_().m_91089_();
        return s == null ? "" : s.f_105363_.trim();
    }

    /**
     * -1 means idle; login sets it to 50 ticks and onTick counts it down once to 0, where it
     * stays.
     */
    private static int joinDelay = -1;

    /**
     * Forge event handlers that drive the tutorial: the step loop, camera angles, NPC rendering,
     * overlays and input routing.
     */
    public static final class Events {
        /**
         * The 50-tick delay lets the world and server data settle before the stage is matched
         * against the address.
         */
        @SubscribeEvent
        public void onLogin(ClientPlayerNetworkEvent.LoggingIn event) { joinDelay = 50; } // 2,5 s

        /**
         * Clears the script and cinematic flags directly instead of calling stop(), giving back the
         * hide-GUI option and unlocking the faction menu tour, dropping the camera reference and
         * music; the saved stage is untouched, so the same script can start again on the next join.
         */
        @SubscribeEvent
        public void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            if (running || cinematic) { running = false; steps.clear(); line = null; objective = "";
                if (cinematic) Minecraft.m_91087_().f_91066_.f_92062_ = savedHideGui;
                cinematic = false; cam = null; stopMusic(); }
            tourStep = -1; FactionScreen.tourLock = false;
            npc.visible = false;
        }

        @SubscribeEvent
        public void onTick(TickEvent.ClientTickEvent event) {
            // Runs once per tick, at the END phase, and only in a world.
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            // ticks, and so tutorial time, advance only with a player and a level.
            if (mc.f_91074_ == null || mc.f_91073_ == null) return;
            ticks++;

            // The pre-decrement reaches 0 exactly once per login, so the stage is matched only
            // once.
            if (joinDelay > 0 && --joinDelay == 0) {
                String ip = currentIp();
                // Faction comes first, then the hub, which needs stage NONE and an address equal
                // to the menu's play action, then mining; all comparisons ignore case.
                if (stage() == Stage.TO_FACTION && ip.equalsIgnoreCase(serverIp("faction"))) startFaction();
                else if (stage() == Stage.NONE && !ip.isEmpty() && ip.equalsIgnoreCase(ip(RemoteMenu.menu().play.action))) startHub();
                else if (stage() == Stage.TO_MINAGE && ip.equalsIgnoreCase(serverIp("minage"))) startMinage();
            }

            // The guide moves once per tick whether or not a cinematic is running.
            tickNpc();

            // The camera entity moves at tick rate, with previous coordinates kept for
            // interpolation, while onCamera sets the angles every frame.
            if (cam != null && shot != null) placeCam(current(ticks / 20F), false);

            // Keeps TutorialScreen open for as long as the cinematic lasts.
            if (cinematic && !(mc.f_91080_ instanceof TutorialScreen)) mc.m_91152_(new TutorialScreen());

            // les étapes "action" s'enchaînent sur le tick ; les "condition" attendent le joueur
            int guard = 0;
            // Normally one pass per tick: either poll the current step or start the next one.
            // Fast-forward repeats the pass in the same tick.
            while (running) {
                // While the current step is unfinished, fast-forward asks it to skip; a refusal (a
                // question or an until) ends fast-forward, and an accepted skip is finished on the
                // next pass.
                if (stepIndex >= 0 && (stepIndex >= steps.size() || !steps.get(stepIndex).done())) {
                    // en avance rapide, une étape non sautable arrête le défilement
                    if (skipping && stepIndex < steps.size() && !steps.get(stepIndex).skip()) skipping = false;
                } else if (++stepIndex < steps.size()) steps.get(stepIndex).start();
                else running = false;
                // Without fast-forward the loop ends after one pass; with it, after at most 201
                // passes per tick.
                if (!skipping || ++guard > 200) break;       // borne = pas de boucle infinie
            }
            // Fast-forward never carries over into a new script.
            if (!running) skipping = false;
        }

        @SubscribeEvent
        public void onHudOverlay(RenderGuiOverlayEvent.Pre event) {
            // Hides every HUD overlay during a cinematic.
            if (cinematic) event.setCanceled(true);
        }

        @SubscribeEvent
        public void onHand(RenderHandEvent event) {
            // The hand is not drawn while the view comes from the camera entity.
            if (cinematic) event.setCanceled(true);   // pas de main à l'écran pendant la cinématique
        }

        @SubscribeEvent
        public void onCamera(ViewportEvent.ComputeCameraAngles event) {
            // Acts only while the view entity is the tutorial camera, so other mods' camera
            // changes are left alone.
            if (cam == null || shot == null || Minecraft.m_91087_().m_91288_() != cam) return;
            // Uses the clock with the client's fraction added, so the angles move smoothly every
            // frame between position ticks.
            CamPose p = current(time()); // = toujours la prise lissée
            event.setYaw(p.yaw()); event.setPitch(p.pitch()); event.setRoll(p.roll());
        }

        @SubscribeEvent
        public void onRenderLevel(RenderLevelStageEvent event) {
            // Draws the guide after world entities, and only when it is visible and the model is
            // loaded.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES
                || !npc.visible || model == null) return;
            Minecraft mc = Minecraft.m_91087_();
            float pt = event.getPartialTick();
            // Position blended between the last two ticks by the frame's partial tick.
            Vec3 pos = npc.prev.m_165921_(npc.pos, pt);
            // Rendering is relative to the camera, so the camera position is subtracted.
            Vec3 c = event.getCamera().m_90583_();
            PoseStack pose = event.getPoseStack();
            MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
            int light = 0xF000F0;
            float now = time();
            // apparition : grossit avec un petit rebond en 0,5 s
            float appear = Math.min(1, (now - npc.spawnTime) / 0.5F);
            float with = 0.92F * (appear < 1 ? (float) (1 + Math.sin(appear * Math.PI) * 0.25) * appear : 1);

            pose.m_85836_();
            pose.m_85837_(pos.f_82479_ - c.f_82479_, pos.f_82480_ - c.f_82480_, pos.f_82481_ - c.f_82481_);
            // Hops |sin(6g)| × 0.35 blocks, shrinking to nothing by 2.5 s after the cheer starts.
            if (npc.gesture == Gesture.CHEER) { // sautille de joie les 2,5 premières secondes
                float g = now - npc.gestureStart;
                pose.m_85837_(0, Math.abs(Math.sin(g * 6)) * 0.35 * Math.max(0, 1 - g / 2.5F), 0);
            }
            // Yaw blended between the last two ticks and turned 180° into the model's facing.
            pose.m_252781_(Axis.f_252436_.m_252977_(180 - Mth.m_14189_(pt, npc.prevYaw, npc.yaw)));
            pose.m_85841_(with, with, with);
            model.render(pose, buffers.m_6299_(RenderType.m_110458_(model.texture)), light, "idle", now, gesturePose(now));
            // Flushed here so the model is drawn before the pose stack is popped.
            buffers.m_109911_();
            pose.m_85849_();

            // nom au-dessus de la tête : seulement quand aucun écran ne couvre
            if (!cinematic && (mc.f_91080_ == null || mc.f_91080_ instanceof TutorialScreen)) {
                pose.m_85836_();
                // Placed 2.45 blocks above the feet times the current scale, so it rises with the
                // grow-in.
                pose.m_85837_(pos.f_82479_ - c.f_82479_, pos.f_82480_ - c.f_82480_ + 2.45 * with, pos.f_82481_ - c.f_82481_);
                // Turns to face the camera.
                pose.m_252781_(event.getCamera().m_253121_());
                // The negative x and y scale turn screen-style text the right way up in the world,
                // at 0.032 blocks per pixel.
                pose.m_85841_(-0.032F, -0.032F, 0.032F);
                Component name = Component.m_237113_("BARNABÉ")
                    .m_130938_(st -> st.m_178520_(0xFFD35A).m_131136_(true));
                Component role = Component.m_237113_("Guide de World For Craft")
                    .m_130938_(st -> st.m_178520_(0xFFFFFF));
                Font font = mc.f_91062_;
                font.m_272077_(name, -font.m_92852_(name) / 2F, -11, 0xFFFFD35A, false, pose.m_85850_().m_252922_(),
                    buffers, Font.DisplayMode.SEE_THROUGH, 0x90101428, 0xF000F0);
                // The role line is drawn at 75% size under the name.
                pose.m_85836_();
                pose.m_85841_(0.75F, 0.75F, 0.75F);
                font.m_272077_(role, -font.m_92852_(role) / 2F, 1, 0xFFFFFFFF, false, pose.m_85850_().m_252922_(),
                    buffers, Font.DisplayMode.SEE_THROUGH, 0x90101428, 0xF000F0);
                pose.m_85849_();
                // Both text lines are flushed before the outer pose is popped.
                buffers.m_109911_();
                pose.m_85849_();
            }
        }

        /** Objectif affiché pendant le jeu libre. */
        @SubscribeEvent
        public void onHud(RenderGuiEvent.Post event) {
            // The objective is hidden during cinematics and whenever ClientEvents.inDonjon()
            // returns true.
            if (objective.isEmpty() || cinematic || ClientEvents.inDonjon()) return;
            TutorialScreen.drawObjective(event.getGuiGraphics());
        }

        /** Visite du menu faction et recette du gâteau, dessinées par-dessus les écrans. */
        @SubscribeEvent
        public void onScreenRender(ScreenEvent.Render.Post event) {
            // The tour overlay draws after the faction screen, so it sits on top.
            if (tourStep >= 0 && event.getScreen() instanceof FactionScreen fs)
                drawTour(event.getGuiGraphics(), fs, event.getMouseX(), event.getMouseY());
            // The recipe helper is keyed to the objective text prefix set in the cake action and
            // to any crafting screen.
            if (objective.startsWith("Cuisine") && event.getScreen() instanceof CraftingScreen cs)
                drawCakeRecipe(event.getGuiGraphics(), cs);
        }

        /** Pendant la visite, les clics vont au guide, pas au menu. */
        @SubscribeEvent
        public void onScreenClick(ScreenEvent.MouseButtonPressed.Pre event) {
            // During the tour every click is handled by clickTour and cancelled, so the menu
            // beneath never receives it.
            if (tourStep >= 0 && event.getScreen() instanceof FactionScreen fs) {
                clickTour(fs, event.getMouseX(), event.getMouseY());
                event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public void onScreenKey(ScreenEvent.KeyPressed.Pre event) {
            // Only the faction screen during a tour is affected.
            if (tourStep < 0 || !(event.getScreen() instanceof FactionScreen)) return;
            // Échap (256) arrête la visite et n'est pas bloqué
            if (event.getKeyCode() == 256) { endTour(); return; }
            // The listed key codes advance the tour; every other key is swallowed so the menu
            // cannot change under the narration.
            if (event.getKeyCode() == 32 || event.getKeyCode() == 257 || event.getKeyCode() == 335) nextTour();
            event.setCanceled(true);
        }

        @SubscribeEvent
        public void onCommands(RegisterClientCommandsEvent event) {
            // /tuto, /tuto faction and /tuto minage each restart a script at once, wherever the
            // player is. The body runs through the client's execute queue, and the hub and mining
            // variants also send the server reset.
            event.getDispatcher().register(Commands.m_82127_("tuto")
                .executes(c -> { Minecraft.m_91087_().execute(() -> { resetServer(); stop(); setStage(Stage.NONE); startHub(); }); return 1; })
                .then(Commands.m_82127_("faction").executes(c -> { Minecraft.m_91087_().execute(() -> { stop(); setStage(Stage.TO_FACTION); startFaction(); }); return 1; }))
                .then(Commands.m_82127_("minage").executes(c -> { Minecraft.m_91087_().execute(() -> { resetServer(); stop(); setStage(Stage.TO_MINAGE); startMinage(); }); return 1; })));
        }
    }

    /** Geste joué PAR-DESSUS la marche (jambes animées quand le guide s'est déplacé). */
    private static BbModel.Pose gesturePose(float now) {
        // Builds the model pose each frame: a walk swing when moving, a head bob while talking,
        // then the gesture on top.
        BbModel.Pose p = new BbModel.Pose();
        // Seconds since the gesture began; the gesture's weight fades in over its first 0.35 s.
        float g = now - npc.gestureStart;
        // entrée du geste lissée sur 0,35 s
        float in = smooth(Math.min(1, g / 0.35F));

        // The guide counts as walking when the measure between its last two positions is above
        // 0.0001.
        boolean walking = npc.pos.m_82557_(npc.prev) > 0.0001; // déplacé entre les ticks = marche
        if (walking) {
            // Legs swing ±32° opposite each other and arms at 70% of that in the other direction.
            float s = Mth.m_14031_(npc.walkPhase * 0.6F) * 32; // alterné
            p.rotate("r_rightLeg", s, 0, 0).rotate("l_leftLeg", -s, 0, 0)
             .rotate("r_rightArm", -s * 0.7F, 0, 0).rotate("l_leftArm", s * 0.7F, 0, 0);
        }
        // la tête bouge tant que la réplique défile, quel que soit le geste
        boolean talking = line != null && now - line.start < line.text.length() / 45F + 0.4F;
        if (talking) p.rotate("h_head", Mth.m_14031_(now * 9) * 4, Mth.m_14031_(now * 3.1F) * 6, 0);

        switch (npc.gesture) {
            case WAVE -> { // salut : lève le bras et agite, puis redescend
                // The wave holds at full weight until 2.2 s and fades over 0.4 s; e.g. at 2.4 s
                // the weight is 0.5.
                float k = in * Math.max(0, 1 - Math.max(0, g - 2.2F) / 0.4F);
                p.rotate("r_rightArm", -150 * k, 0, (25 + Mth.m_14031_(now * 12) * 22) * k);
            }
            // Pointing and giving hold for 3 s and fade over 0.5 s.
            case POINT -> { float k = in * Math.max(0, 1 - Math.max(0, g - 3) / 0.5F);
                p.rotate("r_rightArm", -85 * k, -15 * k, 0); }
            case GIVE -> { float k = in * Math.max(0, 1 - Math.max(0, g - 3) / 0.5F);
                p.rotate("r_rightArm", -60 * k, 10 * k, 0).rotate("l_leftArm", -60 * k, -10 * k, 0); }
            // The cheer holds for 2.5 s and fades over 0.5 s, matching the hop in onRenderLevel.
            case CHEER -> { float k = in * Math.max(0, 1 - Math.max(0, g - 2.5F) / 0.5F);
                float w = Mth.m_14031_(now * 14) * 12 * k;
                p.rotate("r_rightArm", -165 * k, 0, 15 * k + w).rotate("l_leftArm", -165 * k, 0, -15 * k - w); } // les deux bras levés, qui s'agitent
            // While the guide talks the arm moves at full weight; once the line has finished it
            // keeps 30%.
            case TALK -> { float k = in * (talking ? 1 : 0.3F);
                p.rotate("r_rightArm", (-35 + Mth.m_14031_(now * 5) * 12) * k, 0, 8 * k); }
            default -> {}
        }
        return p;
    }

    // ===== AVANCE AUTOMATIQUE =====

    /** Avance automatiquement une ligne de dialogue et un écran de visite restés trop longtemps. */
    public static void autoAdvance(int choice) {
        // A tour step moves on by itself 2 s after its text has fully typed.
        if (tourStep >= 0 && !tourTyping() && time() - tourStart > tour.get(tourStep).text().length() / 45F + 2.0F)
            nextTour();
        // Reads the shared line once, so a change during the call cannot swap it.
        Line l = line;
        // réponse par défaut : choice (borné au nombre de choix)
        if (l != null && l.answer < 0 && time() - l.start > l.text.length() / 45F + 1.5F)
            answer(l.choices.isEmpty() ? 0 : Math.min(choice, l.choices.size() - 1));
    }

    /** Relance directement le tutoriel Faction. */
    public static void debugFaction() {
        // Stops any running script, saves the faction stage and starts the faction script at once,
        // without checking the server.
        stop(); setStage(Stage.TO_FACTION); startFaction();
    }

    /** Réinitialise le tutoriel côté serveur (commande tutoreset, réservée aux opérateurs). */
    private static void resetServer() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        // Sends the reset command only when a player exists and passes the check with argument 2;
        // for everyone else nothing is sent.
        if (p != null && p.m_20310_(2)) p.f_108617_.m_246623_("tutoreset");
    }

    /** Pose un objectif de test. */
    public static void testObjective(String text) { objective = text; }
    /**
     * Current objective text, "" when none is shown.
     */
    public static String objectiveText() { return objective; }
    /**
     * True while an objective is set, including a test objective.
     */
    public static boolean hasObjective() { return !objective.isEmpty(); }

    /**
     * True from play() until the script runs out or is stopped.
     */
    public static boolean isRunning() { return running; }
}
