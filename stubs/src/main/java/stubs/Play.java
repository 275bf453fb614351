// The host's part (stand-in for Forge's loader and the game's main): loads the mod, starts the game, then turns typed lines into the game's events and calls.
package stubs;

import com.mojang.authlib.GameProfile;
import com.talmelix.mainmenu.MainMenuMod;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.VanillaPackResources;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.GameData;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Play {
    public final Minecraft mc;
    public final MinecraftServer server;
    public final IEventBus modBus;
    public final PrintStream out;
    public ServerPlayer player;
    /** The loopback port the server answers the status ping on (system property port, 0 for a free one). */
    public final int port;

    public Play(Path gameDir, String name, PrintStream out) throws java.io.IOException {
        this.out = out;
        FMLPaths.loadAbsolutePaths(gameDir);
        mc = new Minecraft(gameDir.toFile(), name);
        FMLModContainer mod = new FMLModContainer(MainMenuMod.class);
        mod.constructMod();
        modBus = mod.getEventBus();
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        GameData.postRegisterEvents(modBus);
        ForgeHooks.modifyAttributes(modBus);
        modBus.post(new RegisterKeyMappingsEvent(mc.f_91066_));
        modBus.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, mc.m_91099_()::addPackFinder));
        mc.m_91391_();
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        EntityRenderDispatcher renderers = mc.m_91290_();
        net.minecraft.client.renderer.entity.EntityRendererProvider.Context context = renderers.createRenderers();
        modBus.post(new EntityRenderersEvent.AddLayers(renderers.renderers(), renderers.getSkinMap(), context));
        mc.m_167982_().createRenderers();
        modBus.post(new ModelEvent.RegisterAdditional(mc.m_91304_().additionalModels()));
        mc.m_91304_().bake();
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        mc.setInitialScreen();
        mc.waitForLoading();

        server = new MinecraftServer(gameDir.toFile(), gameDir.resolve("saves/world"), new PrimaryLevelData("world", Difficulty.NORMAL), 20);
        ServerLifecycleHooks.handleServerAboutToStart(server);
        server.levels.put(Level.f_46428_, new ServerLevel(server, Level.f_46428_));
        VanillaPackResources data = new VanillaPackResources();
        for (String ns : data.m_5698_(PackType.SERVER_DATA))
            data.m_8031_(PackType.SERVER_DATA, ns, "dimension", (id, in) -> {
                String path = id.m_135815_().substring("dimension/".length()).replace(".json", "");
                ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(ns, path));
                server.levels.put(key, new ServerLevel(server, key));
            });
        for (ServerLevel level : server.levels.values()) level.load();
        ServerLifecycleHooks.handleServerStarting(server);
        ServerLifecycleHooks.handleServerStarted(server);
        // Opens a loopback listener even for the single-player world, which the game does only
        // when that world is opened to LAN.
        port = server.listen(Integer.getInteger("port", 25565));
        mc.connector = address -> { if (mc.m_91403_() == null) mc.login(player = join(name, true), address); };
        mc.disconnector = () -> server.m_6846_().m_11286_(player);
    }

    /** The local player joins the local world from the title screen. */
    public void login() {
        mc.login(player = join(mc.m_91094_().m_92546_(), true), null);
        tick();
        messages();
    }

    /** A player joins the server; without the mod, the connection has no mod channel. */
    public ServerPlayer join(String name, boolean withMod) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        ServerPlayer sp = new ServerPlayer(server, server.m_129783_(), new GameProfile(id, name));
        server.m_6846_().m_11261_(new Connection(withMod), sp);
        return sp;
    }

    /** One game tick: the server, then the client. */
    public void tick() {
        // Both sides tick in turn on the calling thread, unlike the game, whose integrated server
        // ticks on a thread of its own.
        server.m_5705_(() -> true);
        mc.m_91398_();
    }

    /** Runs one typed line as the local player, ticks once and prints what the players received. */
    public void run(String line) {
        try {
            run(player, line.trim());
        } catch (Exception e) {
            e.printStackTrace(out);
        }
        tick();
        messages();
    }

    private void run(ServerPlayer p, String line) {
        String[] a = line.split("\\s+");
        boolean local = p == player && mc.m_91403_() != null;
        switch (line.startsWith("/") ? "/" : a[0]) {
            case "/" -> {
                if (local) mc.m_91403_().m_246623_(line.substring(1));
                else server.execute(() -> server.m_129892_().m_230957_(p.m_20203_(), line.substring(1)));
            }
            case "tp" -> {
                ServerLevel level = a.length > 4 ? server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(a[4]))) : p.m_284548_();
                p.m_8999_(level, d(a[1]), d(a[2]), d(a[3]), p.m_146908_(), p.m_146909_());
            }
            case "give" -> { // item[{snbt tag}] [count], as /give writes it
                String[] it = a[1].split("\\{", 2);
                ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(it[0])), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                if (it.length > 1) stack.m_41751_(net.minecraft.nbt.TagParser.m_129359_("{" + it[1]));
                p.m_150109_().m_36054_(stack);
            }
            case "select" -> p.m_150109_().f_35977_ = Integer.parseInt(a[1]);
            case "use" -> {
                if (a.length < 4) {
                    if (local) mc.f_91072_.m_233721_(mc.f_91074_, InteractionHand.MAIN_HAND);
                    else p.f_8941_.m_6261_(p, p.m_9236_(), p.m_21120_(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
                    return;
                }
                BlockPos pos = pos(a);
                Direction face = a.length > 4 ? Direction.valueOf(a[4].toUpperCase()) : Direction.UP;
                BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
                if (local) mc.f_91072_.m_233732_(mc.f_91074_, InteractionHand.MAIN_HAND, hit);
                else p.f_8941_.m_7179_(p, p.m_9236_(), p.m_21120_(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND, hit);
            }
            case "break" -> p.f_8941_.m_9280_(pos(a));
            case "place" -> run(p, "use " + a[1] + " " + (Integer.parseInt(a[2]) - 1) + " " + a[3] + " up");
            case "interact" -> p.m_36157_(entity(p, a[1]), InteractionHand.MAIN_HAND);
            case "attack" -> p.m_5706_(entity(p, a[1]));
            case "fish" -> { // a catch landed with the fishing rod: the event, then the catch given unless cancelled
                ItemStack caught = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(a.length > 1 ? a[1] : "minecraft:cod")));
                // The catch goes straight into the inventory, unlike the game, whose fishing hook
                // flings the item toward the player as an entity and drops experience.
                if (!MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.ItemFishedEvent(List.of(caught), 1, p))) p.m_150109_().m_36054_(caught);
            }
            case "craft" -> craft(p, BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(a[1])));
            case "entities" -> {
                for (Entity e : p.m_284548_().m_8583_())
                    out.printf("%d %s %.1f %.1f %.1f%n", e.m_19879_(), BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()), e.m_20185_(), e.m_20186_(), e.m_20189_());
            }
            case "world" -> { // one frame; prints the text the world pass drew (nameplates, labels), each once
                mc.renderFrame(false, false);
                for (String t : new java.util.LinkedHashSet<>(mc.f_91062_.world)) out.println("  " + t);
            }
            case "screen", "hud" -> print(mc.renderFrame(a[0].equals("hud"), a[0].equals("screen")), a[0].equals("screen"));
            case "click" -> { // click x y [button]: 0 left (default), 1 right
                int b = a.length > 3 ? Integer.parseInt(a[3]) : 0;
                mc.f_91067_.press(d(a[1]), d(a[2]), b);
                mc.f_91067_.release(d(a[1]), d(a[2]), b);
            }
            case "scroll" -> mc.f_91067_.scroll(d(a[1]), d(a[2]), d(a[3]));
            case "key" -> { // key code [down|up]: held or let go; key code [mods]: pressed and released with modifier bits
                int code = Integer.parseInt(a[1]);
                if (a.length > 2 && !a[2].matches("\\d+")) mc.f_91068_.m_90893_(0, code, 0, a[2].equals("down") ? 1 : 0, 0);
                else key(code, a.length > 2 ? Integer.parseInt(a[2]) : 0);
            }
            case "esc" -> key(256, 0);
            case "type" -> line.substring(5).codePoints().forEach(c -> mc.f_91068_.m_90889_(0, c, 0));
            case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 1; i--) { tick(); messages(); } }
            case "join" -> join(a[1], !(a.length > 2 && a[2].equals("nomod")));
            case "as" -> run(server.m_6846_().m_11255_(a[1]), line.substring(line.indexOf(a[1]) + a[1].length()).trim());
            case "op" -> server.m_6846_().m_5749_(server.m_6846_().m_11255_(a[1]).m_36316_());
            case "sneak" -> p.m_20260_(!(a.length > 1 && a[1].equals("off"))); // the sneak key held down (or let go: off)
            case "menu" -> { // the player's open menu gets a slot click (shift: quick move) or a button click, as its packets do
                net.minecraft.world.inventory.AbstractContainerMenu m = p.f_36096_;
                int n = Integer.parseInt(a[2]);
                if (a[1].equals("button")) { if (m.m_6366_(p, n)) m.m_38946_(); }
                else { m.m_150399_(n, 0, a.length > 3 ? net.minecraft.world.inventory.ClickType.QUICK_MOVE : net.minecraft.world.inventory.ClickType.PICKUP, p); m.m_38946_(); }
            }
            case "quit" -> mc.m_91395_();
            default -> out.println("? " + line);
        }
    }

    /** At a crafting table, or a furnace for a smelted item: the recipe book places the recipe, then a moment later the player takes the result and closes the menu. */
    private void craft(ServerPlayer p, net.minecraft.world.item.Item item) {
        net.minecraft.world.item.crafting.Recipe<?> r = p.m_9236_().m_7465_().m_44051_().stream().filter(x -> x.m_8043_(null).m_150930_(item)).findFirst().orElseThrow();
        boolean smelt = r.m_6671_() == net.minecraft.world.item.crafting.RecipeType.f_44108_;
        p.m_5893_(new net.minecraft.world.SimpleMenuProvider((id, inv, pl) -> smelt ? new net.minecraft.world.inventory.FurnaceMenu(id, inv) : new net.minecraft.world.inventory.CraftingMenu(id, inv), net.minecraft.network.chat.Component.m_237119_()));
        ((net.minecraft.world.inventory.RecipeBookMenu<?>) p.f_36096_).m_6951_(false, r, p);
        for (int i = 0; i < 4; i++) tick();
        p.f_36096_.m_150399_(smelt ? 2 : 0, 0, net.minecraft.world.inventory.ClickType.PICKUP, p);
        p.m_6915_();
    }

    /** A key pressed and released, with GLFW modifier bits (2 Ctrl, 4 Alt). */
    private void key(int code, int mods) {
        mc.f_91068_.m_90893_(0, code, 0, 1, mods);
        mc.f_91068_.m_90893_(0, code, 0, 0, mods);
    }

    private void print(GuiGraphics g, boolean screen) {
        if (screen) out.println("screen " + (mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getName()));
        for (GuiGraphics.Drawn d : g.drawn)
            if (d.what() != null && (d.kind().equals("text") || d.kind().equals("tooltip"))) out.println("  " + d.x() + "," + d.y() + " " + d.what());
    }

    /** Prints the chat and action-bar messages each player received, and hands the local player's to the client. */
    public void messages() {
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().m_11314_())) {
            List<ServerPlayer.Message> got = new ArrayList<>(p.received);
            p.received.clear();
            for (ServerPlayer.Message m : got) {
                out.println("[" + p.m_36316_().getName() + (m.actionBar() ? "] (barre) " : "] ") + m.text().getString());
                if (p == player && mc.m_91403_() != null) mc.m_91403_().systemMessage(m.text(), m.actionBar());
            }
        }
    }

    private static Entity entity(ServerPlayer p, String id) {
        int n = Integer.parseInt(id);
        for (Entity e : p.m_284548_().m_8583_()) if (e.m_19879_() == n) return e;
        throw new IllegalArgumentException("no entity " + id);
    }

    private static BlockPos pos(String[] a) { return new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])); }

    private static double d(String s) { return Double.parseDouble(s); }

    public static void main(String[] args) throws Exception {
        Play play = new Play(Path.of(args.length > 0 ? args[0] : "run"), System.getProperty("player", "Steve"), System.out);
        play.run("screen");
        if (System.getProperty("mainmenu.autoshot") == null) play.login(); // AutoShot starts on the title screen and connects by itself
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (play.mc.isRunning() && (line = in.readLine()) != null) if (!line.isBlank()) play.run(line);
        play.server.m_7041_(); // the game stops its server when it stops
        System.exit(0);
    }
}
