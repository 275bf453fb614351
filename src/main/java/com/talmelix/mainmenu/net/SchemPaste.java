/*
 * Pastes a .schem file named by /wfcpaste from the schematics directory under a path obtained from
 * the server. start parses the file, turns each palette entry into a block state through the data
 * fixer, and decodes the block indices. It then stores them in the static task and resets slice to
 * 0. At the end of each server tick one X slice is placed across every Y and Z, and after the last
 * slice finish loads block entity data and moves the spawn onto the pasted area. Only one paste
 * can run at a time because task and slice are shared static state.
 */
package com.talmelix.mainmenu.net;

import com.talmelix.mainmenu.MainMenuMod;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.serialization.Dynamic;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.SharedConstants;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.util.datafix.fixes.References;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Collage différé d'un schéma WorldEdit (.schem) — {@code /wfcpaste <nom>} :
 * fichier dans le dossier {@code schematics}. Posé une tranche X (tous les Y et Z) par tick
 * (charge lissée), avec data-fixer pour les blocs et les blocs à inventaire, centré sur le
 * spawn du monde.
 */
public final class SchemPaste {

    /**
     * Holds everything the tick handler needs: the dimensions, the palette indexed by data values,
     * one decoded index per block, the raw block entity list, the file's data version for fixing,
     * and the corner where the paste starts.
     */
    private record Task(ServerLevel level,
            CommandSourceStack source,
            int w, int h, int l, BlockState[] palette, int[] data,
            ListTag blockEntities, int dataVersion, BlockPos origin) {}

    /**
     * Non-null exactly while a paste runs: start refuses a second paste, and the tick handler
     * returns at once when this is null.
     */
    private static Task task;
    /**
     * The next X slice to place, counting from 0 up to the width.
     */
    private static int slice;

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Registers /wfcpaste with one argument; the requires predicate is passed 2, and word()
        // accepts a single unquoted word.
        event.getDispatcher().register(Commands.m_82127_("wfcpaste")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("fichier",
                        StringArgumentType.word())
                        .executes(ctx -> start(ctx.getSource(),
                                StringArgumentType.getString(ctx, "fichier")))));
    }

    private static int start(CommandSourceStack source, String name) {
        if (task != null) {
            source.m_81352_(Component.m_237113_("Un collage est déjà en cours."));
            return 0;
        }
        Path file = source.m_81377_().m_6237_().toPath()
                .resolve("schematics").resolve(name.endsWith(".schem") ? name : name + ".schem");
        try (InputStream in = Files.newInputStream(file)) {
            CompoundTag root = NbtIo.m_128939_(in);
            // Some files nest everything in a Schematic compound, with the palette and data in a
            // Blocks compound; otherwise both are read from the root.
            if (root.m_128425_("Schematic", 10)) root = root.m_128469_("Schematic");
            var blocks = root.m_128425_("Blocks", 10) ? root.m_128469_("Blocks") : root;
            // Masking with 0xffff turns a negative read into its unsigned 16-bit value, so -25536
            // becomes 40000.
            int w = root.m_128448_("Width") & 0xffff, h = root.m_128448_("Height") & 0xffff,
                    l = root.m_128448_("Length") & 0xffff;
            int dv = root.m_128451_("DataVersion");

            var pal = blocks.m_128469_("Palette");
            BlockState[] palette = new BlockState[pal.m_128440_()];
            int unknown = 0;
            // Each key's integer value is its palette index. A key that the fixer or the registry
            // cannot resolve is counted and stored as the default state of Blocks.f_50016_.
            for (String key : pal.m_128431_()) {
                BlockState st = fixState(key, dv);
                if (st == null) { unknown++; st = Blocks.f_50016_.m_49966_(); }
                palette[pal.m_128451_(key)] = st;
            }
            // The data key follows the same layout test as the palette: Data in the nested layout,
            // BlockData at the root. Exactly w * h * l indices are decoded.
            int[] data = varints(blocks.m_128463_(root.m_128441_("Blocks") ? "Data" : "BlockData"), w * h * l);

            ServerLevel level = source.m_81377_().m_129783_();
            BlockPos spawn = level.m_220360_();
            // The paste is centred on spawn in X and Z and starts at Y 0: spawn X 100 with width
            // 31 gives origin X 85, since 31 / 2 is 15.
            BlockPos origin = new BlockPos(spawn.m_123341_() - w / 2, 0, spawn.m_123343_() - l / 2);
            task = new Task(level, source, w, h, l, palette, data,
                    blocks.m_128437_("BlockEntities", 10), dv, origin);
            slice = 0;
            // Copied into an effectively final local so the message lambda can capture it.
            int u = unknown;
            source.m_288197_(() -> Component.m_237113_(
                    "Collage de " + name + " (" + w + "×" + h + "×" + l + ")"
                            + (u > 0 ? ", " + u + " blocs inconnus → air" : "") + "…"), true);
            return 1;
        } catch (Exception e) {
            MainMenuMod.LOGGER.error("Schéma illisible : {}", file, e);
            source.m_81352_(Component.m_237113_("Schéma illisible : " + e.getMessage()));
            return 0;
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each server tick places exactly one slice.
        if (event.phase != TickEvent.Phase.END || task == null) return;
        Task t = task;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // slice is advanced before placing, so the checks below see the number of slices already
        // done.
        int x = slice++;
        for (int y = 0; y < t.h(); y++) for (int z = 0; z < t.l(); z++) {
            // Index order is x + z*W + y*W*L: with W 10 and L 20, the block at x 3, y 2, z 5 reads
            // index 3 + 50 + 400 = 453.
            BlockState st = t.palette()[t.data()[x + z * t.w() + y * t.w() * t.l()]];
            if (!st.m_60795_()) t.level().m_7731_(
                    pos.m_122178_(t.origin().m_123341_() + x, t.origin().m_123342_() + y,
                            t.origin().m_123343_() + z), st, 18); // flags : envoi aux clients, sans mise à jour des formes voisines
        }
        if (slice % 50 == 0) {
            // Progress is reported every 50 slices: with width 200, the report after slice 50
            // shows 25 %.
            int pct = slice * 100 / t.w();
            t.source().m_288197_(() -> Component.m_237113_("Collage : " + pct + " %"), false);
        }
        // task is cleared before finish, so no later tick touches the completed paste.
        if (slice >= t.w()) { task = null; finish(t); }
    }

    private static void finish(Task t) {
        // done counts only tags that were loaded into a block entity existing at the target
        // position.
        int done = 0;
        for (int i = 0; i < t.blockEntities().size(); i++) {
            var be = t.blockEntities().m_128728_(i).m_6426_();
            // Pos holds coordinates relative to the schematic; entries without exactly three
            // values are skipped.
            int[] p = be.m_128465_("Pos");
            if (p.length != 3) continue;
            BlockPos pos = t.origin().m_7918_(p[0], p[1], p[2]);
            be.m_128473_("Pos");
            // Reshapes the tag into world form: the Id key is renamed to lowercase id, and
            // absolute x, y and z are written from origin plus Pos. The tag is then upgraded by
            // the data fixer from the file's data version to the running one.
            if (be.m_128425_("Data", 10)) {
                CompoundTag nested = be.m_128469_("Data");
                be.m_128473_("Data");
                be.m_128391_(nested);
            }
            if (be.m_128441_("Id")) { be.m_128359_("id", be.m_128461_("Id")); be.m_128473_("Id"); }
            be.m_128405_("x", pos.m_123341_()); be.m_128405_("y", pos.m_123342_());
            be.m_128405_("z", pos.m_123343_());
            var fixed = (CompoundTag) DataFixers.m_14512_()
                    .update(References.f_16781_,
                            new Dynamic<>(NbtOps.f_128958_, be),
                            t.dataVersion(), SharedConstants.m_183709_().m_183476_().m_193006_())
                    .getValue();
            // Data is loaded only where placement produced a block entity; a tag whose position
            // holds none is dropped.
            BlockEntity ent = t.level().m_7702_(pos);
            if (ent != null) { ent.m_142466_(fixed); ent.m_6596_(); done++; }
        }
        // The new spawn is taken at the centre column of the pasted area, raised to the height
        // given by the MOTION_BLOCKING_NO_LEAVES heightmap, and reported in the message.
        BlockPos center = t.origin().m_7918_(t.w() / 2, 0, t.l() / 2);
        BlockPos top = t.level().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center);
        t.level().m_8733_(top, 0);
        int d = done;
        t.source().m_288197_(() -> Component.m_237113_(
                "§aCollage terminé (" + d + " coffres/panneaux). Spawn : " + top.m_123344_()), true);
    }

    /** "minecraft:oak_sign[rotation=0]" → état de bloc corrigé pour la version de données courante. */
    private static BlockState fixState(String key, int dataVersion) {
        CompoundTag tag = new CompoundTag();
        // Splits the name from the properties: minecraft:oak_sign[rotation=0] gives Name
        // minecraft:oak_sign and Properties rotation=0.
        int bracket = key.indexOf('[');
        tag.m_128359_("Name", bracket < 0 ? key : key.substring(0, bracket));
        if (bracket >= 0) {
            CompoundTag props = new CompoundTag();
            // The last character is taken as the closing bracket; pairs with no '=' or with an
            // empty key are dropped.
            for (String kv : key.substring(bracket + 1, key.length() - 1).split(",")) {
                int eq = kv.indexOf('=');
                if (eq > 0) props.m_128359_(kv.substring(0, eq), kv.substring(eq + 1));
            }
            tag.m_128365_("Properties", props);
        }
        // The fixer may rename the block or its properties, so Name is read from the fixed tag,
        // not from the key.
        var fixed = (CompoundTag) DataFixers.m_14512_()
                .update(References.f_16783_,
                        new Dynamic<>(NbtOps.f_128958_, tag),
                        dataVersion, SharedConstants.m_183709_().m_183476_().m_193006_())
                .getValue();
        ResourceLocation id =
                ResourceLocation.m_135820_(fixed.m_128461_("Name"));
        // A name that fails to parse or is not registered returns null, which start turns into the
        // fallback state.
        if (id == null || !BuiltInRegistries.f_256975_.m_7804_(id)) return null;
        return NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), fixed);
    }

    /** Décode les varints : un index de palette par bloc, indexé (x + z*W + y*W*L). */
    private static int[] varints(byte[] bytes, int n) {
        int[] out = new int[n];
        // i walks the bytes and k the output slots; decoding stops after n values or at the end of
        // the bytes, leaving any remaining slots at 0.
        int i = 0, k = 0;
        while (k < n && i < bytes.length) {
            int v = 0, shift = 0, b;
            do {
                b = bytes[i++];
                // Each byte adds its low 7 bits, least significant group first, and a set high bit
                // means another byte follows: 0xAC 0x02 gives 44 + 2*128 = 300.
                v |= (b & 0x7f) << shift;
                shift += 7;
            } while ((b & 0x80) != 0);
            out[k++] = v;
        }
        return out;
    }
}
