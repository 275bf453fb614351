/*
 * Builds a settings screen from a fixed list of pages, each made of collapsible sections of rows,
 * and every row reads and writes a game option or a config value through its own getter and setter
 * lambdas. Each frame, render recomputes a scale that maps the window onto a virtual design space.
 * drawContent then lays out the current page, writes each row's position into the row itself and
 * records click hotspots. The mouse handlers rely on what the last frame left behind: those row
 * positions, the hotspots and the dropdown bounds. The current page index is static, so it is
 * shared by every instance; scroll, the collapsed set, the dragged slider and the open dropdown
 * live in the instance.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.MainMenuMod;
import com.talmelix.mainmenu.client.ShaderPack;
import com.talmelix.mainmenu.config.MenuConfig;
import com.talmelix.mainmenu.data.RemoteMenu;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.controls.KeyBindsScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.ChatVisiblity;

/**
 * Écran "Paramètres" du menu principal. Onglets verticaux à gauche, sections
 * repliables, lignes à contrôle (lien, interrupteur, menu déroulant, curseur),
 * explications courtes en français.
 *
 * Chaque contrôle lit/écrit directement le paramètre du jeu ({@link Options}) :
 * l'écran se configure lui-même, le jeu applique au fil de l'eau. Les réglages
 * qui ne se lisent pas (animations d'attaque de Better Combat) passent par le
 * fichier de config. Les options vanilla restent accessibles en bas de l'onglet Général.
 */
public class SettingsScreen extends Screen {
    /**
     * Layout is in virtual units: render picks the smaller of height/725 and width/1000 as the
     * scale. For example, a 1920x1080 window gives min(1.49, 1.92) = 1.49, so the virtual width vw
     * is about 1289.
     */
    private static final float DESIGN_H = 725f;

    // Géométrie et palette.
    private static final float TOP_H = 54, NAV_W = 178, COL_W = 851,
            ROW_H = 58, ROW_H_SMALL = 44, ROW_GAP = 5, HEADER_H = 30, SECTION_GAP = 20;
    /**
     * Colours are ARGB with a fully opaque alpha byte.
     */
    private static final int BG = 0xFF0C0C0F, BAR = 0xFF121116, EDGE = 0xFF26252B,
            ROW = 0xFF29282E, ROW_HOVER = 0xFF303036, TEXT = 0xFFE8E8EA,
            DESC = 0xFF8A8A90, NAV_TEXT = 0xFFCFCFD4, NAV_ICON = 0xFF8F8F96, WHITE = 0xFFFFFFFF;
    // Accent rouge pendant la période de Noël, bleu sinon.
    private static int ACCENT() {
        // Evaluated on every call, so each toggle and slider fill picks the colour from the
        // current RemoteMenu state at draw time.
        return RemoteMenu.menu().christmas() ? 0xFFC8141E : 0xFF4A55D8;
    }

    // ---- Modèle ----
    private static abstract class Row {
        final String title, desc;
        float x, y, w, h;
        Row(String title, String desc) { this.title = title; this.desc = desc; }
        /**
         * An empty description gives a compact 44-unit row; otherwise the row is 58 units tall.
         */
        float height() { return desc.isEmpty() ? ROW_H_SMALL : ROW_H; }
    }

    /**
     * The whole row area becomes a hotspot that runs action.
     */
    private static final class LinkRow extends Row {
        final Runnable action;
        LinkRow(String title, String desc, Runnable action) { super(title, desc); this.action = action; }
    }

    /**
     * Clicking anywhere on the row flips the current boolean value of option.
     */
    private static final class ToggleRow extends Row {
        final OptionInstance<Boolean> option;
        ToggleRow(String title, String desc, OptionInstance<Boolean> option) { super(title, desc); this.option = option; }
    }

    /**
     * Works on indices: get returns the selected index into choices and set receives the chosen
     * index. choices is called on every draw, so a list can be rebuilt each frame; an index
     * outside the list is shown as "?".
     */
    private static final class ChoiceRow extends Row {
        final Supplier<List<String>> choices;
        final IntSupplier get;
        final IntConsumer set;
        ChoiceRow(String title, String desc, Supplier<List<String>> choices,
                  IntSupplier get, IntConsumer set) {
            super(title, desc);
            this.choices = choices; this.get = get; this.set = set;
        }
    }

    /**
     * trackX and trackW are only set when the row is drawn; setFromMouse and the drag-start test
     * use those values.
     */
    private static final class SliderRow extends Row {
        final double min, max, step;
        final DoubleSupplier get;
        final DoubleConsumer set;
        final DoubleFunction<String> format;
        float trackX, trackW;
        SliderRow(String title, String desc, double min, double max, double step,
                  DoubleSupplier get, DoubleConsumer set, DoubleFunction<String> format) {
            super(title, desc);
            this.min = min; this.max = max; this.step = step;
            this.get = get; this.set = set; this.format = format;
        }

        /**
         * Maps the mouse x to a value. For example, trackX 500, trackW 170 and mouseX 585 give t =
         * 0.5; with min 10, max 260 and step 10 that is 135, which rounds to 14 steps, so 140.
         */
        void setFromMouse(double mouseX) {
            double t = Math.max(0, Math.min(1, (mouseX - trackX) / trackW));
            double value = min + t * (max - min);
            // Rounds to a multiple of step counted from zero, not from min; the clamp on the next
            // line keeps the rounded value inside min..max.
            if (step > 0) value = Math.round(value / step) * step;
            value = Math.max(min, Math.min(max, value));
            // Writes only when the value changes, so drag events that stay inside the same step
            // don't call the setter again.
            if (value != get.getAsDouble()) set.accept(value);
        }
    }

    /**
     * rows are drawn in list order; a section's collapsed state is keyed by its title.
     */
    private record Section(String title, List<Row> rows) {}
    private record Page(String name, String icon, List<Section> sections) {}

    /**
     * Filled once by buildPages in the constructor; the list index is the value stored in page.
     */
    private final List<Page> pages = new ArrayList<>();
    private final Options options;

    /**
     * Keys look like "Général/LANGUE". Two sections with the same title on the same page would
     * share one state. The set is per instance, so every section opens again on a new screen.
     */
    private final Set<String> collapsed = new HashSet<>(); // sections repliées (clé "page/section")
    /**
     * No bounds check here: drawContent and mouseClicked read it through min(page, pages.size() -
     * 1).
     */
    private static int page; // l'écran se rouvre sur le dernier onglet visité
    /**
     * mx and my hold the mouse position in virtual units from the last render; mouseClicked
     * converts its own coordinates instead.
     */
    private float scale = 1f, vw, vh, mx, my;

    /**
     * mouseScrolled changes scroll without limits; drawContent clamps it to 0..maxScroll on the
     * next frame.
     */
    private float scroll, maxScroll;
    /**
     * Set on a press over a track and cleared on release; while it is set, drag events go only to
     * this slider.
     */
    private SliderRow dragging;          // curseur en cours de glissement
    /**
     * ddX, ddY and ddW are copied from the clicked control's box; ddScroll is the index of the
     * first visible item.
     */
    private ChoiceRow dropdown;          // menu déroulant ouvert
    private float ddX, ddY, ddW;
    private int ddScroll;
    /**
     * At most nine items are shown at once; longer lists scroll with the wheel.
     */
    private static final int DD_VISIBLE = 9;
    private static final float DD_ITEM = 24;

    /**
     * Rebuilt every frame. mouseClicked scans the list backwards, so hotspots added later (top
     * bar, navigation) win over content hotspots beneath them.
     */
    private record Hotspot(float x, float y, float w, float h, Runnable action) {}
    private final List<Hotspot> hotspots = new ArrayList<>();

    /** Barre latérale d'icônes (même modèle que les autres écrans). */
    private final NavOverlay nav = new NavOverlay(this, "gear");

    /**
     * The option rows capture options and the Minecraft instance through lambdas when the pages
     * are built here.
     */
    public SettingsScreen() {
        super(Component.m_237113_("Paramètres"));
        this.options = Minecraft.m_91087_().f_91066_;
        buildPages();
    }

    /**
     * Because page is static, this also sets the tab that later screens open on; for example,
     * SettingsScreen(1) opens on "Graphismes".
     */
    public SettingsScreen(int openPage) {
        this();
        page = openPage;
    }

    /**
     * The top bar's close button registers this same method, so it behaves exactly like Escape.
     */
    @Override
    public void m_7379_() { // Échap = retour au parent : à la pause si le joueur est en jeu
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(mc.f_91073_ != null ? new WfcPauseScreen() : new MainMenuScreen());
    }

    /**
     * Makes the same options.m_92169_() call that follows every click, slider release and dropdown
     * pick.
     */
    @Override
    public void m_7861_() {
        options.m_92169_();
    }

    // ---- Contenu des onglets ----

    private void buildPages() {
        // Page order sets both the navigation order and the index stored in page. ChoiceRows over
        // enums use ordinal() as the index, so each label list has to follow the enum's
        // declaration order. Slider labels are derived from the value: for example, a sensitivity
        // of 0.5 reads 100% (v * 200) and a chat width of 1.0 reads 320 px (40 + v * 280).
        Minecraft mc = Minecraft.m_91087_();

        // 1. Général : langue, porte-monnaie, packs, captures, options vanilla.
        pages.add(new Page("Général", "home", List.of(
                new Section("LANGUE", List.of(languageRow())),
                new Section("INTERFACE", List.of(
                        new ChoiceRow("Porte-monnaie", "Ton argent et tes points, en haut à droite de l'écran.",
                                () -> List.of("Affiché", "Caché"), () -> MenuConfig.showWallet() ? 0 : 1,
                                i -> MenuConfig.setShowWallet(i == 0)))),
                new Section("PACKS ET CAPTURES", List.of(
                        new LinkRow("Packs de ressources", "Choisis les packs appliqués, et dans quel ordre.",
                                () -> mc.m_91152_(new PackSelectionScreen(mc.m_91099_(),
                                        repo -> { options.m_274546_(repo); mc.m_91152_(this); },
                                        mc.m_245161_(), Component.m_237115_("resourcePack.title")))),
                        new LinkRow("Captures d'écran", "Ouvre le dossier de tes captures d'écran.", () -> {
                            // mkdirs makes sure the folder exists before it is opened; its return
                            // value is ignored, so an existing folder is not an error.
                            File dir = new File(mc.f_91069_, "screenshots");
                            //noinspection ResultOfMethodCallIgnored
                            dir.mkdirs();
                            Util.m_137581_().m_137644_(dir);
                        }))),
                new Section("AVANCÉ", List.of(
                        new LinkRow("Options de Minecraft", "Tous les réglages d'origine du jeu.",
                                () -> mc.m_91152_(new OptionsScreen(this, options)))))
        )));

        // 2. Graphismes : shaders, fenêtre, distances, qualité.
        List<String> scales = new ArrayList<>();
        // The FPS slider runs from 10 to 260 in steps of 10, and its top value is labelled
        // "Illimité". The clouds and particles rows map their label positions directly onto
        // CloudStatus and ParticleStatus ordinals.
        pages.add(new Page("Graphismes", "sliders", List.of(
                new Section("SHADERS", shaderRows()),
                new Section("AFFICHAGE", List.of(
                        new ToggleRow("Plein écran", "Affiche le jeu sur tout l'écran.", options.m_231829_()),
                        new ToggleRow("Synchronisation verticale", "Évite les déchirures d'image, limite les FPS à ton écran.", options.m_231817_()),
                        intSlider("Images par seconde max", "Limite les FPS pour économiser ta carte graphique.",
                                options.m_232035_(), 10, 260, 10, v -> v >= 260 ? "Illimité" : (int) (double) v + " FPS"))),
                new Section("QUALITÉ", List.of(
                        new ChoiceRow("Graphismes", "Rapides = plus de FPS, Détaillés = plus joli.",
                                () -> List.of("Rapides", "Détaillés"),
                                () -> options.m_232060_().m_231551_() == GraphicsStatus.FAST ? 0 : 1,
                                i -> options.m_232060_().m_231514_(i == 0 ? GraphicsStatus.FAST : GraphicsStatus.FANCY)),
                        intSlider("Distance de rendu", "Distance jusqu'à laquelle le monde est affiché.", options.m_231984_(), 2, 32, 1, v -> (int) (double) v + " chunks"),
                        intSlider("Distance de simulation", "Distance jusqu'à laquelle le monde est actif (solo).", options.m_232001_(), 5, 32, 1, v -> (int) (double) v + " chunks"),
                        new ChoiceRow("Nuages", "", () -> List.of("Désactivés", "Rapides", "Détaillés"),
                                () -> options.m_232050_().m_231551_().ordinal(), i -> options.m_232050_().m_231514_(CloudStatus.values()[i])),
                        new ChoiceRow("Particules", "", () -> List.of("Toutes", "Réduites", "Minimales"),
                                () -> options.m_231929_().m_231551_().ordinal(), i -> options.m_231929_().m_231514_(ParticleStatus.values()[i])),
                        new ToggleRow("Lissage de l'éclairage", "Ombres douces sur les blocs.", options.m_232070_()),
                        new ToggleRow("Ombres des entités", "", options.m_231818_()))))));

        // 3. Apparence : échelle GUI, luminosité, FOV, animations.
        pages.add(new Page("Apparence", "brush", List.of(
                new Section("INTERFACE", List.of(
                        new ChoiceRow("Taille de l'interface", "Taille des menus et du HUD.",
                                () -> { scales.clear(); scales.add("Auto");
                                    // The shared scales list is cleared and refilled every time
                                    // the supplier is called, which happens on every draw. Entry 0
                                    // is "Auto" and entry i is the text of i, so the option value
                                    // is stored as the index itself. For example, a bound of 3
                                    // gives ["Auto", "1", "2", "3"]; the bound is capped at 8.
                                    int max = Math.min(8, mc.m_91268_().m_85385_(0, mc.m_91390_()));
                                    for (int i = 1; i <= max; i++) scales.add(String.valueOf(i));
                                    return scales; },
                                () -> options.m_231928_().m_231551_(),
                                i -> { options.m_231928_().m_231514_(i); mc.m_5741_(); }))),
                new Section("VUE", List.of(
                        doubleSlider("Luminosité", "", options.m_231927_(),
                                v -> v <= 0 ? "Sombre" : v >= 1 ? "Lumineux" : "+" + Math.round(v * 100) + "%"),
                        intSlider("Champ de vision", "Angle de vue de la caméra.", options.m_231837_(), 30, 110, 1,
                                v -> v == 70 ? "Normal" : v >= 110 ? "Quake Pro" : String.valueOf((int) (double) v)),
                        new ToggleRow("Balancement de la vue", "La caméra bouge quand tu marches.", options.m_231830_()),
                        new ChoiceRow("Animations d'attaque", "Les animations quand tu frappes (pris en compte au prochain lancement).",
                                () -> List.of("Activées", "Désactivées"), () -> attackAnimations() ? 0 : 1,
                                i -> setAttackAnimations(i == 0)))))));

        // 4. Son et musique : volumes.
        List<Row> volumes = new ArrayList<>();
        // sources and names are parallel arrays: names[i] labels sources[i], so both must keep the
        // same length and order.
        SoundSource[] sources = {SoundSource.MASTER, SoundSource.MUSIC, SoundSource.RECORDS,
                SoundSource.WEATHER, SoundSource.BLOCKS, SoundSource.HOSTILE, SoundSource.NEUTRAL,
                SoundSource.PLAYERS, SoundSource.AMBIENT, SoundSource.VOICE};
        String[] names = {"Volume général", "Musique", "Blocs musicaux", "Météo", "Blocs",
                "Créatures hostiles", "Créatures amicales", "Joueurs", "Ambiance", "Voix"};
        // Each volume slider uses the 0..1 range of doubleSlider, where 0 reads "Muet" and 0.5
        // reads "50%".
        for (int i = 0; i < sources.length; i++) {
            volumes.add(doubleSlider(names[i], "", options.m_246669_(sources[i]),
                    v -> v <= 0 ? "Muet" : Math.round(v * 100) + "%"));
        }
        // Sliders and toggles write straight into options; no apply step is needed.
        pages.add(new Page("Son et musique", "speaker", List.of(
                new Section("VOLUME", volumes),
                new Section("AUTRES", List.of(
                        new ToggleRow("Sous-titres", "Affiche les sons à l'écran.", options.m_231825_()))))));

        // 5. Contrôles : souris, touches.
        pages.add(new Page("Contrôles", "gear", List.of(
                new Section("SOURIS", List.of(
                        doubleSlider("Sensibilité", "Vitesse de la caméra.", options.m_231964_(),
                                v -> Math.round(v * 200) + "%"),
                        new ToggleRow("Inverser la souris", "Inverse l'axe vertical.", options.m_231820_()))),
                new Section("CLAVIER", List.of(
                        new LinkRow("Touches", "Modifie les raccourcis clavier.",
                                () -> mc.m_91152_(new KeyBindsScreen(this, options))),
                        new ChoiceRow("S'accroupir", "", () -> List.of("Maintenir", "Basculer"),
                                () -> options.m_231831_().m_231551_() ? 1 : 0, i -> options.m_231831_().m_231514_(i == 1)),
                        new ChoiceRow("Sprint", "", () -> List.of("Maintenir", "Basculer"),
                                () -> options.m_231832_().m_231551_() ? 1 : 0, i -> options.m_231832_().m_231514_(i == 1)))))));

        // 6. Jeu : gameplay.
        pages.add(new Page("Jeu", "gamepad", List.of(
                new Section("GAMEPLAY", List.of(
                        new ToggleRow("Saut automatique", "Saute tout seul sur les blocs d'un de haut.", options.m_231812_()),
                        new ChoiceRow("Main principale", "", () -> List.of("Gauche", "Droite"),
                                () -> options.m_232107_().m_231551_() == HumanoidArm.LEFT ? 0 : 1,
                                i -> options.m_232107_().m_231514_(i == 0 ? HumanoidArm.LEFT : HumanoidArm.RIGHT)),
                        new ChoiceRow("Indicateur d'attaque", "Temps de recharge de l'attaque.",
                                () -> List.of("Désactivé", "Viseur", "Barre d'action"),
                                () -> options.m_232120_().m_231551_().ordinal(),
                                i -> options.m_232120_().m_231514_(AttackIndicatorStatus.values()[i])))))));

        // 7. Chat textuel.
        pages.add(new Page("Chat textuel", "chat", List.of(
                new Section("CHAT", List.of(
                        new ChoiceRow("Visibilité", "Ce qui s'affiche dans le chat.",
                                () -> List.of("Tout", "Commandes seulement", "Masqué"),
                                () -> options.m_232090_().m_231551_().ordinal(),
                                i -> options.m_232090_().m_231514_(ChatVisiblity.values()[i])),
                        new ToggleRow("Couleurs", "", options.m_231814_()),
                        new ToggleRow("Liens web", "Rend les liens cliquables.", options.m_231815_()),
                        doubleSlider("Opacité du texte", "", options.m_232098_(),
                                v -> Math.round(v * 100) + "%"),
                        doubleSlider("Taille", "", options.m_232110_(),
                                v -> Math.round(v * 100) + "%"),
                        doubleSlider("Largeur", "", options.m_232113_(),
                                v -> Math.round(40 + v * 280) + " px"))))));
    }

    // ---- Better Combat : animations d'attaque via son fichier de config ----

    private static Path combatConfig() {
        // The Better Combat client config is found at a fixed relative path under the directory in
        // f_91069_, the same directory that holds the screenshots folder.
        return Minecraft.m_91087_().f_91069_.toPath()
                .resolve("config/bettercombat/client.json5");
    }

    /**
     * With (?s) the dots also match newlines, so the key can be anywhere in the file. Animations
     * count as on unless the key is set to "NONE"; any read error, such as a missing file, also
     * counts as on.
     */
    private static boolean attackAnimations() {
        try {
            return !Files.readString(combatConfig()).matches("(?s).*\"firstPersonAnimations\" *: *\"NONE\".*");
        } catch (Exception e) { return true; }
    }

    /**
     * Text edit only: every occurrence of the key with an upper-case value is replaced by AUTO or
     * NONE. If the key is absent, the file is written back unchanged. Because attackAnimations
     * reads the file again on each draw, the row always shows what the file really contains after
     * a failure.
     */
    private static void setAttackAnimations(boolean on) {
        try {
            String text = Files.readString(combatConfig());
            text = text.replaceAll("\"firstPersonAnimations\" *: *\"[A-Z_]+\"",
                    "\"firstPersonAnimations\": \"" + (on ? "AUTO" : "NONE") + "\"");
            Files.writeString(combatConfig(), text);
        } catch (Exception e) {
            MainMenuMod.LOGGER
                    .warn("Réglage des animations d'attaque impossible : {}", e.toString());
        }
    }

    // ---- Shaders ----

    private static List<Row> shaderRows() {
        // Three outcomes. The first two return a one-item row whose setter does nothing, so its
        // dropdown only shows a status.
        String pack = "World For Craft - Reimagined";
        if (!ShaderPack.available()) {
            return List.of(new ChoiceRow(pack, "Installe le mod Oculus (avec Embeddium) pour activer les shaders.",
                    () -> List.of("Oculus absent"), () -> 0, i -> {}));
        }
        if (ShaderPack.installed() == null) {
            return List.of(new ChoiceRow(pack, "Shaders absents : mets à jour le modpack pour les installer.",
                    () -> List.of("Non installés"), () -> 0, i -> {}));
        }
        // Only this case binds the row to ShaderPack: its LEVELS list, its current level index and
        // its setter.
        return List.of(new ChoiceRow(pack,
                "Plus bas = plus de FPS : « Minimum » ou « Bas » sur un petit PC. Basé sur Complementary Reimagined, par Complementary Development.",
                () -> ShaderPack.LEVELS, ShaderPack::level, ShaderPack::setLevel));
    }

    // ---- Langue ----

    private ChoiceRow languageRow() {
        // codes and labels are parallel lists built once from the map's iteration order, and a
        // label's index is also its code's index.
        LanguageManager lm = Minecraft.m_91087_().m_91102_();
        List<String> codes = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (var entry : lm.m_264450_().entrySet()) {
            codes.add(entry.getKey());
            labels.add(entry.getValue().m_264517_().getString());
        }
        // indexOf gives -1 when the current code isn't in the list, and drawRow then shows "?".
        return new ChoiceRow("Langue de l'interface",
                "Recharge les ressources du jeu : quelques secondes de gel au changement.",
                () -> labels,
                () -> codes.indexOf(lm.m_264236_()),
                i -> {
                    String code = codes.get(i);
                    // Picking the language that is already active does nothing; otherwise the code
                    // is applied to the LanguageManager, stored in options.f_92075_, written out
                    // with m_92169_, and then m_91391_ runs. The description warns that this
                    // freezes the game for a few seconds.
                    if (!code.equals(lm.m_264236_())) {
                        lm.m_264110_(code);
                        options.f_92075_ = code;
                        options.m_92169_();
                        Minecraft.m_91087_().m_91391_();
                    }
                });
    }

    // ---- Fabriques de lignes ----

    private static SliderRow intSlider(String title, String desc, OptionInstance<Integer> opt,
                                       int min, int max, int step, DoubleFunction<String> fmt) {
        // The slider works in doubles, so the value is rounded to the nearest int before it is
        // written; the getter's Integer is widened for comparison in setFromMouse.
        return new SliderRow(title, desc, min, max, step, () -> opt.m_231551_(),
                v -> opt.m_231514_((int) Math.round(v)), fmt);
    }

    private static SliderRow doubleSlider(String title, String desc, OptionInstance<Double> opt,
                                          DoubleFunction<String> fmt) {
        // Fixed to 0..1 in steps of 0.01, so percentage labels land on whole numbers: for example,
        // 0.37 reads "37%".
        return new SliderRow(title, desc, 0, 1, 0.01, () -> opt.m_231551_(), opt::m_231514_, fmt);
    }

    // ---- Dessin ----

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // Recomputed every frame so a window resize takes effect at once. vw and vh are the window
        // size in virtual units.
        scale = Math.min(f_96544_ / DESIGN_H, f_96543_ / 1000f);
        vw = f_96543_ / scale; vh = f_96544_ / scale;
        mx = (float) (mouseX / scale); my = (float) (mouseY / scale);
        // The hotspots are rebuilt by the draw calls below. Their order sets click priority:
        // content first, then the top bar and the navigation, which win over it.
        hotspots.clear();

        // Everything between these two pose-stack calls is drawn multiplied by scale, so drawing
        // code can use virtual units.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1f);

        Ui.rect(g, 0, 0, vw, vh, BG);
        drawContent(g);
        drawTopBar(g);
        drawNav(g);
        // The dropdown is drawn after the content and the navigation so it covers them; it
        // registers no hotspots, because mouseClicked handles it directly.
        if (dropdown != null) drawDropdown(g);
        nav.render(g, vh, mx, my);

        g.m_280168_().m_85849_();
    }

    /**
     * Compares against the virtual mouse position from this frame's render.
     */
    private boolean hover(float x, float y, float w, float h) { return Ui.in(mx, my, x, y, w, h); }
    private void click(float x, float y, float w, float h, Runnable a) { hotspots.add(new Hotspot(x, y, w, h, a)); }

    private void drawTopBar(GuiGraphics g) {
        Ui.rect(g, 0, 0, vw, TOP_H, BAR);
        Ui.rect(g, 0, TOP_H - 1, vw, TOP_H, EDGE);
        Ui.textMid(g, "Paramètres", 8, 33, 15, WHITE, true);

        // A 22-unit square close button placed 30 units in from the right edge.
        float size = 22, x = vw - 30, y = 22;
        boolean hov = hover(x, y, size, size);
        Ui.roundRect(g, x, y, size, size, 3, hov ? 0xFF3A3940 : 0xFF2B2A31);
        Ui.image(g, Ui.tex("close"), x + 6, y + 6, 10, 10, WHITE);
        click(x, y, size, size, this::m_7379_);
    }

    private void drawNav(GuiGraphics g) {
        Ui.rect(g, 0, TOP_H, NAV_W, vh, BAR);
        Ui.rect(g, NAV_W, TOP_H, NAV_W + 1, vh, EDGE);

        for (int i = 0; i < pages.size(); i++) {
            Page p = pages.get(i);
            // Tabs are 30 units tall and 32 apart; for example, tab 2 starts at y = 54 + 14 + 64 =
            // 132.
            float x = 3, y = TOP_H + 14 + i * 32, w = NAV_W - 13, h = 30;
            boolean selected = i == page;
            boolean hov = hover(x, y, w, h);
            if (selected || hov) Ui.roundRect(g, x, y, w, h, 5, selected ? 0xFF2A292F : 0xFF1D1C22);
            Ui.image(g, Ui.tex(p.icon()), x + 10, y + h / 2f - 6, 12, 12, selected ? WHITE : NAV_ICON);
            Ui.textMid(g, p.name(), x + 30, y + h / 2f, 13.5f, selected ? WHITE : NAV_TEXT, false);
            int idx = i;
            // Changing tab resets scroll and closes any dropdown; collapsed sections stay as they
            // are.
            click(x, y, w, h, () -> { page = idx; scroll = 0; dropdown = null; });
        }
    }

    private void drawContent(GuiGraphics g) {
        Page p = pages.get(Math.min(page, pages.size() - 1));
        float areaX = NAV_W + 1;
        float areaW = vw - areaX;
        // The column is at most 851 wide and leaves at least 100 units of margin. For example,
        // with vw 1289: areaW = 1110, colW = 851, colX = 179 + 129.5 - 5 = 303.5.
        float colW = Math.min(COL_W, areaW - 100);
        float colX = areaX + (areaW - colW) / 2f - 5;
        // Zone de défilement : sous la topbar, au-dessus du bas de l'écran.
        float top = TOP_H;
        float bottom = vh;

        // Clipping de la zone scrollable.
        g.m_280588_((int) (areaX * scale), (int) (top * scale),
                (int) (vw * scale), (int) (bottom * scale));

        // The page title starts 26 units below the top bar and moves up by scroll.
        float y = TOP_H + 26 - scroll;
        Ui.textMid(g, p.name(), colX, y + 14, 22, WHITE, true);
        y += 32;

        for (Section section : p.sections()) {
            // --- En-tête de section ---
            boolean open = !collapsed.contains(p.name() + "/" + section.title());
            // The my > top test stops a header that has scrolled under the top bar from
            // highlighting.
            boolean headHov = hover(colX, y, colW, HEADER_H) && my > top;
            Ui.textMid(g, section.title(), colX + 13, y + HEADER_H / 2f, 12, headHov ? WHITE : 0xFFD8D8DC, false);
            Ui.image(g, Ui.tex(open ? "chev_up" : "chev_down"), colX + colW - 25, y + HEADER_H / 2f - 5, 10, 10, 0xFF9A9AA0);
            // A header only becomes clickable once some of it is below the top bar, and its
            // hotspot is trimmed to start at top.
            if (y + HEADER_H > top) {
                click(colX, Math.max(y, top), colW, HEADER_H, () -> {
                    String key = p.name() + "/" + section.title();
                    // remove returns false when the key is absent, so one click toggles the
                    // section.
                    if (!collapsed.remove(key)) collapsed.add(key);
                });
            }
            y += HEADER_H + 4;

            if (open) for (Row row : section.rows()) {
                // Positions are written for every row in an open section, even rows that are off
                // screen; mouseClicked's slider search depends on them.
                row.x = colX; row.y = y; row.w = colW; row.h = row.height();
                // Only rows that overlap the visible band are drawn and given hotspots.
                if (y + row.h > top && y < bottom) drawRow(g, row, top);
                y += row.h + ROW_GAP;
            }
            // Cancels the last row's gap and adds the section gap, so sections end up 20 units
            // apart.
            y += SECTION_GAP - ROW_GAP;
        }

        // Content height is measured from the title start, with 40 extra units at the bottom. For
        // example, if y ends at 1200 with scroll 0, contentH = 1200 - 80 + 40 = 1160.
        float contentH = y + scroll - TOP_H - 26 + 40;
        // maxScroll is the amount by which the content is taller than the visible band below the
        // title start.
        maxScroll = Math.max(0, contentH - (bottom - TOP_H - 26));
        // This is where any scroll value set by the wheel gets clamped.
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        g.m_280618_();

        // Barre de défilement.
        if (maxScroll > 0) {
            // The bar has a fixed top at 113 and ends 85 units above the bottom. For example, with
            // barH 500 and maxScroll 500, the thumb is 250 tall; at scroll 250 its top is 113 +
            // 250 * 0.5 = 238.
            float barY = 113;
            float barH = vh - barY - 85;
            float barX = colX + colW + 12;
            float thumbH = Math.max(40, barH * (barH / (barH + maxScroll)));
            float thumbY = barY + (barH - thumbH) * (scroll / maxScroll);
            Ui.roundRect(g, barX, thumbY, 4, thumbH, 2, 0xFF4A4950);
        }
    }

    private void drawRow(GuiGraphics g, Row row, float top) {
        // Row hover is suppressed while a dropdown is open or while the mouse is over the top bar.
        boolean hov = hover(row.x, row.y, row.w, row.h) && my > top && dropdown == null;
        // Only rows whose whole area is clickable get the hover shade; choice and slider rows
        // react only on their controls.
        boolean hoverable = row instanceof LinkRow || row instanceof ToggleRow;
        Ui.roundRect(g, row.x, row.y, row.w, row.h, 4, hov && hoverable ? ROW_HOVER : ROW);

        // Texte : titre (+ description si présente). Les lignes compactes centrent le titre.
        if (row.desc.isEmpty()) {
            Ui.textMid(g, row.title, row.x + 13, row.y + row.h / 2f, 14, TEXT, false);
        } else {
            Ui.textMid(g, row.title, row.x + 13, row.y + 21, 14, TEXT, false);
            Ui.textMid(g, row.desc, row.x + 13, row.y + 36, 11.5f, DESC, false);
        }

        // Contrôle à droite.
        float cx = row.x + row.w - 14, cy = row.y + row.h / 2f;
        // A row whose top is more than one unit under the top bar is still drawn, but gets no
        // hotspot, so clicks through the top bar can't reach it.
        boolean inView = row.y >= top - 1;
        if (row instanceof LinkRow link) {
            Ui.image(g, Ui.tex("chev_right"), cx - 9, cy - 5, 10, 10, hov ? WHITE : 0xFF9A9AA0);
            if (inView) click(row.x, row.y, row.w, row.h, link.action);
        } else if (row instanceof ToggleRow toggle) {
            boolean on = toggle.option.m_231551_();
            float w = 29, h = 15, x = cx - w, y = cy - h / 2;
            Ui.roundRect(g, x, y, w, h, h / 2, on ? ACCENT() : 0xFF6A6970);
            Ui.roundRect(g, x + 1, y + 1, w - 2, h - 2, h / 2 - 1, on ? ACCENT() : 0xFF1C1B20);
            float knob = h - 4;
            Ui.roundRect(g, on ? x + w - knob - 2 : x + 2, y + 2, knob, knob, knob / 2, WHITE);
            // Reads the current value when clicked rather than capturing on, so the flip is
            // correct even if the option changed after the frame was drawn.
            if (inView) click(row.x, row.y, row.w, row.h, () -> toggle.option.m_231514_(!toggle.option.m_231551_()));
        } else if (row instanceof ChoiceRow choice) {
            List<String> values = choice.choices.get();
            int current = choice.get.getAsInt();
            // Guards against -1 or a stale index after the choice list shrinks.
            String value = current >= 0 && current < values.size() ? values.get(current) : "?";
            float w = 146, h = 24, x = cx - w, y = cy - h / 2;
            boolean ddHov = hover(x, y, w, h) || dropdown == choice;
            Ui.roundRect(g, x, y, w, h, 3, ddHov ? 0xFF222127 : 0xFF1C1B20);
            Ui.textMid(g, value, x + 7, cy, 13, TEXT, false);
            Ui.image(g, Ui.tex("chev_down"), x + w - 17, cy - 4, 9, 9, 0xFF9A9AA0);
            // Clicking the control of the open dropdown closes it; otherwise the dropdown opens 2
            // units below the 24-unit box.
            if (inView) click(x, y, w, h, () -> {
                if (dropdown == choice) dropdown = null;
                else {
                    dropdown = choice; ddX = x; ddW = w; ddY = y + h + 2;
                    // Starts the list four items before the current one. For example, with current
                    // 10 of 20 items, min(6, 11) = 6, so item 10 is the fifth row shown.
                    ddScroll = Math.max(0, Math.min(current - 4, values.size() - DD_VISIBLE));
                }
            });
        } else if (row instanceof SliderRow slider) {
            // The 170-unit track ends 80 units before the right edge, leaving room for the value
            // label.
            float valueW = 80, trackW = 170, x = cx - valueW - trackW;
            // Stored for the mouse handlers; a slider that has never been drawn keeps whatever
            // values it had before.
            slider.trackX = x; slider.trackW = trackW;
            double value = slider.get.getAsDouble();
            float t = (float) Math.max(0, Math.min(1, (value - slider.min) / (slider.max - slider.min)));
            // The knob grows while the slider is dragged or hovered within 8 units of the track
            // ends and 10 units above or below it; this is the same box mouseClicked uses to start
            // a drag.
            boolean active = dragging == slider || (hover(x - 8, cy - 10, trackW + 16, 20) && dropdown == null);
            Ui.roundRect(g, x, cy - 2, trackW, 4, 2, 0xFF1C1B20);
            // The fill is at least 4 units wide, so even the minimum value shows a rounded cap.
            Ui.roundRect(g, x, cy - 2, Math.max(4, trackW * t), 4, 2, ACCENT());
            float knob = active ? 14 : 12;
            Ui.roundRect(g, x + trackW * t - knob / 2, cy - knob / 2, knob, knob, knob / 2, WHITE);
            String label = slider.format.apply(value);
            // Measures the label so it is right-aligned to the control edge.
            Ui.textMid(g, label, cx - Ui.width(label, 13, false), cy, 13, 0xFFD0D0D4, false);
        }
    }

    private void drawDropdown(GuiGraphics g) {
        List<String> values = dropdown.choices.get();
        int visible = Math.min(DD_VISIBLE, values.size());
        // Clamped again on each frame because the list can change, and because the wheel handler
        // adjusts ddScroll without limits.
        ddScroll = Math.max(0, Math.min(ddScroll, values.size() - visible));
        float h = visible * DD_ITEM + 6;
        // If the list would run past 8 units above the bottom, it flips upwards: ddY - h - 30
        // equals the control's top minus h minus 4.
        float y = ddY + h > vh - 8 ? ddY - h - 30 : ddY;

        Ui.roundRect(g, ddX - 1, y - 1, ddW + 2, h + 2, 4, 0xFF3A3940);
        Ui.roundRect(g, ddX, y, ddW, h, 4, 0xFF1C1B20);
        int current = dropdown.get.getAsInt();
        for (int i = 0; i < visible; i++) {
            int idx = ddScroll + i;
            float iy = y + 3 + i * DD_ITEM;
            boolean hov = hover(ddX, iy, ddW, DD_ITEM);
            if (idx == current || hov) Ui.roundRect(g, ddX + 3, iy, ddW - 6, DD_ITEM, 3, idx == current ? 0xFF2E2D35 : EDGE);
            Ui.textMid(g, values.get(idx), ddX + 9, iy + DD_ITEM / 2f, 13, idx == current ? WHITE : TEXT, false);
        }
        // These drawn bounds, not ddY, are what the click and wheel handlers test against, because
        // the list may have flipped.
        ddDrawnY = y; ddDrawnH = h;
    }

    // ---- Interactions ----

    private float ddDrawnY, ddDrawnH;

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; any other button goes straight to Screen.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        // These locals shadow the fields and convert this event's coordinates rather than using
        // the last frame's.
        double mx = mouseX / scale, my = mouseY / scale;

        // The icon sidebar comes first, so it takes clicks over anything beneath it.
        if (nav.click(mx, my)) return true;

        // Menu déroulant ouvert : clic sur un choix, ou fermeture.
        if (dropdown != null) {
            if (Ui.in(mx, my, ddX, ddDrawnY, ddW, ddDrawnH)) {
                // Item under the cursor. For example, with ddDrawnY 300 and my 340, (340 - 300 -
                // 3) / 24 = 1.54, which truncates to 1, giving item ddScroll + 1.
                int idx = ddScroll + (int) ((my - ddDrawnY - 3) / DD_ITEM);
                List<String> values = dropdown.choices.get();
                if (my >= ddDrawnY + 3 && idx >= 0 && idx < Math.min(ddScroll + DD_VISIBLE, values.size())) {
                    MenuFrameScreen.playClick();
                    ChoiceRow choice = dropdown;
                    dropdown = null;
                    // The dropdown is closed before the setter runs. The setter and m_92169_ only
                    // run when the pick differs from the current value.
                    if (idx != choice.get.getAsInt()) { choice.set.accept(idx); options.m_92169_(); }
                }
                // A click inside the list is consumed even when it lands on the padding.
                return true;
            }
            // A click outside closes the list and goes on, so the same click can still hit a
            // slider or a hotspot; a click on the list's own control is left to its hotspot.
            if (!Ui.in(mx, my, ddX, ddY - 26, ddW, 24)) dropdown = null;
        }

        // Début de glissement sur un curseur (zone visible de la colonne).
        Page p = pages.get(Math.min(page, pages.size() - 1));
        for (Section section : p.sections()) {
            if (collapsed.contains(p.name() + "/" + section.title())) continue;
            for (Row row : section.rows()) {
                if (row instanceof SliderRow slider) {
                    if (my > TOP_H && Ui.in(mx, my, slider.trackX - 8, slider.y + slider.h / 2f - 10, slider.trackW + 16, 20)) {
                        dragging = slider;
                        slider.setFromMouse(mx);
                        return true;
                    }
                }
            }
        }

        // Scanned backwards so the hotspot registered last, drawn on top, handles the click.
        for (int i = hotspots.size() - 1; i >= 0; i--) {
            Hotspot h = hotspots.get(i);
            if (Ui.in(mx, my, h.x, h.y, h.w, h.h)) {
                MenuFrameScreen.playClick();
                h.action.run();
                // Runs after every hotspot action, including tab switches and section toggles.
                options.m_92169_();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        // Keeps updating even when the cursor leaves the track; setFromMouse clamps t to 0..1.
        if (dragging != null) { dragging.setFromMouse(mouseX / scale); return true; }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Ending a drag calls m_92169_ once, rather than on every drag step.
        if (dragging != null) { dragging = null; options.m_92169_(); return true; }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Over an open dropdown, the wheel moves one item per notch using only the sign of delta;
     * drawDropdown clamps the result. Anywhere else it closes the dropdown and scrolls 40 units
     * per notch, which drawContent clamps on the next frame.
     */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (dropdown != null && Ui.in(mouseX / scale, mouseY / scale, ddX, ddDrawnY, ddW, ddDrawnH)) {
            ddScroll -= (int) Math.signum(delta);
            return true;
        }
        dropdown = null;
        scroll -= (float) delta * 40;
        return true;
    }
}
