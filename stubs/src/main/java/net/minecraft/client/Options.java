// Plain stand-in for Minecraft's net.minecraft.client.Options.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.ChatVisiblity;

// Saved to options.txt as plain key:value lines.
public class Options {
    private final List<OptionInstance<?>> all = new ArrayList<>();
    private final Minecraft minecraft;
    private final File optionsFile;

    private OptionInstance<Boolean> bool(String key, boolean v) { return add(new OptionInstance<>(key, v, Boolean::parseBoolean)); }
    private OptionInstance<Integer> integer(String key, int v) { return add(new OptionInstance<>(key, v, Integer::parseInt)); }
    private OptionInstance<Double> number(String key, double v) { return add(new OptionInstance<>(key, v, Double::parseDouble)); }
    /**
     * Enums are saved and read by lower-case name; the game's options.txt stores most of these as
     * numeric ids, and clouds as true, false or fast.
     */
    private <E extends Enum<E>> OptionInstance<E> choice(String key, E v) {
        Function<String, E> parse = s -> Enum.valueOf(v.getDeclaringClass(), s.toUpperCase(Locale.ROOT));
        return add(new OptionInstance<>(key, v, parse));
    }
    private <T> OptionInstance<T> add(OptionInstance<T> o) { all.add(o); return o; }

    private final OptionInstance<Boolean> autoJump = bool("autoJump", false), chatColors = bool("chatColors", true),
            chatLinks = bool("chatLinks", true), enableVsync = bool("enableVsync", true), entityShadows = bool("entityShadows", true),
            invertYMouse = bool("invertYMouse", false), showSubtitles = bool("showSubtitles", false), fullscreen = bool("fullscreen", false),
            bobView = bool("bobView", true), toggleCrouch = bool("toggleCrouch", false), toggleSprint = bool("toggleSprint", false),
            darkMojangStudiosBackground = bool("darkMojangStudiosBackground", false), ambientOcclusion = bool("ao", true),
            operatorItemsTab = bool("operatorItemsTab", false);
    final OptionInstance<Boolean> forceUnicodeFont = bool("forceUnicodeFont", false);
    private final OptionInstance<Integer> fov = integer("fov", 70), guiScale = integer("guiScale", 0),
            renderDistance = integer("renderDistance", 12), simulationDistance = integer("simulationDistance", 12),
            framerateLimit = integer("maxFps", 120);
    private final OptionInstance<Double> gamma = number("gamma", 0.5), sensitivity = number("mouseSensitivity", 0.5),
            chatOpacity = number("chatOpacity", 1.0), chatScale = number("chatScale", 1.0), chatWidth = number("chatWidth", 1.0);
    private final OptionInstance<ParticleStatus> particles = choice("particles", ParticleStatus.ALL);
    private final OptionInstance<NarratorStatus> narrator = choice("narrator", NarratorStatus.OFF);
    private final OptionInstance<CloudStatus> cloudStatus = choice("renderClouds", CloudStatus.FANCY);
    private final OptionInstance<GraphicsStatus> graphicsMode = choice("graphicsMode", GraphicsStatus.FANCY);
    private final OptionInstance<ChatVisiblity> chatVisibility = choice("chatVisibility", ChatVisiblity.FULL);
    private final OptionInstance<HumanoidArm> mainHand = choice("mainHand", HumanoidArm.RIGHT);
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = choice("attackIndicator", AttackIndicatorStatus.CROSSHAIR);
    private final EnumMap<SoundSource, OptionInstance<Double>> soundSourceVolumes = new EnumMap<>(SoundSource.class);

    public String f_92075_ = "en_us";
    public boolean f_263744_ = true;
    public boolean f_92062_;
    public List<String> f_92117_ = new ArrayList<>();

    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping f_92086_ = new KeyMapping("key.left", 65, "key.categories.movement");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", 83, "key.categories.movement");
    public final KeyMapping f_92088_ = new KeyMapping("key.right", 68, "key.categories.movement");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", 341, "key.categories.movement");
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    public final KeyMapping f_92093_ = new KeyMapping("key.swapOffhand", 70, "key.categories.inventory");
    public final KeyMapping f_92094_ = new KeyMapping("key.drop", 81, "key.categories.inventory");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public final KeyMapping f_92097_ = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, "key.categories.gameplay");
    public final KeyMapping f_92098_ = new KeyMapping("key.chat", 84, "key.categories.multiplayer");
    public final KeyMapping f_92099_ = new KeyMapping("key.playerlist", 258, "key.categories.multiplayer");
    public final KeyMapping f_92100_ = new KeyMapping("key.command", 47, "key.categories.multiplayer");
    public final KeyMapping f_92102_ = new KeyMapping("key.screenshot", 291, "key.categories.misc");
    public final KeyMapping f_92103_ = new KeyMapping("key.togglePerspective", 294, "key.categories.misc");
    public final KeyMapping f_92105_ = new KeyMapping("key.fullscreen", 300, "key.categories.misc");
    public final KeyMapping f_92107_ = new KeyMapping("key.advancements", 76, "key.categories.misc");
    public KeyMapping[] f_92059_ = {f_92096_, f_92095_, f_92085_, f_92086_, f_92087_, f_92088_, f_92089_, f_92090_, f_92091_,
            f_92094_, f_92092_, f_92098_, f_92099_, f_92097_, f_92100_, f_92102_, f_92103_, f_92105_, f_92093_, f_92107_};

    public Options(Minecraft minecraft, File gameDirectory) {
        this.minecraft = minecraft;
        this.optionsFile = new File(gameDirectory, "options.txt");
        for (SoundSource s : SoundSource.values()) soundSourceVolumes.put(s, number("soundCategory_" + s.name().toLowerCase(Locale.ROOT), 1.0));
        m_92140_();
    }

    /**
     * Reads no version line and applies no data fixing, unlike the game, which upgrades an old
     * options.txt through its data fixer before reading it.
     */
    public void m_92140_() {
        if (!optionsFile.exists()) return;
        try {
            for (String line : Files.readAllLines(optionsFile.toPath(), StandardCharsets.UTF_8)) {
                int i = line.indexOf(':');
                if (i < 0) continue;
                String key = line.substring(0, i), value = line.substring(i + 1);
                try {
                    switch (key) {
                        case "lang" -> f_92075_ = value;
                        case "onboardAccessibility" -> f_263744_ = Boolean.parseBoolean(value);
                        // A comma-separated list here; the game writes and reads this value as a
                        // JSON array of pack ids.
                        case "resourcePacks" -> f_92117_ = new ArrayList<>(value.isBlank() ? List.of() : List.of(value.split(",")));
                        default -> {
                            for (OptionInstance<?> o : all) if (o.key().equals(key)) o.load(value);
                            for (KeyMapping k : f_92059_) if (("key_" + k.m_90860_()).equals(key)) k.m_90848_(InputConstants.m_84851_(value));
                        }
                    }
                } catch (RuntimeException ignored) {}
            }
        } catch (IOException ignored) {}
    }

    /**
     * No version line is written; the game puts its data version in the file so a later load can
     * fix it up.
     */
    public void m_92169_() {
        List<String> lines = new ArrayList<>();
        lines.add("lang:" + f_92075_);
        lines.add("onboardAccessibility:" + f_263744_);
        lines.add("resourcePacks:" + String.join(",", f_92117_));
        for (OptionInstance<?> o : all) lines.add(o.toString());
        for (KeyMapping k : f_92059_) lines.add("key_" + k.m_90860_() + ":" + k.getKey().m_84874_());
        try {
            optionsFile.getParentFile().mkdirs();
            Files.write(optionsFile.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException ignored) {}
    }

    /** updateResourcePacks: saves the selection, and reloads the resources only when it changed. */
    public void m_274546_(PackRepository repository) {
        List<String> before = f_92117_;
        // Takes every selected id; the game skips fixed-position packs such as vanilla and also
        // records incompatible ones.
        f_92117_ = new ArrayList<>(repository.m_10523_());
        m_92169_();
        if (!f_92117_.equals(before)) minecraft.m_91391_();
    }

    public OptionInstance<Boolean> m_231812_() { return autoJump; }
    public OptionInstance<Boolean> m_231814_() { return chatColors; }
    public OptionInstance<Boolean> m_231815_() { return chatLinks; }
    public OptionInstance<Boolean> m_231817_() { return enableVsync; }
    public OptionInstance<Boolean> m_231818_() { return entityShadows; }
    public OptionInstance<Boolean> m_231820_() { return invertYMouse; }
    public OptionInstance<Boolean> m_231825_() { return showSubtitles; }
    public OptionInstance<Boolean> m_231829_() { return fullscreen; }
    public OptionInstance<Boolean> m_231830_() { return bobView; }
    public OptionInstance<Boolean> m_231831_() { return toggleCrouch; }
    public OptionInstance<Boolean> m_231832_() { return toggleSprint; }
    public OptionInstance<Integer> m_231837_() { return fov; }
    public OptionInstance<Boolean> m_231838_() { return darkMojangStudiosBackground; }
    public OptionInstance<Double> m_231927_() { return gamma; }
    public OptionInstance<Integer> m_231928_() { return guiScale; }
    public OptionInstance<ParticleStatus> m_231929_() { return particles; }
    public OptionInstance<NarratorStatus> m_231930_() { return narrator; }
    public OptionInstance<Double> m_231964_() { return sensitivity; }
    public OptionInstance<Integer> m_231984_() { return renderDistance; }
    public OptionInstance<Integer> m_232001_() { return simulationDistance; }
    public OptionInstance<Integer> m_232035_() { return framerateLimit; }
    public OptionInstance<CloudStatus> m_232050_() { return cloudStatus; }
    public OptionInstance<GraphicsStatus> m_232060_() { return graphicsMode; }
    public OptionInstance<Boolean> m_232070_() { return ambientOcclusion; }
    public OptionInstance<ChatVisiblity> m_232090_() { return chatVisibility; }
    public OptionInstance<Double> m_232098_() { return chatOpacity; }
    public OptionInstance<HumanoidArm> m_232107_() { return mainHand; }
    public OptionInstance<Double> m_232110_() { return chatScale; }
    public OptionInstance<Double> m_232113_() { return chatWidth; }
    public OptionInstance<AttackIndicatorStatus> m_232120_() { return attackIndicator; }
    public OptionInstance<Double> m_246669_(SoundSource source) { return soundSourceVolumes.get(source); }
    public OptionInstance<Boolean> m_257871_() { return operatorItemsTab; }
}
