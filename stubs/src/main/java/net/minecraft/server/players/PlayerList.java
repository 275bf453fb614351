// Plain stand-in for Minecraft's net.minecraft.server.players.PlayerList.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.slf4j.Logger;

public class PlayerList {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();
    /**
     * Operators are kept by id in memory only; the game keeps its op list, with permission levels,
     * in ops.json.
     */
    private final Set<UUID> ops = new HashSet<>();
    private final Map<UUID, ServerStatsCounter> stats = new HashMap<>();
    private final int maxPlayers;

    public PlayerList(MinecraftServer server, int maxPlayers) {
        this.server = server;
        this.maxPlayers = maxPlayers;
    }

    /** placeNewPlayer: loads the player's saved data, puts it in its level and the list, then Forge's logged-in event. */
    public void m_11261_(Connection connection, ServerPlayer player) {
        server.m_129927_().m_10991_(player.m_36316_());
        File file = playerFile(player);
        if (file.isFile()) {
            try {
                CompoundTag tag = NbtIo.m_128937_(file);
                player.m_20258_(tag);
                server.levels.forEach((key, level) -> {
                    if (key.m_135782_().toString().equals(tag.m_128461_("Dimension"))) player.m_284535_(level);
                });
            } catch (IOException e) {
                LOGGER.error("Failed to load player data for {}", player.m_36316_().getName(), e);
            }
        }
        // Only the packet listener is set up; none of the game's login packets or its join
        // broadcast are sent here.
        new ServerGamePacketListenerImpl(server, connection, player);
        player.m_284548_().m_8834_(player);
        players.add(player);
        playersByUUID.put(player.m_20148_(), player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private File playerFile(Player player) {
        return server.m_129843_(LevelResource.f_78182_).resolve("playerdata").resolve(player.m_20148_() + ".dat").toFile();
    }

    /** save: the player's data (with its dimension) and statistics, under the world folder. */
    protected void m_6765_(ServerPlayer player) {
        CompoundTag tag = player.m_20240_(new CompoundTag());
        server.levels.forEach((key, level) -> {
            if (level == player.m_284548_()) tag.m_128359_("Dimension", key.m_135782_().toString());
        });
        File file = playerFile(player);
        try {
            Files.createDirectories(file.toPath().getParent());
            NbtIo.m_128944_(tag, file);
        } catch (IOException e) {
            LOGGER.error("Failed to save player data for {}", player.m_36316_().getName(), e);
        }
        ServerStatsCounter counter = stats.get(player.m_20148_());
        if (counter != null) counter.m_12818_();
    }

    /** remove: Forge's logged-out event, then the player is saved and leaves its level and the list. */
    public void m_11286_(ServerPlayer player) {
        if (!players.contains(player)) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        m_6765_(player);
        player.m_284548_().m_143261_(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        playersByUUID.remove(player.m_20148_(), player);
        stats.remove(player.m_20148_());
    }

    /** removeAll: every player leaves, as when the server stops. */
    public void m_11313_() { for (ServerPlayer p : new ArrayList<>(players)) m_11286_(p); }

    /** respawn: as the game does, a new player object for the same profile replaces the dead one, at the overworld spawn. */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.m_284548_().m_143261_(old, Entity.RemovalReason.DISCARDED);
        // Always the overworld spawn, with no bed or anchor respawn point, and Forge's respawn
        // event is not posted, unlike the game with Forge.
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, old.m_36316_());
        player.f_8906_ = old.f_8906_;
        if (player.f_8906_ != null) player.f_8906_.f_9743_ = player;
        player.m_9015_(old, keepEverything);
        player.m_20234_(old.m_19879_());
        level.m_8845_(player);
        players.add(player);
        playersByUUID.put(player.m_20148_(), player);
        return player;
    }

    /** getPlayerStats: the counter kept under the world's stats folder. */
    public ServerStatsCounter m_11239_(Player player) {
        return stats.computeIfAbsent(player.m_20148_(), id -> new ServerStatsCounter(server,
                server.m_129843_(LevelResource.f_78182_).resolve("stats").resolve(id + ".json").toFile()));
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return players; }

    /** getPlayer */
    public ServerPlayer m_11259_(UUID id) { return playersByUUID.get(id); }

    /** getPlayerByName, ignoring case */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** getPlayerCount */
    public int m_11309_() { return players.size(); }

    /** getMaxPlayers */
    public int m_11310_() { return maxPlayers; }

    /** getPlayerNamesArray */
    public String[] m_11291_() {
        String[] names = new String[players.size()];
        for (int i = 0; i < names.length; i++) names[i] = players.get(i).m_36316_().getName();
        return names;
    }

    /** op */
    public void m_5749_(GameProfile profile) { ops.add(profile.getId()); }

    /** isOp */
    public boolean m_11303_(GameProfile profile) { return ops.contains(profile.getId()); }

    /** broadcastSystemMessage: to the log and every player (in chat, or on the action bar with overlay). */
    public void m_240416_(Component message, boolean overlay) {
        server.m_213846_(message);
        for (ServerPlayer p : players) p.m_240418_(message, overlay);
    }
}
