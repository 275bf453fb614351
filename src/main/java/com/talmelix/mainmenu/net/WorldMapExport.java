/*
 * Builds a per-column snapshot of the terrain in a square around the overworld spawn and writes it
 * to a binary file in the world folder. The command sets up a single pending Task holding the
 * queue of chunks and the result arrays. The end-of-tick handler samples two chunks per tick,
 * reports progress in chat every 25 %, and writes the file once the queue is empty. The handlers
 * are instance methods, so an instance must be registered on the event bus.
 */
package com.talmelix.mainmenu.net;

import com.talmelix.mainmenu.MainMenuMod;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Exporte une grille de hauteurs + couleurs de surface du monde autour du spawn
 * dans un fichier binaire du dossier du monde, quelques chunks par tick.
 * Commande : /wfcmap export <rayon> (op). Fichier : <monde>/wfc-map.bin.
 */
public final class WorldMapExport {

    /**
     * The radius must be between 32 and 512; the brigadier parser rejects values outside that
     * range before start is called.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("wfcmap")
            .requires(s -> s.m_6761_(2))
            .then(Commands.m_82127_("export")
                .then(Commands.m_82129_("rayon", IntegerArgumentType.integer(32, 512))
                    .executes(ctx -> start(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "rayon"))))));
    }

    /**
     * The result arrays are sized size*size, indexed by dx + dz*size relative to minX/minZ; total
     * is the initial queue length and is used for the percentage.
     */
    private record Task(
        ServerLevel level, CommandSourceStack source,
        int minX, int minZ, int size,
        Deque<ChunkPos> todo, int total,
        short[] top, short[] floor,           // hauteur de surface / du fond (index z*size+x)
        int[] topColor, int[] floorColor,     // couleur de surface / du fond (0xRRGGBB)
        byte[] water                          // 0/1 présence d'eau
    ) {}

    /**
     * Only one export can run at a time; the slot is freed in onServerTick right before the file
     * is written.
     */
    private static Task task;
    private static int lastPercent = -1;
    private static final int CHUNKS_PER_TICK = 2;

    /**
     * Example: spawn x=0, radius 32 gives size 64 and minX -32; chunk x runs from -32>>4 = -2 to
     * 31>>4 = 1, so 4 chunks per axis and 16 in total.
     */
    private static int start(CommandSourceStack source, int radius) {
        if (task != null) {
            source.m_81352_(Component.m_237113_("Un export est déjà en cours."));
            return 0;
        }
        ServerLevel level = source.m_81377_().m_129783_();
        BlockPos spawn = level.m_220360_();
        int size = radius * 2;
        int minX = spawn.m_123341_() - radius, minZ = spawn.m_123343_() - radius;

        Deque<ChunkPos> todo = new ArrayDeque<>();
        // The arithmetic shift rounds down for negative coordinates, so chunks partly inside the
        // square are included; their outside columns are skipped in sample.
        for (int cx = minX >> 4; cx <= (minX + size - 1) >> 4; cx++)
            for (int cz = minZ >> 4; cz <= (minZ + size - 1) >> 4; cz++)
                todo.add(new ChunkPos(cx, cz));

        // n is at least 64*64 = 4096, and total is never 0 because radius ≥ 32 always yields
        // chunks.
        int n = size * size;
        task = new Task(level, source, minX, minZ, size, todo, todo.size(),
            new short[n], new short[n], new int[n], new int[n], new byte[n]);
        lastPercent = -1;
        source.m_288197_(() -> Component.m_237113_(
            "Export de la carte : " + todo.size() + " chunks autour du spawn…"), true);
        return 1;
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Works only in the END phase, so each chunk is sampled once per server tick.
        if (event.phase != TickEvent.Phase.END || task == null) return;
        Task t = task;
        for (int i = 0; i < CHUNKS_PER_TICK && !t.todo.isEmpty(); i++) {
            ChunkPos c = t.todo.poll();
            LevelChunk chunk = t.level.m_6325_(c.f_45578_, c.f_45579_);
            sample(t, chunk);
        }
        // progression en chat (tous les 25 %)
        int percent = 100 - (t.todo.size() * 100 / t.total);
        // lastPercent starts at -1, and -1/25 is 0 in integer division, so the first message
        // appears only at 25 %. Example: total 16, remaining 14 gives 100 - 1400/16 = 100 - 87 =
        // 13, which is still bucket 0; the final 100 % is left to the completion message.
        if (percent / 25 != lastPercent / 25 && percent < 100) {
            lastPercent = percent;
            t.source.m_288197_(() -> Component.m_237113_("Carte : " + percent + " %"), false);
        }
        if (t.todo.isEmpty()) {
            // Cleared before writing, so a failed write still lets a new export start.
            task = null;
            try {
                Path file = write(t);
                t.source.m_288197_(() -> Component.m_237113_("§aCarte exportée : " + file.getFileName()), true);
            } catch (Exception e) {
                MainMenuMod.LOGGER.error("Export de la carte impossible", e);
                t.source.m_81352_(Component.m_237113_("Export impossible : " + e));
            }
        }
    }

    private static void sample(Task t, LevelChunk chunk) {
        ServerLevel level = t.level;
        var pos = new BlockPos.MutableBlockPos();
        for (int lz = 0; lz < 16; lz++) {
            for (int lx = 0; lx < 16; lx++) {
                int x = chunk.m_7697_().m_45604_() + lx;
                int z = chunk.m_7697_().m_45605_() + lz;
                int dx = x - t.minX, dz = z - t.minZ;
                // Skips the columns of edge chunks that lie outside the square.
                if (dx < 0 || dz < 0 || dx >= t.size || dz >= t.size) continue;
                int k = dx + dz * t.size;

                // The surface height and the floor height come from two different heightmaps of
                // the same column; both are stored as short.
                int top = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING, lx, lz);
                int floor = chunk.m_5885_(Heightmap.Types.OCEAN_FLOOR, lx, lz);

                pos.m_122178_(x, top, z);
                t.top[k] = (short) top;
                // The water flag and the surface color are both read at the surface height
                // position.
                t.water[k] = (byte) (chunk.m_6425_(pos).m_205070_(FluidTags.f_13131_) ? 1 : 0);
                // Stores the color field of the block state's map color at that position; the
                // floor color below is read the same way at the floor height.
                t.topColor[k] = chunk.m_8055_(pos).m_284242_(level, pos).f_283871_;

                pos.m_122178_(x, floor, z);
                t.floor[k] = (short) floor;
                t.floorColor[k] = chunk.m_8055_(pos).m_284242_(level, pos).f_283871_;
            }
        }
    }

    /**
     * Format (big-endian) :
     *  En-tête 32 octets : "WFCM", version int, minX, minZ, size, spawnX, spawnY, spawnZ (int)
     *  Puis pour chaque colonne (size*size) : short top, short floor, int topCol, int floorCol, byte water
     */
    private static Path write(Task t) throws Exception {
        ServerLevel level = t.level;
        // Written to the world's root folder under a fixed name, so each export replaces the
        // previous file.
        Path file = level.m_7654_().m_129843_(LevelResource.f_78182_).resolve("wfc-map.bin");
        BlockPos spawn = level.m_220360_();
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
            // Header: 4 ASCII bytes plus 7 ints = 32 bytes. The spawn is read again here at write
            // time, while minX and minZ come from when the export started.
            out.writeBytes("WFCM");
            out.writeInt(1); // version
            out.writeInt(t.minX);
            out.writeInt(t.minZ);
            out.writeInt(t.size);
            out.writeInt(spawn.m_123341_());
            out.writeInt(spawn.m_123342_());
            out.writeInt(spawn.m_123343_());
            // 13 bytes per column in row order (z outer, x inner); for size 64 that is 4096 × 13 =
            // 53248 bytes after the header. A reader must use the same field order.
            for (int k = 0; k < t.size * t.size; k++) {
                out.writeShort(t.top[k]);
                out.writeShort(t.floor[k]);
                out.writeInt(t.topColor[k]);
                out.writeInt(t.floorColor[k]);
                out.writeByte(t.water[k]);
            }
        }
        return file;
    }
}
