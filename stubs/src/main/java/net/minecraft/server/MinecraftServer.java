// Plain stand-in for Minecraft's net.minecraft.server.MinecraftServer.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import java.io.File;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.slf4j.Logger;

/**
 * The server's state and one tick of work; the host drives the ticks. Tasks given to execute/tell from any
 * thread run at the start of the next tick.
 */
public class MinecraftServer implements CommandSource, Executor {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** The loaded levels by dimension; the host adds the overworld and the other dimensions. */
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> pendingRunnables = new ConcurrentLinkedQueue<>();
    private final File serverDirectory;
    private final Path worldFolder;
    private final WorldData worldData;
    private final GameProfileCache profileCache = new GameProfileCache();
    private final ServerScoreboard scoreboard = new ServerScoreboard(this);
    private final PlayerList playerList;
    private final Commands commands;
    private final RecipeManager recipeManager = new RecipeManager();
    private int tickCount;

    public MinecraftServer(File serverDirectory, Path worldFolder, WorldData worldData, int maxPlayers) {
        this.serverDirectory = serverDirectory;
        this.worldFolder = worldFolder;
        // As the level storage's lock does, the world folder exists once the server is made.
        worldFolder.toFile().mkdirs();
        this.worldData = worldData;
        this.playerList = new PlayerList(this, maxPlayers);
        this.commands = new Commands();
    }

    /** tickServer: queued tasks, then the tick with Forge's START/END events around the levels and players. */
    public void m_5705_(BooleanSupplier hasTimeLeft) {
        m_18699_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, hasTimeLeft, this));
        // Unlike the game's server tick, which autosaves at a fixed tick interval, this tick never
        // saves anything; saving happens only when ServerLevel.save or stopServer is called.
        tickCount++;
        for (ServerLevel level : levels.values()) level.m_8793_(hasTimeLeft);
        // The server calls doTick on each player directly here, while in the game each player's
        // doTick comes from its connection's tick.
        for (ServerPlayer player : playerList.m_11314_().toArray(new ServerPlayer[0])) player.m_9240_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, hasTimeLeft, this));
    }

    /** stopServer: every player leaves and is saved, then each level saves its data, blocks and entities. */
    public void m_7041_() throws java.io.IOException {
        playerList.m_11313_();
        for (ServerLevel level : levels.values()) level.save();
    }

    /** runAllTasks: the tasks queued so far (tasks they queue wait for the next call). */
    public void m_18699_() {
        for (int n = pendingRunnables.size(); n > 0; n--) {
            Runnable task = pendingRunnables.poll();
            if (task == null) break;
            try {
                task.run();
            } catch (Exception e) {
                LOGGER.error("Error executing task", e);
            }
        }
    }

    @Override
    public void execute(Runnable task) { pendingRunnables.add(task); }

    /** getTickCount */
    public int m_129921_() { return tickCount; }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** getPlayerCount */
    public int m_7416_() { return playerList.m_11309_(); }

    /** getPlayerNames */
    public String[] m_7641_() { return playerList.m_11291_(); }

    /** getProfileCache */
    public GameProfileCache m_129927_() { return profileCache; }

    /** getProfilePermissions: operators get level 4. */
    public int m_129944_(GameProfile profile) { return playerList.m_11303_(profile) ? 4 : 0; }

    /** getRecipeManager */
    public RecipeManager m_129894_() { return recipeManager; }

    /** getCommands */
    public Commands m_129892_() { return commands; }

    /** createCommandSourceStack: the server console, at the overworld spawn. */
    public CommandSourceStack m_129893_() {
        ServerLevel overworld = m_129783_();
        BlockPos spawn = overworld == null ? BlockPos.f_121853_ : overworld.m_220360_();
        return new CommandSourceStack(this, new Vec3(spawn.m_123341_(), spawn.m_123342_(), spawn.m_123343_()), overworld, 4,
                "Server", Component.m_237113_("Server"), this, null);
    }

    /** overworld */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    /** getLevel */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }

    /** getWorldData */
    public WorldData m_129910_() { return worldData; }

    /** getScoreboard */
    public ServerScoreboard m_129896_() { return scoreboard; }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) { return worldFolder.resolve(resource.m_78187_()).normalize(); }

    /** getServerDirectory */
    public File m_6237_() { return serverDirectory; }

    @Override public void m_213846_(Component message) { LOGGER.info(message.getString()); }
    @Override public boolean m_6999_() { return true; }
    @Override public boolean m_7028_() { return true; }
    @Override public boolean m_6102_() { return true; }

    /** Answers the status ping (handshake, then status request) on 127.0.0.1:port with the real online count; returns the port. */
    public int listen(int port) {
        try {
            java.net.ServerSocket socket = new java.net.ServerSocket(port, 50, java.net.InetAddress.getLoopbackAddress());
            Thread t = new Thread(() -> {
                while (!socket.isClosed()) {
                    try (java.net.Socket s = socket.accept()) {
                        java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
                        in.readFully(new byte[readVarInt(in)]); // handshake
                        in.readFully(new byte[readVarInt(in)]); // status request
                        // The description text is always empty in this stub, while the game sends
                        // the server's message of the day.
                        String json = "{\"version\":{\"name\":\"1.20.1\",\"protocol\":763},\"players\":{\"max\":"
                                + playerList.m_11310_() + ",\"online\":" + playerList.m_11309_() + "},\"description\":{\"text\":\"\"}}";
                        byte[] body = json.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                        java.io.ByteArrayOutputStream packet = new java.io.ByteArrayOutputStream();
                        packet.write(0);
                        writeVarInt(packet, body.length);
                        packet.write(body);
                        java.io.ByteArrayOutputStream framed = new java.io.ByteArrayOutputStream();
                        writeVarInt(framed, packet.size());
                        packet.writeTo(framed);
                        // The socket closes right after this reply, so the ping packet that a
                        // client sends after a status request gets no answer, unlike the game,
                        // which echoes it back.
                        s.getOutputStream().write(framed.toByteArray());
                    } catch (java.io.IOException e) {
                        LOGGER.debug("Status ping", e);
                    }
                }
            }, "Server status");
            t.setDaemon(true);
            t.start();
            return socket.getLocalPort();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static int readVarInt(java.io.DataInputStream in) throws java.io.IOException {
        int v = 0, shift = 0, b;
        do { b = in.readUnsignedByte(); v |= (b & 0x7F) << shift; shift += 7; } while ((b & 0x80) != 0);
        return v;
    }

    private static void writeVarInt(java.io.ByteArrayOutputStream out, int v) {
        while ((v & ~0x7F) != 0) { out.write((v & 0x7F) | 0x80); v >>>= 7; }
        out.write(v);
    }
}
