// Plain stand-in for Minecraft's net.minecraft.stats.ServerStatsCounter.
package net.minecraft.stats;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import org.slf4j.Logger;

/** A player's statistics, read from and saved to a JSON file as the game does ({"stats":{"minecraft:custom":{...}}}). */
public class ServerStatsCounter extends StatsCounter {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final MinecraftServer server;
    private final File file;

    public ServerStatsCounter(MinecraftServer server, File file) {
        this.server = server;
        this.file = file;
        if (file.isFile()) {
            try {
                JsonObject all = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject().getAsJsonObject("stats");
                JsonObject custom = all == null ? null : all.getAsJsonObject(Stats.f_12988_.getName());
                if (custom != null) for (Map.Entry<String, com.google.gson.JsonElement> e : custom.entrySet())
                    stats.put(Stats.f_12988_.m_12902_(new ResourceLocation(e.getKey())), e.getValue().getAsInt());
            } catch (Exception e) {
                LOGGER.error("Couldn't read statistics file {}", file, e);
            }
        }
    }

    /** save */
    public void m_12818_() {
        JsonObject custom = new JsonObject();
        stats.forEach((stat, value) -> {
            // Only minecraft:custom stats are saved, as only they are read; the game also keeps
            // other stat types and writes a DataVersion.
            if (stat.m_12859_() == Stats.f_12988_) custom.addProperty(stat.m_12867_().toString(), value);
        });
        JsonObject types = new JsonObject();
        types.add(Stats.f_12988_.getName(), custom);
        JsonObject root = new JsonObject();
        root.add("stats", types);
        try {
            Files.createDirectories(file.toPath().getParent());
            Files.writeString(file.toPath(), root.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("Couldn't save stats", e);
        }
    }
}
