// Plain stand-in for Minecraft's net.minecraft.client.Minecraft.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.VanillaPackResources;
import net.minecraft.server.packs.repository.PackRepository;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft implements Executor {
    private static Minecraft instance;

    public final File f_91069_;
    public final Options f_91066_;
    public final Font f_91062_ = new Font();
    public final MouseHandler f_91067_;
    public final KeyboardHandler f_91068_;
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Gui f_91065_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public MultiPlayerGameMode f_91072_;
    public Screen f_91080_;

    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final User user;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager(this);
    private final TextureManager textureManager = new TextureManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final ModelManager modelManager = new ModelManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderDispatcher =
            new net.minecraft.client.renderer.entity.EntityRenderDispatcher(itemRenderer, entityModels, f_91062_);
    private final net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher blockEntityRenderDispatcher =
            new net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher(f_91062_, entityModels, itemRenderer, entityRenderDispatcher);
    public final net.minecraft.client.renderer.LevelRenderer f_91060_ = new net.minecraft.client.renderer.LevelRenderer(this);
    private final LanguageManager languageManager;
    private final VanillaPackResources vanillaPackResources = new VanillaPackResources();
    private MultiPackResourceManager resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, List.of(vanillaPackResources));
    private final PackRepository resourcePackRepository = new PackRepository();
    private final ToastComponent toasts;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Overlay overlay;
    private boolean loaded;
    private ClientPacketListener connection;
    private ServerData currentServer;
    private boolean localServer;
    private Entity cameraEntity;
    private boolean running = true;
    private float frameTime;

    // Set by the start: how a ConnectScreen joins the in-process server, and how a disconnect leaves it.
    public Consumer<ServerData> connector;
    public Runnable disconnector;

    public Minecraft(File gameDirectory, String userName) {
        instance = this;
        this.f_91069_ = gameDirectory;
        this.f_91066_ = new Options(this, gameDirectory);
        this.user = new User(userName, UUID.nameUUIDFromBytes(("OfflinePlayer:" + userName).getBytes()));
        this.window = new Window(854, 480, "Minecraft 1.20.1");
        this.mainRenderTarget = new MainTarget(854, 480);
        this.languageManager = new LanguageManager(f_91066_.f_92075_);
        this.f_91067_ = new MouseHandler(this);
        this.f_91068_ = new KeyboardHandler(this);
        this.toasts = new ToastComponent(this);
        this.f_91065_ = new ForgeGui(this);
        m_5741_();
    }

    public static Minecraft m_91087_() { return instance; }

    /**
     * Always queues for the next tick, unlike the game's execute, which runs the task at once when
     * called on the game thread outside a running task; the method below always queues in both.
     */
    @Override
    public void execute(Runnable task) { tasks.add(task); }
    public void m_6937_(Runnable task) { tasks.add(task); }

    /**
     * A null screen becomes the title screen only when there is no level; the game also turns it
     * into the death screen, or a respawn, for a dead player.
     */
    public void m_91152_(Screen screen) {
        if (screen == null && f_91073_ == null) screen = new TitleScreen();
        Screen old = f_91080_;
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(old, screen);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            screen = event.getNewScreen();
        }
        if (old != null && screen != old) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.m_7861_();
        }
        f_91080_ = screen;
        // Only opening a screen touches the bindings here; closing grabs no mouse, whereas the
        // game's grabMouse also sets each binding back from the keys still held.
        if (screen != null) {
            KeyMapping.m_90847_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    // First screen after loading: the accessibility onboarding on a first start, else the title screen.
    public void setInitialScreen() {
        m_91152_(f_91066_.f_263744_ ? new net.minecraft.client.gui.screens.AccessibilityOnboardingScreen(f_91066_) : new TitleScreen());
    }

    public void m_5741_() {
        window.m_85378_(window.m_85385_(f_91066_.m_231928_().m_231551_(), m_91390_()));
        if (f_91080_ != null) f_91080_.m_6574_(this, window.m_85445_(), window.m_85446_());
    }

    public void m_91150_(Overlay overlay) { this.overlay = overlay; }
    public Overlay m_91265_() { return overlay; }

    public void m_91358_(boolean pauseOnly) {
        if (f_91080_ == null) m_91152_(new PauseScreen(!pauseOnly));
    }

    // The local player joins the in-process server as the given ServerPlayer (server null: the local world).
    public void login(ServerPlayer serverPlayer, ServerData server) {
        this.connection = new ClientPacketListener(this, serverPlayer);
        this.f_91072_ = new MultiPlayerGameMode(this, connection);
        this.f_91073_ = new ClientLevel(serverPlayer.m_9236_());
        this.f_91074_ = new LocalPlayer(this, f_91073_, connection);
        this.currentServer = server;
        this.localServer = server == null;
        this.cameraEntity = f_91074_;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(f_91072_, f_91074_, connection.m_104910_()));
        m_91152_(null);
    }

    // Follows the server: a new ServerPlayer (respawn) or another dimension gives a new level and player, as the
    // respawn packet does; a player the server dropped ends on the disconnected screen.
    private void followServer() {
        ServerPlayer sp = connection.serverPlayer();
        ServerPlayer now = sp.f_8924_.m_6846_().m_11259_(sp.m_20148_());
        if (now == null) {
            Component reason = connection.m_104910_().m_129541_();
            m_91320_(new DisconnectedScreen(new JoinMultiplayerScreen(new TitleScreen()), Component.m_237115_("disconnect.lost"),
                    reason == null ? Component.m_237115_("disconnect.disconnected") : reason));
        } else if (now != sp || now.m_9236_() != f_91073_.serverLevel) {
            connection.serverPlayer(now);
            f_91073_ = new ClientLevel(now.m_9236_());
            f_91074_ = new LocalPlayer(this, f_91073_, connection);
            cameraEntity = f_91074_;
        } else f_91074_.follow();
    }

    public void m_91399_() { m_91320_(new ProgressScreen(true)); }

    public void m_91320_(Screen next) {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91072_, f_91074_,
                connection == null ? null : connection.m_104910_()));
        if (connection != null && disconnector != null) disconnector.run();
        tasks.clear();
        f_91072_ = null;
        connection = null;
        currentServer = null;
        localServer = false;
        f_91073_ = null;
        f_91074_ = null;
        cameraEntity = null;
        m_91152_(next);
    }

    // One client tick: queued tasks, then the tick events around the open screen's tick and the key bindings.
    public void m_91398_() {
        // Queued tasks run once per tick here; the game drains them once per frame, before that
        // frame's ticks.
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (connection != null) followServer();
        if (f_91073_ != null) {
            f_91065_.m_193832_(false);
            f_91073_.m_46463_();
        }
        soundManager.m_120389_(false);
        if (f_91080_ != null) f_91080_.m_86600_();
        else if (f_91074_ != null) handleKeybinds();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private void handleKeybinds() {
        Options o = f_91066_;
        while (o.f_92092_.m_90859_()) m_91152_(new net.minecraft.client.gui.screens.inventory.InventoryScreen(f_91074_));
        while (o.f_92098_.m_90859_()) m_91152_(new net.minecraft.client.gui.screens.ChatScreen(""));
        while (o.f_92094_.m_90859_()) f_91074_.m_108700_(net.minecraft.client.gui.screens.Screen.m_96637_());
        if (f_91080_ == null) while (o.f_92100_.m_90859_()) m_91152_(new net.minecraft.client.gui.screens.ChatScreen("/"));
    }

    // One frame: the world pass (entities and block entities near the camera), then, drawn into a recording GuiGraphics, the HUD (when asked and not hidden), then the overlay or the screen.
    public GuiGraphics renderFrame(boolean hud, boolean screen) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, frameTime));
        GuiGraphics g = new GuiGraphics(this, renderBuffers.m_110104_());
        int mx = (int) f_91067_.guiX(), my = (int) f_91067_.guiY();
        if (f_91073_ != null && cameraEntity != null) f_91063_.m_109089_(frameTime, System.nanoTime(), new com.mojang.blaze3d.vertex.PoseStack());
        if (hud && f_91074_ != null && f_91073_ != null && !f_91066_.f_92062_) f_91065_.m_280421_(g, frameTime);
        if (screen) {
            if (overlay != null) overlay.m_88315_(g, mx, my, frameTime);
            else if (f_91080_ != null) {
                Screen s = f_91080_;
                if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(s, g, mx, my, frameTime)))
                    s.m_88315_(g, mx, my, frameTime);
                MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(s, g, mx, my, frameTime));
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, frameTime));
        return g;
    }

    public void m_91395_() { running = false; }
    public boolean isRunning() { return running; }

    public Window m_91268_() { return window; }
    public RenderTarget m_91385_() { return mainRenderTarget; }
    public User m_91094_() { return user; }
    public ClientPacketListener m_91403_() { return connection; }
    public ServerData m_91089_() { return currentServer; }
    public boolean m_91090_() { return localServer; }
    public boolean m_91390_() { return f_91066_.forceUnicodeFont.m_231551_(); }
    /**
     * frameTime is never assigned and stays 0 here; the game's getFrameTime returns the partial
     * tick, or the paused one.
     */
    public float m_91296_() { return frameTime; }
    public Entity m_91288_() { return cameraEntity; }
    public void m_91118_(Entity entity) { cameraEntity = entity; }
    public ToastComponent m_91300_() { return toasts; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public SoundManager m_91106_() { return soundManager; }
    public MusicManager m_91397_() { return musicManager; }
    public TextureManager m_91097_() { return textureManager; }
    public ItemRenderer m_91291_() { return itemRenderer; }
    public ModelManager m_91304_() { return modelManager; }
    public EntityModelSet m_167973_() { return entityModels; }
    public net.minecraft.client.renderer.entity.EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderDispatcher; }
    public LanguageManager m_91102_() { return languageManager; }
    public ResourceManager m_91098_() { return resourceManager; }
    public VanillaPackResources m_246804_() { return vanillaPackResources; }
    public PackRepository m_91099_() { return resourcePackRepository; }
    public Path m_245161_() { return f_91069_.toPath().resolve("resourcepacks"); }

    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        return sprite -> ((TextureAtlas) textureManager.m_118506_(atlas)).m_118316_(sprite);
    }

    // Reopens the selected resource packs over the vanilla one; reading is lazy, so the reload is done at once. As in the
    // game, a LoadingOverlay shows it (the first one without fade-in) and the returned future completes when it finishes.
    public CompletableFuture<Void> m_91391_() {
        resourcePackRepository.m_10506_();
        if (!f_91066_.f_92117_.isEmpty()) resourcePackRepository.m_10509_(f_91066_.f_92117_);
        List<PackResources> packs = new ArrayList<>(List.of(vanillaPackResources));
        for (PackResources pack : resourcePackRepository.m_10525_()) if (!pack.m_5542_().equals("vanilla")) packs.add(pack);
        resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, packs);
        loadLanguage();
        CompletableFuture<Void> finished = new CompletableFuture<>();
        CompletableFuture<?> done = CompletableFuture.completedFuture(null);
        ReloadInstance reload = new ReloadInstance() {
            @Override public CompletableFuture<?> m_7237_() { return done; }
            @Override public float m_7750_() { return 1f; }
        };
        m_91150_(new LoadingOverlay(this, reload, error -> finished.complete(null), loaded));
        loaded = true;
        return finished;
    }

    // As ClientLanguage.loadFrom: lang/en_us.json, then the selected language's, of every namespace, injected as the game's language.
    private void loadLanguage() {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        for (String code : new java.util.LinkedHashSet<>(List.of(net.minecraft.client.resources.language.LanguageManager.f_118966_, languageManager.m_264236_())))
            for (String ns : resourceManager.m_7187_())
                resourceManager.m_213713_(new ResourceLocation(ns, "lang/" + code + ".json")).ifPresent(r -> {
                    try (java.io.Reader in = new java.io.InputStreamReader(r.m_215507_(), java.nio.charset.StandardCharsets.UTF_8)) {
                        com.google.gson.JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                    } catch (Exception e) {
                        org.slf4j.LoggerFactory.getLogger(Minecraft.class).warn("Could not read lang/{}.json: {}", code, e.toString());
                    }
                });
        net.minecraft.locale.Language.m_128114_(net.minecraft.locale.Language.of(map));
    }

    // The game loop's frames while a loading overlay is up (about 60 a second), until it is gone.
    public void waitForLoading() {
        while (overlay != null) {
            renderFrame(false, true);
            try { Thread.sleep(16); } catch (InterruptedException e) { return; }
        }
    }
}
