/*
 * Runs the two-stage group dungeon: party bookkeeping, per-run world building, room-by-room
 * combat, rewards, the overworld entrance, commands and the menu network messages. A run starts
 * from the menu or a command through launch and start, which build room 0 and room 1 and register
 * a Run in RUNS. The server tick handler then polls each run every 10 ticks: entering the next
 * room calls startRoom, which builds the room after it and spawns the wave, and an empty alive set
 * opens the next gate. Clearing the last room, or everyone leaving, calls finish, which hands out
 * loot and sets a 10-second countdown before sendBack returns players and wipes the rooms. The
 * parties, runs, invites and light-room slots are all static in-memory maps shared by these
 * handlers; only the entrance position is saved with the world.
 */
package com.talmelix.mainmenu.donjon;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmelix.mainmenu.MainMenuMod;
import com.talmelix.mainmenu.client.donjon.DonjonScreen;
import com.talmelix.mainmenu.config.ServerConfig;
import com.talmelix.mainmenu.net.CosmeticNetwork;
import com.talmelix.mainmenu.net.ServerCommands;
import com.talmelix.mainmenu.npc.NpcEvents;
import com.talmelix.mainmenu.npc.NpcNet;
import com.talmelix.mainmenu.npc.NpcRole;
import com.talmelix.mainmenu.npc.WfcNpc;
import com.talmelix.mainmenu.portal.WfcPortal;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.joml.Vector3f;

/**
 * Donjons en salles liées : la Mine (niveau 1) puis le Labyrinthe (niveau 2),
 * parcourus en groupe. Vider une salle ouvre la grille de la suivante.
 *
 * <p>Chaque run se construit dans la dimension mainmenu:donjon, sur un
 * emplacement libre dédié, et disparaît à la fin.
 */
public final class Donjons {

    /**
     * Handlers, ticks and teleports compare a level's dimension key with this constant using ==,
     * so every check depends on it being the key the server hands back for this dimension.
     */
    public static final ResourceKey<Level> DIM =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("mainmenu", "donjon"));

    // ---- Disposition des salles ----
    static final int C = 20;         // une case de chemin = 20 blocs
    /**
     * A room spans offsets 0..S inclusive, so it is 17 blocks wide; with C = 20 between room
     * origins, this leaves corridor offsets 17, 18 and 19, three blocks between two rooms.
     */
    static final int S = 16;         // taille d'une salle
    /**
     * The room loops run y from 0 to H inclusive, so the ceiling layer sits at y = H and the open
     * height is 1..H-1.
     */
    static final int H = 12;         // hauteur d'une salle
    /**
     * Every room's floor is at this y, and the tick handler treats any player below Y - 8 (56) as
     * fallen out of the rooms.
     */
    static final int Y = 64;         // niveau du sol
    /**
     * Checked both when the leader sends an invite and when the invitee accepts, so a party can
     * never grow past four through the menu.
     */
    static final int MAX_PARTY = 4;

    /**
     * start clamps the count to 3..100, and room 0 is the entry room with no fight, so the default
     * run has 99 rooms to clear and the messages show total - 1.
     */
    public static final int DEFAULT_ROOMS = 100;
    /** Niveau requis pour gagner le moindre objet du donjon. */
    public static final int MIN_LEVEL = 15;

    // ---- Entrée (placée via /donjon poser, persistée) ----

    static final class Entrance extends SavedData {
        /**
         * Stays null until an entrance has been placed; every reader checks for null before using
         * pos or facing.
         */
        BlockPos pos;
        /**
         * The default is only kept when the saved data has no pos, because the loader only reads
         * facing and version when pos is present.
         */
        Direction facing = Direction.NORTH;
        /** Version du plan de l'entrée : une version plus ancienne est reconstruite. */
        int version;
        /**
         * Loads the record from the overworld's data storage under a fixed name, or creates an
         * empty one; saved data without a pos comes back with pos null and version 0.
         */
        static Entrance get(MinecraftServer s) {
            return s.m_129783_().m_8895_().m_164861_(
                    t -> { var e = new Entrance();
                           if (t.m_128441_("pos")) {
                               e.pos = BlockPos.m_122022_(t.m_128454_("pos"));
                               e.facing = Direction.m_122407_(t.m_128451_("facing"));
                               e.version = t.m_128451_("version");
                           }
                           return e; },
                    Entrance::new, "wfc_donjon_entree");
        }
        /**
         * Writes nothing while pos is null, so an unplaced entrance saves as an empty tag and
         * reloads as unplaced.
         */
        @Override public CompoundTag m_7176_(CompoundTag t) {
            if (pos != null) { t.m_128356_("pos", pos.m_121878_()); t.m_128405_("facing", facing.m_122416_());
                               t.m_128405_("version", version); }
            return t;
        }
    }

    // ============== GROUPES ==============

    private static final Map<UUID, List<UUID>> PARTIES = new HashMap<>(); // chef → membres (chef en 0)
    /**
     * Only members have an entry here: a leader, or a player alone, maps to nobody, and every
     * lookup defaults to the player itself, so PARTIES is keyed by whoever that default resolves
     * to.
     */
    private static final Map<UUID, UUID> LEADER_OF = new HashMap<>();     // membre → chef
    /**
     * One pending invite per invitee; a second invite to the same player replaces the first
     * inviter.
     */
    private static final Map<UUID, UUID> INVITES = new HashMap<>();       // invité → chef
    /**
     * Holds the server tick of each player's last trip from the pit to the light room;
     * entranceTick ignores the pit for 80 ticks after that.
     */
    private static final Map<UUID, Long> COOLDOWN = new HashMap<>();      // passage vers la salle claire

    /**
     * Resolves the leader and returns the live list from PARTIES, creating a one-player list
     * [leader] on first use, so callers that add or remove entries change the party itself.
     */
    static List<UUID> party(UUID p) {
        UUID l = LEADER_OF.getOrDefault(p, p);
        return PARTIES.computeIfAbsent(l, k -> new ArrayList<>(List.of(k)));
    }
    /**
     * True for the leader of a party and also for a player in no party, since the lookup falls
     * back to the player itself.
     */
    static boolean isLeader(UUID p) { return LEADER_OF.getOrDefault(p, p).equals(p); }
    /**
     * A member just drops out of the leader's list. A leader leaving hands the party to the next
     * member: with [A, B, C] and A leaving, PARTIES becomes B → [B, C], C maps to B and B's own
     * entry is removed. A player alone only loses an empty list.
     */
    static void leave(UUID p) {
        var l = LEADER_OF.remove(p);
        if (l != null) {
            var list = PARTIES.get(l);
            if (list != null) list.remove(p);
        } else if (PARTIES.containsKey(p)) {
            List<UUID> list = PARTIES.remove(p); list.remove(p);
            if (!list.isEmpty()) { UUID nl = list.get(0); PARTIES.put(nl, list);
                list.forEach(m -> { if (m.equals(nl)) LEADER_OF.remove(m); else LEADER_OF.put(m, nl); }); }
        }
    }

    // ============== RUN ==============

    static final class Run {
        /**
         * One run of one stage; the players list loses members when they die, and only the players
         * still listed are pulled back, counted as inside or sent home.
         */
        int id; DonjonDefs.Theme theme; final List<UUID> players = new ArrayList<>();
        /**
         * Each array is {dimension key, Vec3 position, Float yaw}; sendBack casts the three slots
         * back in that order, so the order and the types must stay as written.
         */
        final Map<UUID, Object[]> back = new HashMap<>(); // [dim, pos, yaw]
        /**
         * path holds one grid cell per room; built is one past the highest room index built so far
         * and bounds clear; cleared is the index of the last cleared room, so the room being
         * fought or entered next is cleared + 1, starting at room 1.
         */
        int[][] path; int total; int built; int cleared = 0;
        /**
         * fighting is true from startRoom until the tick handler sees alive empty; alive holds the
         * UUIDs of the wave's mobs and is pruned each pass.
         */
        boolean fighting; final Set<UUID> alive = new HashSet<>();
        /** Marqueurs posés à la construction : index salle → [BlockPos, type]. */
        final Map<Integer, List<Object[]>> marks = new HashMap<>();
        /**
         * start is wall-clock milliseconds for the reported duration; endIn is -1 while running
         * and counts down in ticks after finish; emptyTicks counts how long no player has been
         * inside.
         */
        BlockPos origin; long start; int endIn = -1; int emptyTicks;
        /**
         * Jars broken per player, filled by the block-break handler and turned into bonus loot in
         * finish.
         */
        final Map<UUID, Integer> jars = new HashMap<>();
        /**
         * Players who died during the run: they are removed from players but still receive a
         * result, never as winners.
         */
        final List<UUID> dead = new ArrayList<>();
        /** 1 = La Mine, 2 = Le Labyrinthe. */
        int stage = 1;
        /**
         * Filled by finish with the stage-1 winners who qualify for the labyrinth; toLabyrinth
         * reads it when the countdown ends.
         */
        final List<UUID> next = new ArrayList<>();
        /**
         * One generator drives the path, the seed of each room, the mob picks and the loot rolls,
         * so rooms built later get different seeds depending on what was drawn before.
         */
        Random rnd;

        /**
         * The room origin is the run origin moved by the room's grid cell times C; for path[k] =
         * {2, -1} it is origin + (40, 0, -20).
         */
        BlockPos room(int k) { return origin.m_7918_(path[k][0] * C, 0, path[k][1] * C); }
        /**
         * Needs k + 1 < path length. Consecutive cells differ by exactly one step, so one test
         * matches; the codes 0..3 stand for +x, +z, -x, -z, matching along.
         */
        int dir(int k) { // direction du couloir sortant de la salle k
            int dx = path[k + 1][0] - path[k][0], dz = path[k + 1][1] - path[k][1];
            return dx > 0 ? 0 : dz > 0 ? 1 : dx < 0 ? 2 : 3;
        }
    }

    /**
     * Runs keyed by id; ids only increase, so an id is never reused while the server runs.
     */
    private static final Map<Integer, Run> RUNS = new HashMap<>();
    private static int nextId = 1;

    /**
     * Linear scan returning the first run whose players list holds the player; toLabyrinth removes
     * players from the old run first so this finds the new one.
     */
    static Run runOf(UUID p) {
        return RUNS.values().stream().filter(r -> r.players.contains(p)).findFirst().orElse(null);
    }

    // ============== CHEMIN ==============

    /** Marche aléatoire sans recroisement, qui tend à garder sa direction. */
    static int[][] path(int n, Random r) {
        // Steps indexed in the same order as Run.dir and along: +x, +z, -x, -z.
        int[][] d = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}};
        // A walk that avoids its own cells can box itself in, so up to 200 fresh walks are tried
        // before giving up.
        for (int attempt = 0; attempt < 200; attempt++) {
            List<int[]> p = new ArrayList<>(); Set<Long> used = new HashSet<>();
            // Every walk starts at cell (0,0), which becomes room 0, with a random first heading.
            p.add(new int[]{0, 0}); used.add(0L); int last = r.nextInt(4);
            while (p.size() < n) {
                int[] c = p.get(p.size() - 1); List<Integer> opts = new ArrayList<>();
                // Only unvisited neighbours are candidates, which keeps rooms and corridors from
                // overlapping.
                for (int i = 0; i < 4; i++) if (!used.contains(key(c[0] + d[i][0], c[1] + d[i][1]))) opts.add(i);
                // A dead end abandons this walk; the check below then fails and a new attempt
                // starts.
                if (opts.isEmpty()) break;
                // With probability 0.45 the walk keeps its heading if that is still free;
                // otherwise it picks uniformly among the options, which can again include the old
                // heading, so going straight is more likely than 0.45.
                int pick = opts.contains(last) && r.nextFloat() < 0.45f ? last : opts.get(r.nextInt(opts.size()));
                last = pick; int[] nc = {c[0] + d[pick][0], c[1] + d[pick][1]};
                p.add(nc); used.add(key(nc[0], nc[1]));
            }
            // Only a walk that reached exactly n cells is returned.
            if (p.size() == n) return p.toArray(new int[0][]);
        }
        // Reached only after 200 failed walks; start and the preview command do not catch it.
        throw new IllegalStateException("chemin impossible");
    }
    /**
     * Packs x into the high 32 bits and z into the low 32 bits; masking z keeps its sign bits out
     * of x, so key(1, -1) is 0x00000001FFFFFFFF and differs from key(0, -1).
     */
    private static long key(int x, int z) { return ((long) x << 32) ^ (z & 0xffffffffL); }

    // ============== CONSTRUCTION ==============

    private static BlockState block(String id) {
        // Looks the block up by its id in the block registry and starts from its default state.
        Block b = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id));
        BlockState s = b.m_49966_();
        // Lights that have the boolean property build later checks to decide where a light goes
        // get it set to true here, so they take the lower of the two positions.
        if (s.m_61138_(BlockStateProperties.f_61435_)) s = s.m_61124_(BlockStateProperties.f_61435_, true);
        return s;
    }
    /**
     * Every room write goes through here with update flag 2, which sends the change to clients
     * without neighbour updates.
     */
    private static void set(ServerLevel l, BlockPos p, BlockState s) { l.m_7731_(p, s, 2); }

    /** Position le long de l'axe du couloir de la salle : a = profondeur,
     * b = décalage latéral depuis l'axe. dir 0 = +x, 1 = +z, 2 = -x, 3 = -z. */
    private static BlockPos along(BlockPos o, int d, int a, int b, int y) {
        // a runs along the exit direction from the room's near wall and b sideways from the centre
        // line; for d = 0, a = S, b = -1, y = 2 the result is o + (16, 2, 7), while d = 2 with a =
        // S gives x = 0, so a = S is always the wall facing direction d.
        return switch (d) {
            case 0 -> o.m_7918_(a, y, S / 2 + b);
            case 1 -> o.m_7918_(S / 2 + b, y, a);
            case 2 -> o.m_7918_(S - a, y, S / 2 + b);
            default -> o.m_7918_(S / 2 + b, y, S - a);
        };
    }

    /**
     * Theme of the tier DonjonDefs.tier gives for room k of total, so the look changes as the run
     * goes deeper.
     */
    static DonjonDefs.Theme floor(Run run, int k) { return DonjonDefs.THEMES[DonjonDefs.tier(k, run.total)]; }

    static void build(ServerLevel l, Run run, int k) {
        // Theme blocks for this room; in stage 2 the room body is repainted by furnishMaze and
        // only the corridor keeps using wall and floor.
        DonjonDefs.Theme t = floor(run, k);
        BlockState wall = block(t.wall()), floor = block(t.floor()),
                   accent = block(t.accent()), light = block(t.light());
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockPos o = run.room(k);
        // Each room gets its own generator seeded from the run's, so everything it places comes
        // from that one seed.
        Random r = new Random(run.rnd.nextLong());

        // Stage 1 is built entirely by buildMine; everything below this line runs for the
        // labyrinth stage.
        if (run.stage == 1) { buildMine(l, run, k, o, r); return; }

        // Coque + voûte
        for (int x = 0; x <= S; x++) for (int z = 0; z <= S; z++) for (int y = 0; y <= H; y++) {
            // Outer walls and the ceiling layer are wall, y = 0 is floor and the rest is cleared,
            // so the room is rebuilt from nothing each time.
            boolean shell = x == 0 || x == S || z == 0 || z == S || y == H;
            set(l, o.m_7918_(x, y, z), y == 0 ? floor : shell ? wall : air);
        }
        // Colonnes et luminaires
        for (int y = 1; y < H; y++) for (int[] c : new int[][]{{1, 1}, {S - 1, 1}, {1, S - 1}, {S - 1, S - 1}})
            set(l, o.m_7918_(c[0], y, c[1]), accent);
        // A light that supports the property is placed one block under the ceiling, otherwise it
        // replaces the ceiling block itself at y = H.
        boolean hanging = light.m_61138_(BlockStateProperties.f_61435_);
        for (int[] c : new int[][]{{4, 4}, {8, 4}, {12, 4}, {4, 8}, {8, 8}, {12, 8}, {4, 12}, {8, 12}, {12, 12}})
            set(l, o.m_7918_(c[0], hanging ? H - 1 : H, c[1]), light);

        // Niveau 2 : le labyrinthe repeint la salle, et le couloir prend ses
        // propres dalles et briques.
        if (run.stage == 2) {
            // furnishMaze rewrites the whole volume, ceiling included, so the shell just placed is
            // replaced; the two reassignments only change the corridor built further down.
            furnishMaze(l, run, k, o, r);
            floor = Blocks.f_152559_.m_49966_();
            wall = Blocks.f_50222_.m_49966_();
        } else furnishMine(l, run, k, o, r);

        // Porte d'entrée (côté arrière)
        if (k > 0) {
            // The entry door faces the room this one was reached from: if the previous corridor
            // left along +x (0), back is 2 and along(o, 2, S, …) lands on x = 0, the wall facing
            // the previous room. The doorway is 3 wide and 4 high.
            int back = (run.dir(k - 1) + 2) % 4;
            for (int b = -1; b <= 1; b++) for (int y = 1; y <= 4; y++) set(l, along(o, back, S, b, y), air);
        }
        // Couloir + grille de sortie (ouverte dans la première salle)
        if (k + 1 < run.total) {
            // Corridor from a = S + 1 to C - 1, five wide (b from -2 to 2) and six high; sides
            // rise to y = 4 and a roof at y = 5 is only added for stage 1, so the labyrinth's
            // corridors are open above.
            int d = run.dir(k);
            for (int a = S + 1; a < C; a++) for (int b = -2; b <= 2; b++) for (int y = 0; y <= 5; y++) {
                boolean shell = y == 0 || (y == 5 && run.stage == 1) || ((b == -2 || b == 2) && y <= 4);
                set(l, along(o, d, a, b, y), y == 0 ? floor : shell ? wall : air);
            }
            // The exit of room 0 is open from the start; every other exit is closed until openGate
            // clears it after the fight.
            BlockState gate = k == 0 ? air : Blocks.f_50183_.m_49966_();
            for (int b = -1; b <= 1; b++) for (int y = 1; y <= 4; y++) set(l, along(o, d, S, b, y), gate);
        }
        // Takes the maximum so that building a lower room again never shrinks the range clear
        // wipes.
        run.built = Math.max(run.built, k + 1);
    }

    /** Niveau 1 : salle et couloir de la mine, puis portes d'entrée et de sortie. */
    private static void buildMine(ServerLevel l, Run run, int k, BlockPos o, Random r) {
        // MineRooms writes the room first, so the door cuts below must come after it or they would
        // be filled in again.
        MineRooms.build(l, run, k, o, r);
        BlockState air = Blocks.f_50016_.m_49966_();
        // Same entry doorway as the labyrinth rooms: three wide, four high, in the wall facing the
        // previous room.
        if (k > 0) {
            int back = (run.dir(k - 1) + 2) % 4;
            for (int b = -1; b <= 1; b++) for (int y = 1; y <= 4; y++)
                set(l, along(o, back, S, b, y), air);
        }
        if (k + 1 < run.total) {
            // The mine corridor comes from MineRooms; the gate is placed after it so it ends up in
            // the doorway either way.
            MineRooms.corridor(l, run, k, o, r);
            int d = run.dir(k);
            BlockState gate = k == 0 ? air : Blocks.f_50183_.m_49966_();
            for (int b = -1; b <= 1; b++) for (int y = 1; y <= 4; y++)
                set(l, along(o, d, S, b, y), gate);
        }
        // Recorded here too, since this method returns before build would record it.
        run.built = Math.max(run.built, k + 1);
    }

    /** Modèles de pièces du manoir forestier. */
    private static final String[] BIG = {
            "2x2_a1", "2x2_a2", "2x2_a3", "2x2_a4",
            "2x2_b1", "2x2_b2", "2x2_b3", "2x2_b4", "2x2_b5"};
    /**
     * The names in BIG and HALF are completed to woodland_mansion/<name> templates by paste.
     */
    private static final String[] HALF = {
            "1x2_a1", "1x2_a2", "1x2_a3", "1x2_a4", "1x2_a5", "1x2_a6", "1x2_a7", "1x2_a8", "1x2_a9",
            "1x2_b1", "1x2_b2", "1x2_b3", "1x2_b4", "1x2_b5",
            "1x2_c1", "1x2_c2", "1x2_c3", "1x2_c4",
            "1x2_d1", "1x2_d2", "1x2_d3", "1x2_d4", "1x2_d5",
            "1x2_s1", "1x2_s2", "1x2_se1"};
    /**
     * Room count handed to start for the labyrinth, so that stage shows 49 rooms to clear.
     */
    public static final int MAZE_ROOMS = 50;

    /** Garnit une salle de mine selon son palier : roche, minerai, poutres,
     * rails, décor, jarres et parfois un coffre. */
    static void furnishMine(ServerLevel l, Run run, int k, BlockPos o, Random r) {
        // depth indexes ores, which has four rows, so this relies on DonjonDefs.tier returning 0
        // to 3.
        int depth = DonjonDefs.tier(k, run.total);
        // Only the first three rocks are used before tier 2; the last two join the floor mix from
        // tier 2 on.
        BlockState[] rock = {Blocks.f_50069_.m_49966_(), Blocks.f_50334_.m_49966_(),
                Blocks.f_152496_.m_49966_(), Blocks.f_152550_.m_49966_(),
                Blocks.f_50652_.m_49966_()};
        // Minerais par palier
        BlockState[][] ores = {
                {Blocks.f_49997_.m_49966_(), Blocks.f_152505_.m_49966_()},
                {Blocks.f_49996_.m_49966_(), Blocks.f_49997_.m_49966_()},
                {Blocks.f_152467_.m_49966_(), Blocks.f_152473_.m_49966_()},
                {Blocks.f_152474_.m_49966_(), Blocks.f_152479_.m_49966_()}};
        // Everything from ceil upward is solid rock; in a normal room ceil = 8, so the open space
        // runs from y 1 to 7 and rows 8..12 are filled.
        int ceil = k == run.total - 1 ? H : H - 4;   // plus haute dans la dernière salle
        // Volume vidé
        BlockState air = Blocks.f_50016_.m_49966_();
        for (int x = 0; x <= S; x++) for (int z = 0; z <= S; z++) {
            boolean edge = x == 0 || x == S || z == 0 || z == S;
            for (int y = 0; y <= H; y++) {
                BlockPos p = o.m_7918_(x, y, z);
                // Floor blocks: 20 % one fixed block, otherwise a rock from the palette allowed
                // for this tier.
                if (y == 0) set(l, p, r.nextFloat() < 0.2f ? Blocks.f_50546_.m_49966_()
                        : rock[r.nextInt(depth >= 2 ? 5 : 3)]);
                else if (edge || y >= ceil) {
                    // Ore chance grows by 2 % per tier: 6 % at tier 0, 12 % at tier 3; at tier 2
                    // and above half of the remaining blocks take one fixed rock.
                    boolean ore = r.nextFloat() < 0.06f + depth * 0.02f;
                    set(l, p, ore ? ores[depth][r.nextInt(2)] :
                            depth >= 2 && r.nextBoolean() ? Blocks.f_152550_.m_49966_()
                                    : rock[r.nextInt(3)]);
                } else set(l, p, air);
            }
        }

        // The last room gets four 3×3 floor pools and two full-height columns and then returns, so
        // it has no frames, rails, décor, jars or chest.
        if (k == run.total - 1) {
            // Dernière salle : quatre bassins au sol et deux colonnes
            for (int[] c : new int[][]{{2, 2}, {12, 2}, {2, 12}, {12, 12}})
                for (int a = 0; a < 3; a++) for (int b = 0; b < 3; b++)
                    set(l, o.m_7918_(c[0] + a, 0, c[1] + b), Blocks.f_49991_.m_49966_());
            for (int[] c : new int[][]{{5, 8}, {11, 8}}) for (int y = 1; y < H; y++)
                set(l, o.m_7918_(c[0], y, c[1]), Blocks.f_50138_.m_49966_());
            return;
        }

        BlockState log = Blocks.f_50005_.m_49966_(), plank = Blocks.f_50741_.m_49966_(),
                chain = Blocks.f_50184_.m_49966_(),
                lantern = Blocks.f_50681_.m_49966_().m_61124_(BlockStateProperties.f_61435_, true);

        // Galerie : deux cadres de poutres en travers de la salle, avec
        // lanterne suspendue au milieu.
        boolean alongX = r.nextBoolean();
        // inA and inB are opposite directions across the frames; the two stair braces face them so
        // that both point inward under the beam.
        Direction inA = alongX ? Direction.SOUTH : Direction.EAST, inB = inA.m_122424_();
        // Two frames cross the room at offsets 4 and 12, either across x or across z depending on
        // alongX.
        for (int f : new int[]{4, 12}) {
            BiFunction<Integer, Integer, BlockPos> at = (a, y) ->
                    alongX ? o.m_7918_(f, y, a) : o.m_7918_(a, y, f);
            // Posts at 2 and 14 rise from the floor to just under ceil; the beam at ceil - 1 then
            // covers offsets 1 to 15, including the post tops.
            for (int y = 1; y < ceil; y++) { set(l, at.apply(2, y), log); set(l, at.apply(14, y), log); }
            for (int a = 1; a <= 15; a++) set(l, at.apply(a, ceil - 1), plank);
            // Escaliers retournés en jambes de force sous la poutre
            BlockState braceA = Blocks.f_50269_.m_49966_()
                    .m_61124_(StairBlock.f_56841_, inB).m_61124_(StairBlock.f_56842_, Half.TOP);
            // braceB is braceA turned to face the other way, so the braces at 3 and 13 mirror each
            // other.
            BlockState braceB = braceA.m_61124_(StairBlock.f_56841_, inA);
            set(l, at.apply(3, ceil - 2), braceA);
            set(l, at.apply(13, ceil - 2), braceB);
            set(l, at.apply(8, ceil - 2), chain);
            set(l, at.apply(8, ceil - 3), lantern);
        }
        // Lanternes aux intersections, blocs au plafond
        for (int[] c : new int[][]{{8, 8}, {4, 8}, {12, 8}, {8, 4}, {8, 12}})
            if (l.m_8055_(o.m_7918_(c[0], ceil - 1, c[1])).m_60795_())
                set(l, o.m_7918_(c[0], ceil - 1, c[1]), lantern);
        // Five fixed spots in the ceiling layer at y = ceil get one fixed block, replacing
        // whatever rock was there.
        for (int[] c : new int[][]{{3, 3}, {13, 3}, {3, 13}, {13, 13}, {8, 8}})
            set(l, o.m_7918_(c[0], ceil, c[1]), Blocks.f_50141_.m_49966_());

        // Voie ferrée dans l'axe, avec des trous
        for (int a = 1; a < S; a++) if (r.nextFloat() < 0.85f)
            set(l, (alongX ? o.m_7918_(a, 1, S / 2) : o.m_7918_(S / 2, 1, a)), Blocks.f_50156_.m_49966_());
        // Décor au hasard
        for (int i = 0; i < 6; i++) {
            // x and z fall in 1..15, inside the walls.
            int x = 1 + r.nextInt(S - 1), z = 1 + r.nextInt(S - 1);
            // Skips both centre lines, x = 8 and z = 8, whichever one the rails actually follow.
            if (x == S / 2 || z == S / 2) continue;    // pas dans la voie
            switch (r.nextInt(4)) {
                case 0 -> set(l, o.m_7918_(x, ceil - 1, z), Blocks.f_50033_.m_49966_());
                // Places a pair of blocks, the second one step toward the room centre so both stay
                // inside the walls.
                case 1 -> { set(l, o.m_7918_(x, 1, z), Blocks.f_50409_.m_49966_());
                            set(l, o.m_7918_(x + (x < S / 2 ? 1 : -1), 1, z), Blocks.f_50652_.m_49966_()); }
                case 2 -> set(l, o.m_7918_(x, 1, z), ores[depth][r.nextInt(2)]);
                default -> set(l, o.m_7918_(x, 1, z), Blocks.f_50069_.m_49966_());
            }
        }
        // Jarres à casser
        for (int i = r.nextInt(4); i > 0; i--) {
            // Up to three tries (nextInt(4) gives 0..3) at offsets 2..14; a try is dropped if it
            // is on a centre line or the floor spot is not empty.
            int x = 2 + r.nextInt(S - 3), z = 2 + r.nextInt(S - 3);
            if (x == S / 2 || z == S / 2 || !l.m_8055_(o.m_7918_(x, 1, z)).m_60795_()) continue;
            set(l, o.m_7918_(x, 1, z), Blocks.f_271197_.m_49966_());
        }
        // One chance in four, never in room 0; the chest is placed in the 3×3 area at offsets 3..5
        // near one corner.
        if (k > 0 && r.nextFloat() < 0.25f) {       // coffre de mine, jamais dans la première salle
            BlockPos cp = o.m_7918_(3 + r.nextInt(3), 1, 3 + r.nextInt(3));
            set(l, cp, Blocks.f_50087_.m_49966_());
            // Only the loot table id is attached, so the chest's contents are rolled later by the
            // game rather than here.
            RandomizableContainerBlockEntity.m_222766_(l, l.f_46441_, cp,
                    new ResourceLocation("minecraft", "chests/abandoned_mineshaft"));
        }
    }

    /** Monstres qui rôdent dans le labyrinthe. */
    static final String[] MAZE_MOBS = {
            "squelette_mineur", "squelette_mineur", "squelette_lanterne",
            "squelette_lanterne", "squelette_mineur", "minecraft:skeleton",
            "araignee_galeries", "minecraft:wither_skeleton", "gobelin_archer"};

    /** Garnit une salle du labyrinthe : sol, murets, feux d'âme, labyrinthe
     * creusé en profondeur, jarres et parfois un coffre. */
    static void furnishMaze(ServerLevel l, Run run, int k, BlockPos o, Random r) {
        // Rebuilds the whole room volume with the labyrinth look, replacing what build placed.
        BlockState air = Blocks.f_50016_.m_49966_();
        // Index 3 is the rare floor, chosen 4 % of the time; otherwise one of the first three at
        // random.
        BlockState[] floors = {Blocks.f_152559_.m_49966_(),
                Blocks.f_152551_.m_49966_(), Blocks.f_152555_.m_49966_(),
                Blocks.f_50706_.m_49966_()};
        // The first two entries are the same block, so it is picked half of the time.
        BlockState[] walls = {Blocks.f_50222_.m_49966_(),
                Blocks.f_50222_.m_49966_(), Blocks.f_50224_.m_49966_(),
                Blocks.f_50223_.m_49966_()};
        BlockState soul = Blocks.f_50682_.m_49966_();

        // Sol, murets en bordure, le reste vidé
        for (int x = 0; x <= S; x++) for (int z = 0; z <= S; z++) {
            // Only the outer edge up to y = 4 becomes wall; everything else above the floor,
            // ceiling layer included, is cleared, so labyrinth rooms have no roof.
            boolean edge = x == 0 || x == S || z == 0 || z == S;
            for (int y = 0; y <= H; y++)
                set(l, o.m_7918_(x, y, z), y == 0
                        ? floors[r.nextFloat() < 0.04f ? 3 : r.nextInt(3)]
                        : edge && y <= 4 ? walls[r.nextInt(4)] : air);
        }
        // Lumières aux angles
        for (int[] c : new int[][]{{0, 0}, {S, 0}, {0, S}, {S, S}})
            set(l, o.m_7918_(c[0], 5, c[1]), soul);
        // Room 0 is the start room: an archway with a hanging light, four chests and some small
        // blocks, then return, so it never gets a maze.
        if (k == 0) {
            // Salle de départ : un portique avec sa lanterne, des coffres et des bougies
            BlockState brick = Blocks.f_50222_.m_49966_();
            for (int y = 1; y <= 6; y++) {
                set(l, o.m_7918_(5, y, 8), brick);
                set(l, o.m_7918_(11, y, 8), brick);
            }
            for (int x = 5; x <= 11; x++) set(l, o.m_7918_(x, 7, 8), brick);
            set(l, o.m_7918_(8, 6, 8), Blocks.f_50184_.m_49966_());
            set(l, o.m_7918_(8, 5, 8), Blocks.f_50184_.m_49966_());
            set(l, o.m_7918_(8, 4, 8), soul.m_61124_(BlockStateProperties.f_61435_, true));
            // Three chests together in one corner and one in the opposite corner, each tied to the
            // same loot table.
            for (int[] c : new int[][]{{3, 3}, {4, 3}, {3, 4}, {13, 13}}) {
                BlockPos cp = o.m_7918_(c[0], 1, c[1]);
                set(l, cp, Blocks.f_50087_.m_49966_());
                RandomizableContainerBlockEntity.m_222766_(l, l.f_46441_, cp,
                        new ResourceLocation("minecraft", "chests/simple_dungeon"));
            }
            set(l, o.m_7918_(3, 2, 3), Blocks.f_50618_.m_49966_());
            set(l, o.m_7918_(13, 1, 3), Blocks.f_50618_.m_49966_());
            set(l, o.m_7918_(12, 1, 3), Blocks.f_50618_.m_49966_());
            return;
        }

        // ---- Arène du gardien : quatre colonnes surmontées d'une lumière ----
        if (k == run.total - 1) {
            // The last room is an open arena: four 5-high columns with a light on top each, and no
            // maze so the guardian has room to fight.
            for (int[] c : new int[][]{{4, 4}, {12, 4}, {4, 12}, {12, 12}}) {
                for (int y = 1; y <= 5; y++) set(l, o.m_7918_(c[0], y, c[1]), Blocks.f_50225_.m_49966_());
                set(l, o.m_7918_(c[0], 6, c[1]), soul);
            }
            return;
        }

        // ---- Labyrinthe : grille de murs, puis parcours en profondeur 8×8 ----
        for (int x = 1; x < S; x++) for (int z = 1; z < S; z++)
            if (x % 2 == 0 || z % 2 == 0) for (int y = 1; y <= 3; y++) set(l, o.m_7918_(x, y, z), walls[r.nextInt(4)]);
        // The 15×15 inside forms an 8×8 grid of cells at odd offsets 1, 3, …, 15; the grid loop
        // above walled every position with an even x or z, so cell (i, j) sits at block (1 + 2i, 1
        // + 2j).
        boolean[][] seen = new boolean[8][8];
        ArrayDeque<int[]> stack = new ArrayDeque<>();
        // The carving starts from cell (0,0), the corner at offset (1,1).
        stack.push(new int[]{0, 0}); seen[0][0] = true;
        int[][] d = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        while (!stack.isEmpty()) {
            // peek keeps the current cell on the stack, so the walk returns to it after finishing
            // a branch.
            int[] c = stack.peek(); List<int[]> opts = new ArrayList<>();
            for (int[] v : d) { int nx = c[0] + v[0], nz = c[1] + v[1];
                if (nx >= 0 && nz >= 0 && nx < 8 && nz < 8 && !seen[nx][nz]) opts.add(new int[]{nx, nz}); }
            // A cell with no unvisited neighbour is popped, backing the walk up to the previous
            // cell.
            if (opts.isEmpty()) { stack.pop(); continue; }
            // The neighbour is marked seen before it is pushed, so no cell is carved twice.
            int[] n = opts.get(r.nextInt(opts.size())); seen[n[0]][n[1]] = true;
            // Abattre le mur entre les deux cellules
            for (int y = 1; y <= 3; y++) set(l, o.m_7918_(1 + c[0] + n[0], y, 1 + c[1] + n[1]), air);
            // Each cell is reached once from a neighbour, so the result is a tree with every cell
            // reachable from (0,0).
            stack.push(n);
        }
        // Quelques brèches de plus
        for (int i = 0; i < 10; i++) {
            int x = 1 + r.nextInt(S - 1), z = 1 + r.nextInt(S - 1);
            // Only spots where exactly one coordinate is even are opened, which are wall pieces
            // between two cells, never corner pillars or cells; these extra openings add loops to
            // the tree.
            if ((x % 2 == 0) != (z % 2 == 0)) for (int y = 1; y <= 3; y++) set(l, o.m_7918_(x, y, z), air);
        }
        // Lumières sur les murs, jarres dans les couloirs
        for (int i = 0; i < 6; i++) set(l, o.m_7918_(2 + 2 * r.nextInt(7), 4, 2 + 2 * r.nextInt(7)), soul);
        // Jars are placed on cell blocks (odd offsets), which are the open paths, up to three of
        // them.
        for (int i = r.nextInt(4); i > 0; i--) set(l, o.m_7918_(1 + 2 * r.nextInt(8), 1, 1 + 2 * r.nextInt(8)),
                Blocks.f_271197_.m_49966_());
        // One chance in four of a chest on a random cell; it can replace a jar placed just before.
        if (r.nextFloat() < 0.25f) {
            BlockPos cp = o.m_7918_(1 + 2 * r.nextInt(8), 1, 1 + 2 * r.nextInt(8));
            set(l, cp, Blocks.f_50087_.m_49966_());
            RandomizableContainerBlockEntity.m_222766_(l, l.f_46441_, cp,
                    new ResourceLocation("minecraft", "chests/stronghold_corridor"));
        }
    }

    /** Meuble une salle de pièces du manoir forestier et retient les marqueurs
     * de combattants qu'elles contiennent. */
    static void furnish(ServerLevel l, Run run, int k, BlockPos o, Random r) {
        // Markers found while pasting are collected here, and kept for startRoom only when k > 0,
        // so room 0 never spawns marker fighters.
        List<Object[]> marks = new ArrayList<>();
        if (k == run.total - 1) {
            // The last room always gets the same large template, with its pivot at the centre of
            // the 2×2 piece.
            paste(l, "2x2_s1", o.m_7918_(1, 0, 1), r.nextInt(4), 7, 7, marks);
        } else if (k == 0 || r.nextFloat() < 0.5f) {
            // Une grande pièce
            paste(l, BIG[r.nextInt(BIG.length)], o.m_7918_(1, 0, 1), r.nextInt(4), 7, 7, marks);
        } else {
            // Deux demi-pièces séparées par une cloison percée d'une porte
            paste(l, HALF[r.nextInt(HALF.length)], o.m_7918_(1, 0, 1), r.nextBoolean() ? 0 : 2, 3, 7, marks);
            // The second half starts at x = 9, leaving x = 8 free for the partition below.
            paste(l, HALF[r.nextInt(HALF.length)], o.m_7918_(9, 0, 1), r.nextBoolean() ? 0 : 2, 3, 7, marks);
            BlockState plank = Blocks.f_50745_.m_49966_(), log = Blocks.f_50004_.m_49966_();
            for (int z = 1; z < S; z++) for (int y = 1; y < H; y++) {
                // The partition at x = 8 has a 3-wide, 3-high doorway at z 7..9; elsewhere every
                // fifth z is a different block.
                boolean door = z >= S / 2 - 1 && z <= S / 2 + 1 && y <= 3;
                set(l, o.m_7918_(S / 2, y, z), door ? Blocks.f_50016_.m_49966_()
                        : z % 5 == 0 ? log : plank);
            }
        }
        // Replaces any markers stored earlier for this room index.
        if (k > 0) run.marks.put(k, marks);
    }

    /** Pose un modèle du manoir forestier (rotation par quart de tour autour du
     * pivot donné) et remplace ses blocs de structure : coffres orientés ou
     * marqueurs de combattants. */
    private static void paste(ServerLevel l, String name, BlockPos at, int quarter, int px, int pz,
                              List<Object[]> marks) {
        // Looks the template up through the level's structure manager; a missing template makes
        // the method return without placing anything.
        StructureTemplate tpl =
                l.m_215082_().m_230407_(new ResourceLocation("minecraft", "woodland_mansion/" + name))
                        .orElse(null);
        if (tpl == null) return;
        // The & 3 keeps the index in 0..3, even for a negative quarter.
        Rotation rot = Rotation.values()[quarter & 3];
        // Turns by whole quarters around (px, 0, pz) relative to the paste corner and adds a
        // block-ignore processor to the placement.
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(rot).m_74385_(new BlockPos(px, 0, pz))
                .m_74383_(BlockIgnoreProcessor.f_74047_);
        // Places the template at at with flag 2, using the level's own random for any random
        // parts.
        tpl.m_230328_(l, at, at, settings, l.f_46441_, 2);
        // Walks the template's blocks of one kind at their world positions after rotation; each is
        // first replaced with air, then possibly with a chest.
        for (StructureTemplate.StructureBlockInfo info : tpl.m_74603_(at, settings, Blocks.f_50677_)) {
            // A block without NBT gives an empty string, which matches neither branch, so it just
            // stays air.
            String meta = info.f_74677_() == null ? "" : info.f_74677_().m_128461_("metadata");
            BlockPos p = info.f_74675_();
            set(l, p, Blocks.f_50016_.m_49966_());
            // A marker like "ChestNorth" yields "North" after the 5-letter prefix; unknown
            // suffixes default to SOUTH, and the facing is turned by the same rotation as the
            // template.
            if (meta.startsWith("Chest")) {
                Direction d = switch (meta.substring(5)) {
                    case "North" -> Direction.NORTH;
                    case "East" -> Direction.EAST;
                    case "West" -> Direction.WEST;
                    default -> Direction.SOUTH;
                };
                d = rot.m_55954_(d);
                set(l, p, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, d));
                RandomizableContainerBlockEntity.m_222766_(l, l.f_46441_, p,
                        new ResourceLocation("minecraft", "chests/woodland_mansion"));
            } else if (meta.equals("Warrior") || meta.equals("Mage")) {
                // Fighter markers keep their world position and type for startRoom, which turns
                // "Mage" into a caster and anything else into a melee mob.
                marks.add(new Object[]{p, meta});
            }
        }
    }

    static void openGate(ServerLevel l, Run run, int k) {
        // The last room has no corridor, so there is no gate to open.
        if (k + 1 >= run.total) return;
        BlockPos o = run.room(k); int d = run.dir(k);
        for (int b = -1; b <= 1; b++) for (int y = 1; y <= 4; y++)
            set(l, along(o, d, S, b, y), Blocks.f_50016_.m_49966_());
        // The sound plays at the middle of the doorway, two blocks above the floor.
        l.m_5594_(null, along(o, d, S, 0, 2), SoundEvents.f_12056_, SoundSource.BLOCKS, 1.2f, 0.7f);
    }

    /** Efface toutes les salles construites d'un run, couloirs compris. */
    static void clear(ServerLevel l, Run run) {
        // Only rooms below run.built exist, so only those are wiped.
        BlockState air = Blocks.f_50016_.m_49966_();
        for (int k = 0; k < run.built; k++) {
            BlockPos o = run.room(k);
            // The box reaches 3 blocks past the room on every side, which covers the whole
            // corridor (it ends at offset 19 = S + 3), and 7 blocks below the floor.
            for (int x = -3; x <= S + 3; x++) for (int z = -3; z <= S + 3; z++)
                for (int y = -7; y <= H; y++) {
                    BlockPos p = o.m_7918_(x, y, z);
                    // Blocks that are already air are skipped, which saves writes and client
                    // updates over the large volume.
                    if (!l.m_8055_(p).m_60795_()) set(l, p, air);
                }
        }
    }

    // ============== COMBAT ==============

    private static Mob spawnMob(ServerLevel l, String id, BlockPos at,
                                int depth, boolean boss, DonjonDefs.Theme t) {
        // Goblin.typeOf gives a type for the mod's own ids; otherwise the id is treated as a
        // registry entity id.
        EntityType<? extends Mob> mine = Goblin.typeOf(id);
        Mob m;
        if (mine != null) {
            m = mine.m_20615_(l);
            if (m == null) return null;
            // Warrior goblins become the king when they are the boss and get one weapon if boss or
            // depth > 50, another otherwise; labyrinth depths start at 60, so there they always
            // get the first. The drop chance of 0 keeps the weapon from dropping.
            if (m instanceof Goblin gob && gob.kind() == Goblin.Kind.WARRIOR) {
                gob.setKing(boss);
                gob.m_8061_(EquipmentSlot.MAINHAND,
                        new ItemStack(boss || depth > 50 ? Items.f_42383_ : Items.f_42425_));
                gob.m_21409_(EquipmentSlot.MAINHAND, 0f);
            }
        } else {
            // An unknown id, or an entity that is not a Mob, returns null, and callers then skip
            // it.
            Entity e = EntityType.m_20632_(id).map(ty -> ty.m_20615_(l)).orElse(null);
            if (!(e instanceof Mob mob)) return null;
            m = mob;
        }
        // Centred on the block, with a random yaw taken from the level's random.
        m.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, l.f_46441_.m_188501_() * 360, 0);
        // Only non-goblin mobs go through the spawn setup call, as summoned mobs with the local
        // difficulty.
        if (mine == null) m.m_6518_(l, l.m_6436_(at), MobSpawnType.MOB_SUMMONED, null, null);
        if (boss) {
            m.m_6593_(Component.m_237113_(m instanceof Goblin
                    ? "§6§lRoi gobelin" : "§5§lGardien du labyrinthe"));
            // Arme du gardien, qui ne tombe pas à sa mort
            if (!(m instanceof Goblin)) {
                // A non-goblin boss gets a fixed weapon with drop chance 0, so it never drops.
                m.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
                m.m_21409_(EquipmentSlot.MAINHAND, 0f);
            }
            m.m_20340_(true);
        }
        AttributeInstance hp = m.m_21051_(Attributes.f_22276_);
        // Max health is multiplied by 1 + depth/40 and by 6 for a boss: depth 20 gives 1.5×, and a
        // labyrinth boss at k = 49 (depth 109) gets 3.725 × 6 = 22.35×. The mob is then healed to
        // the new maximum.
        if (hp != null) { hp.m_22100_(hp.m_22115_() * (1 + depth / 40.0) * (boss ? 6 : 1));
            m.m_21153_(m.m_21233_()); }
        m.m_21530_();
        // The wfc_donjon tag marks the mob as spawned by a run.
        m.m_20049_("wfc_donjon");
        l.m_7967_(m);
        return m;
    }

    /** Tire un monstre du thème parmi ceux débloqués à ce pourcentage du parcours. */
    static String pickMob(DonjonDefs.Theme t, int pct, Random rnd) {
        // A mob is eligible once the run has passed its unlock percentage; if none is, the theme's
        // first mob is used, so mobs() must not be empty.
        List<String> ok = new ArrayList<>();
        for (String id : t.mobs()) if (DonjonDefs.unlock(id) <= pct) ok.add(id);
        return ok.isEmpty() ? t.mobs()[0] : ok.get(rnd.nextInt(ok.size()));
    }

    /** Démarre le combat d'une salle : construit la suivante, fait apparaître les monstres. */
    static void startRoom(ServerLevel l, Run run, int k) {
        // Set first so the tick handler does not trigger this room again while the wave spawns.
        run.fighting = true;
        // The next room is built while this one is fought, behind a closed gate, keeping the build
        // one room ahead of the players.
        if (k + 1 < run.total) build(l, run, k + 1);
        BlockPos o = run.room(k);
        boolean last = k == run.total - 1;
        // The last room spawns 4 plus the boss; others spawn 2 + players + k/15, capped at 10: 3
        // players in room 31 gives 2 + 3 + 2 = 7.
        int n = last ? 4 : Math.min(10, 2 + run.players.size() + k / 15);
        // D'abord les combattants des marqueurs
        for (Object[] mk : run.marks.getOrDefault(k, List.of())) {
            boolean mage = "Mage".equals(mk[1]);
            Mob m = spawnMob(l, mage ? (run.rnd.nextBoolean() ? "minecraft:evoker" : "gobelin_chaman")
                    : (run.rnd.nextBoolean() ? "gobelin_mineur" : "gobelin"),
                    (BlockPos) mk[0], k, false, run.theme);
            if (m != null) { run.alive.add(m.m_20148_()); n--; }
        }
        boolean maze = run.stage == 2;
        // Labyrinth depth starts at 60, so its mobs get at least 2.5× health and goblin warriors
        // their stronger weapon.
        int depth = maze ? 60 + k : k;
        // At least one regular mob always spawns, even when markers used up n.
        for (int i = 0; i < Math.max(1, n); i++) {
            DonjonDefs.Theme ft = floor(run, k);
            // Labyrinth mobs come from MAZE_MOBS, where repeated entries weigh more; mine mobs
            // come from pickMob with the room's share of the run, for example room 25 of 100 gives
            // 25 %.
            String id = maze ? MAZE_MOBS[run.rnd.nextInt(MAZE_MOBS.length)]
                    : pickMob(ft, k * 100 / Math.max(1, run.total - 1), run.rnd);
            // Labyrinthe : dans une cellule ; mine : sur une place libre, sinon au hasard.
            BlockPos free = maze ? null : MineRooms.spot(l, o, run.rnd);
            // Labyrinth rooms other than the arena use a random cell; otherwise a free spot from
            // MineRooms, and if none, a random spot 3..13 blocks inside the room.
            BlockPos at = maze && !last
                    ? o.m_7918_(1 + 2 * run.rnd.nextInt(8), 1, 1 + 2 * run.rnd.nextInt(8))
                    : free != null ? free
                    : o.m_7918_(3 + run.rnd.nextInt(S - 5), 1, 3 + run.rnd.nextInt(S - 5));
            Mob m = spawnMob(l, id, at, depth, false, ft);
            if (m != null) run.alive.add(m.m_20148_());
        }
        if (last) {
            // The boss stands at the room centre: a wither skeleton in the labyrinth, the goblin
            // king in the mine.
            Mob b = spawnMob(l, maze ? "minecraft:wither_skeleton" : "gobelin",
                    o.m_7918_(S / 2, 1, S / 2), depth, true, run.theme);
            if (b != null) run.alive.add(b.m_20148_());
        }
        // The room banner goes to each listed player in the action bar; offline players are
        // skipped.
        for (UUID u : run.players) {
            ServerPlayer p = l.m_7654_().m_6846_().m_11259_(u);
            if (p != null) p.m_5661_(Component.m_237113_(
                    (last ? (maze ? "§5§lArène du gardien" : "§6§lSalle du roi")
                            : "§eSalle " + k + " / " + (run.total - 1))
                    + " §7· " + n + " monstres"), true);
        }
    }

    /**
     * Runs only on the logical server and only on the dungeon server, cancelling any entity whose
     * registry id has the corpse namespace.
     */
    @SubscribeEvent
    public void onJoin(EntityJoinLevelEvent e) {
        // Sur le serveur des donjons, aucune entité du mod corpse.
        if (!e.getLevel().f_46443_ && ServerConfig.IS_DONJON.get()
                && "corpse".equals(BuiltInRegistries.f_256780_.m_7981_(e.getEntity().m_6095_()).m_135827_()))
            e.setCanceled(true);
    }

    @SubscribeEvent
    public void onDeath(LivingDeathEvent e) {
        // Deaths outside the dungeon dimension are ignored.
        if (e.getEntity().m_9236_().m_46472_() != DIM) return;
        // A dead entity is taken out of every run's alive set, which lets the tick handler see the
        // room as cleared.
        RUNS.values().forEach(r -> r.alive.remove(e.getEntity().m_20148_()));
        if (e.getEntity() instanceof ServerPlayer p) {
            Run r = runOf(p.m_20148_());
            // Only while the run is still going; after finish the player stays listed, so sendBack
            // still moves them.
            if (r != null && r.endIn < 0) {
                // Le mort quitte le run ; il reçoit son bilan à la fin avec les autres.
                r.players.remove(p.m_20148_()); r.dead.add(p.m_20148_());
                say(p, "Tu es mort : fin de l'expédition pour toi. Tes amis continuent.");
            }
        }
    }

    // ============== LANCEMENT ==============

    /** Le chef lance le donjon pour son groupe, ici ou sur le serveur des
     * donjons s'il est configuré. */
    static String launch(ServerPlayer leader, String themeId, int rooms) {
        // A player in no party counts as its leader, so a solo player can launch.
        if (!isLeader(leader.m_20148_())) return "Seul le chef du groupe peut lancer le donjon.";
        if (runOf(leader.m_20148_()) != null) return "Tu es déjà dans un donjon.";
        String remote = ServerConfig.DONJON_SERVER.get();
        // With a dungeon server configured, a normal server only writes a ticket and sends the
        // group off; the dungeon server itself falls through and starts the run here.
        if (!remote.isBlank() && !ServerConfig.IS_DONJON.get())
            return sendToDungeonServer(leader, themeId, remote);
        // Only online members not already in a run join; the party list starts with the leader, so
        // the leader is first and becomes group.get(0) in start.
        List<ServerPlayer> group = new ArrayList<>();
        for (UUID u : party(leader.m_20148_())) {
            ServerPlayer p = leader.f_8924_.m_6846_().m_11259_(u);
            if (p != null && runOf(u) == null) group.add(p);
        }
        return start(leader.f_8924_, group, themeId, rooms);
    }

    static String start(MinecraftServer server, List<ServerPlayer> group, String themeId, int rooms) {
        // Stage 1, the mine, unless a stage is given.
        return start(server, group, themeId, rooms, 1);
    }

    static String start(MinecraftServer server, List<ServerPlayer> group, String themeId,
                        int rooms, int stage) {
        // An empty string means success; any other text is a message for the player.
        if (group.isEmpty()) return "Personne à envoyer.";
        ServerPlayer leader = group.get(0);
        ServerLevel l = server.m_129880_(DIM);
        // Refused in peaceful difficulty, as the message says, because the mobs would vanish.
        if (server.m_129910_().m_5472_() == Difficulty.PEACEFUL)
            return "Les donjons ne marchent pas en difficulté paisible (les monstres disparaissent) : /difficulty normal.";
        if (l == null) return "Dimension des donjons introuvable (redémarre le serveur).";
        Run run = new Run(); run.id = nextId++; run.theme = DonjonDefs.byId(themeId);
        run.stage = stage;
        // Room count clamped to 3..100; 3 is the least that gives room 0, one fight room and a
        // final room.
        run.total = Math.max(3, Math.min(100, rooms));
        run.rnd = new Random(); run.path = path(run.total, run.rnd);
        // Runs take slot id mod 64 and step forward to the next free one; slot 17 gives origin x =
        // 10 000 + 1 × 6000 = 16 000 and z = 6000. A path of at most 100 rooms reaches at most
        // 1980 blocks from its origin, so 6000-block spacing keeps runs apart.
        int slot = run.id % 64;   // emplacements espacés en grille
        while (slotUsed(slot)) slot = (slot + 1) % 64;
        run.origin = new BlockPos(10_000 + (slot % 16) * 6000, Y, (slot / 16) * 6000);
        run.start = System.currentTimeMillis();
        for (ServerPlayer p : group) {
            run.players.add(p.m_20148_());
            // Return point: dimension, position and yaw, in the order sendBack reads them.
            run.back.put(p.m_20148_(), new Object[]{p.m_284548_().m_46472_(), p.m_20182_(), p.m_146908_()});
        }
        // Room 0 is built first and room 1 second; room 1's exit stays closed, and startRoom
        // builds room 2 once players enter room 1.
        build(l, run, 0); build(l, run, 1);       // entrée + première salle
        // Registered only after building, so the tick handler never sees a run without rooms.
        RUNS.put(run.id, run);
        BlockPos o = run.room(0);
        for (UUID u : run.players) {
            ServerPlayer p = server.m_6846_().m_11259_(u);
            p.m_6915_();
            // Everyone lands in the middle of room 0, one block above the floor, keeping their
            // yaw.
            p.m_8999_(l, o.m_123341_() + S / 2 + 0.5, o.m_123342_() + 1, o.m_123343_() + S / 2 + 0.5, p.m_146908_(), 0);
            p.m_213846_(Component.m_237113_("§6[Donjon]§f " + (stage == 2
                    ? "§5Le Labyrinthe§f : " + (run.total - 1) + " salles. Trouve la sortie de chacune !"
                    : "La Mine : " + (run.total - 1) + " galeries. Bonne chance !")));
            // Clients with the mod get their jar counter reset to 0.
            if (CosmeticNetwork.present(p.f_8906_.f_9742_))
                NpcNet.open(p, "jars:0");
        }
        return "";
    }

    private static boolean slotUsed(int slot) {
        // Same slot-to-origin formula as start; a slot is used if any live run has that origin.
        BlockPos o = new BlockPos(10_000 + (slot % 16) * 6000, Y, (slot / 16) * 6000);
        return RUNS.values().stream().anyMatch(r -> r.origin.equals(o));
    }

    /** Renvoie un joueur vers un serveur du réseau via le canal BungeeCord. */
    public static void connect(ServerPlayer p, String server) {
        // BungeeCord plugin message: the "Connect" subcommand followed by the target server name,
        // sent on the bungeecord:main channel.
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF("Connect");
        out.writeUTF(server);
        p.f_8906_.m_9829_(new ClientboundCustomPayloadPacket(
                new ResourceLocation("bungeecord", "main"),
                new FriendlyByteBuf(Unpooled.wrappedBuffer(out.toByteArray()))));
    }

    // ============== SERVEUR DE DONJONS ==============

    private static Path ticketDir() {
        // The ticket directory must be shared between this server and the dungeon server, since
        // the dungeon server reads what this one writes.
        return Paths.get(ServerConfig.DONJON_DIR.get());
    }

    /** Écrit le ticket du groupe (thème, heure, membres) pour le serveur des
     * donjons, puis y envoie les membres en ligne. */
    static String sendToDungeonServer(ServerPlayer leader, String themeId, String server) {
        // Ticket JSON: theme id, creation time in milliseconds and member UUIDs; the dungeon
        // server drops tickets older than 120 s.
        JsonObject t = new JsonObject();
        t.addProperty("theme", themeId);
        t.addProperty("time", System.currentTimeMillis());
        JsonArray members = new JsonArray();
        List<ServerPlayer> sent = new ArrayList<>();
        // Only members online here go into the ticket and get sent.
        for (UUID u : party(leader.m_20148_())) {
            ServerPlayer p = leader.f_8924_.m_6846_().m_11259_(u);
            if (p != null) { members.add(u.toString()); sent.add(p); }
        }
        t.add("members", members);
        try {
            Files.createDirectories(ticketDir());
            // Named after the leader's UUID, so a second launch by the same leader overwrites the
            // previous ticket.
            Files.writeString(ticketDir().resolve(leader.m_20148_() + ".json"), t.toString());
        } catch (IOException e) {
            MainMenuMod.LOGGER.warn("Ticket de donjon impossible à écrire : {}", e.toString());
            // If the ticket can't be written nobody is moved, and the leader gets this message.
            return "Le serveur des donjons est injoignable pour le moment.";
        }
        for (ServerPlayer p : sent) {
            p.m_213846_(Component.m_237113_("§6[Donjon]§f Direction la Mine…"));
            // Each member is moved to the dungeon server through ServerCommands.go.
            ServerCommands.go(p, server, "Donjon");
        }
        return "";
    }

    /** Ticket → heure d'arrivée de son premier membre. */
    private static final Map<String, Long> WAITING = new HashMap<>();

    /** Côté serveur des donjons, une fois par seconde : fait réapparaître les
     * morts, lance les groupes dont les tickets sont prêts et renvoie au
     * lobby les joueurs sans run ni ticket. */
    private static void dungeonServerTick(MinecraftServer s) {
        // Dead players are first collected and only then respawned, so the player list is not
        // changed while it is being iterated.
        List<ServerPlayer> deadNow = new ArrayList<>();
        for (ServerPlayer p : s.m_6846_().m_11314_())
            if (!p.m_6084_() && p.f_20919_ >= 20) deadNow.add(p);
        for (ServerPlayer p : deadNow) s.m_6846_().m_11236_(p, false);
        // listFiles returns null if the directory is missing, which the null check below skips.
        File[] files = ticketDir().toFile().listFiles((d, n) -> n.endsWith(".json"));
        long now = System.currentTimeMillis();
        Set<UUID> ticketed = new HashSet<>();
        if (files != null) for (File file : files) {
            try {
                JsonObject t = JsonParser.parseString(Files.readString(file.toPath()))
                        .getAsJsonObject();
                // Tickets older than 120 s are deleted, whether or not their players came.
                if (now - t.get("time").getAsLong() > 120_000) { WAITING.remove(file.getName()); file.delete(); continue; }
                List<ServerPlayer> here = new ArrayList<>(); int total = 0;
                for (JsonElement m : t.getAsJsonArray("members")) {
                    total++;
                    UUID u = UUID.fromString(m.getAsString());
                    ticketed.add(u);
                    ServerPlayer p = s.m_6846_().m_11259_(u);
                    // A member counts as here once online, outside any run and with more than 60
                    // ticks since joining; every listed member is still marked as ticketed, even
                    // if absent.
                    if (p != null && runOf(u) == null && p.f_19797_ > 60) here.add(p);
                }
                if (here.isEmpty()) continue;
                // Waiting time is tracked per ticket file name, from the first pass where any
                // member was here.
                long first = WAITING.computeIfAbsent(file.getName(), k -> now);
                // Tout le monde est là, ou les absents ont eu 15 s pour arriver
                if (here.size() == total || now - first > 15_000) {
                    WAITING.remove(file.getName());
                    file.delete();
                    // Always the default room count, since the ticket carries no room count.
                    String msg = start(s, here, t.get("theme").getAsString(), DEFAULT_ROOMS);
                    if (!msg.isEmpty()) here.forEach(p -> say(p, msg));
                }
            } catch (Exception e) {
                MainMenuMod.LOGGER.warn("Ticket de donjon illisible {} : {}", file.getName(), e.toString());
                file.delete();
            }
        }
        // Players without a run, not named on any ticket, without permission level 2 and online
        // for more than 100 ticks are sent back to the lobby server.
        for (ServerPlayer p : s.m_6846_().m_11314_())
            if (runOf(p.m_20148_()) == null && !ticketed.contains(p.m_20148_())
                    && !p.m_20310_(2) && p.f_19797_ > 100)
                connect(p, ServerConfig.DONJON_BACK.get());
    }

    // ============== FIN DE RUN ==============

    static void finish(MinecraftServer s, Run run, boolean win) {
        // Only the first call counts: endIn ≥ 0 means the run already ended.
        if (run.endIn >= 0) return;
        ServerLevel l = s.m_129880_(DIM);
        // A win counts every room; a loss counts the rooms cleared. The tier of a win is always 3,
        // the top.
        int done = win ? run.total : run.cleared;
        int tier = win ? 3 : DonjonDefs.tier(done, run.total);
        // Les morts reçoivent aussi leur bilan, mais jamais comme vainqueurs.
        List<UUID> everyone = new ArrayList<>(run.players); everyone.addAll(run.dead);
        boolean groupWin = win;
        for (UUID u : everyone) {
            ServerPlayer p = s.m_6846_().m_11259_(u);
            if (p == null) continue;
            // win is reassigned per player from the group result, so a dead player gets the defeat
            // branch even when the group won.
            win = groupWin && !run.dead.contains(u);
            List<ItemStack> loot = new ArrayList<>();
            int jars = run.jars.getOrDefault(u, 0);
            // Hides the jar counter on clients with the mod.
            if (CosmeticNetwork.present(p.f_8906_.f_9742_))
                NpcNet.open(p, "jars:-1");
            // Below MIN_LEVEL the player gets only the message, no loot and no jar or maze bonus,
            // but still the end-of-run amount and the result packet.
            boolean levelOk = p.f_36078_ >= MIN_LEVEL;
            if (!levelOk) {
                p.m_213846_(Component.m_237113_("§6[Donjon]§c Il faut être au moins niveau "
                        + MIN_LEVEL + " pour gagner des récompenses."));
            } else if (done == 0 || win) {
                // Victoire : butin de chaque palier jusqu'au palier atteint
                if (done > 0) for (int t = 0; t <= tier; t++) for (String id : DonjonDefs.THEMES[t].loot()[t])
                    if (run.rnd.nextFloat() < (t == tier ? 0.75f : 0.5f)) {
                        Item it = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
                        loot.add(new ItemStack(it, Math.max(1, Math.min(it.m_41459_(),
                                1 + run.rnd.nextInt(t == 3 ? 2 : 6)))));
                    }
            } else {
                // Défaite : un ou deux objets du palier atteint
                String[] pool = DonjonDefs.THEMES[tier].loot()[tier];
                // A loss gives one item from the reached tier, or two once more than half the
                // rooms were cleared: 60 of 100 gives two.
                for (int i = 0; i < 1 + (done > run.total / 2 ? 1 : 0); i++) {
                    Item it = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(pool[run.rnd.nextInt(pool.length)]));
                    loot.add(new ItemStack(it, 1));
                }
            }
            // Bonus selon le nombre de jarres cassées
            if (levelOk && jars > 0) {
                // Jar bonus: 17 jars give 34 of the first item, 3 of the second and 1 of the
                // third, each capped at 64 where shown.
                loot.add(new ItemStack(Items.f_42587_, Math.min(64, jars * 2)));
                if (jars >= 5) loot.add(new ItemStack(Items.f_42616_, Math.min(64, jars / 5)));
                if (jars >= 15) loot.add(new ItemStack(Items.f_42415_, jars / 15));
            }
            // Bonus de victoire au Labyrinthe
            if (levelOk && win && run.stage == 2) {
                // Labyrinth winners who meet the level also get 3..6 and 1..2 of two more items.
                loot.add(new ItemStack(Items.f_42415_, 3 + run.rnd.nextInt(4)));
                loot.add(new ItemStack(Items.f_42419_, 1 + run.rnd.nextInt(2)));
            }
            // Les vainqueurs de la Mine enchaînent sur le Labyrinthe.
            boolean toMaze = levelOk && win && run.stage == 1;
            // Mine winners who meet the level are queued for the labyrinth, which starts when the
            // countdown ends.
            if (toMaze) run.next.add(u);
            // Each stack is copied before being offered to the inventory; whatever does not fit is
            // dropped at the player.
            for (ItemStack st : loot) { var c = st.m_41777_(); if (!p.m_150109_().m_36054_(c)) p.m_36176_(c, false); }
            // The amount passed is 20 per room on a win and 4 per room otherwise, so winning 100
            // rooms gives 2000.
            p.m_6756_(win ? 20 * done : 4 * done);
            // Bilan envoyé à l'écran du mod
            var t = new CompoundTag();
            t.m_128359_("theme", run.theme.id());
            t.m_128379_("win", win); t.m_128405_("rooms", done); t.m_128405_("total", run.total);
            t.m_128405_("tier", tier);
            t.m_128356_("seconds", (System.currentTimeMillis() - run.start) / 1000);
            t.m_128405_("jars", jars);
            t.m_128405_("stage", run.stage);
            t.m_128379_("levelOk", levelOk);
            ListTag items = new ListTag();
            loot.forEach(st -> items.add(st.m_41739_(new CompoundTag())));
            t.m_128365_("loot", items);
            if (CosmeticNetwork.present(p.f_8906_.f_9742_))
                channel.send(PacketDistributor.PLAYER.with(() -> p), new Loot(t));
            p.m_213846_(Component.m_237113_("§6[Donjon]§f "
                    + (win ? "Victoire !" : "Fin de l'expédition.") + " Salles : " + done
                    + " · palier " + DonjonDefs.TIERS[tier]
                    + (toMaze ? " · §5direction le Labyrinthe dans 10 s !"
                    : " · retour au lobby dans 10 s.")));
        }
        // Mobs still alive are removed so the empty rooms can be wiped.
        if (l != null) for (UUID m : run.alive) { Entity e = l.m_8791_(m); if (e != null) e.m_146870_(); }
        run.alive.clear();
        // 200 ticks, counted down by 10 on every run pass, gives the 10 seconds the messages
        // announce.
        run.endIn = 200;
    }

    /** Lance le Labyrinthe pour les vainqueurs de la Mine encore dans la
     * dimension ; ils gardent leur point de retour d'origine. */
    private static void toLabyrinth(MinecraftServer s, Run old) {
        // Only winners still online, alive and in the dungeon dimension move on; the others go
        // home with the old run.
        List<ServerPlayer> g = new ArrayList<>();
        for (UUID u : old.next) {
            ServerPlayer p = s.m_6846_().m_11259_(u);
            if (p != null && p.m_6084_() && p.m_9236_().m_46472_() == DIM) g.add(p);
        }
        if (g.isEmpty()) return;
        // They leave the old run first so its sendBack skips them and runOf finds the new run
        // afterwards.
        g.forEach(p -> old.players.remove(p.m_20148_()));
        String msg = start(s, g, old.theme.id(), MAZE_ROOMS, 2);
        // If the labyrinth can't start, they rejoin the old run so its sendBack still takes them
        // home.
        if (!msg.isEmpty()) { g.forEach(p -> { say(p, msg); old.players.add(p.m_20148_()); }); return; }
        Run nr = runOf(g.get(0).m_20148_());
        // The new run's return points are replaced with the ones from before the mine, so they end
        // where they started rather than inside the dungeon.
        g.forEach(p -> nr.back.put(p.m_20148_(), old.back.get(p.m_20148_())));
    }

    private static void sendBack(MinecraftServer s, Run run) {
        for (UUID u : run.players) {
            ServerPlayer p = s.m_6846_().m_11259_(u);
            // Offline players and those already outside the dungeon dimension are not moved.
            if (p == null || p.m_9236_().m_46472_() != DIM) continue;
            // Sur le serveur des donjons, le retour passe par le réseau.
            if (ServerConfig.IS_DONJON.get()) {
                ServerLevel ow = s.m_129783_(); BlockPos sp = ow.m_220360_();
                p.m_8999_(ow, sp.m_123341_() + 0.5, sp.m_123342_(), sp.m_123343_() + 0.5, 0, 0);
                p.m_21195_(MobEffects.f_19611_);
                connect(p, ServerConfig.DONJON_BACK.get());
                continue;
            }
            // Retour à la position d'origine, ou au point d'apparition si sa
            // dimension n'existe plus.
            Object[] b = run.back.get(u);
            ServerLevel to = b == null ? null
                    : s.m_129880_((ResourceKey<Level>) b[0]);
            // If no return point is stored or its dimension no longer exists, the player lands at
            // overworld spawn instead.
            if (to == null) { to = s.m_129783_(); BlockPos sp = to.m_220360_();
                p.m_8999_(to, sp.m_123341_() + 0.5, sp.m_123342_(), sp.m_123343_() + 0.5, 0, 0); continue; }
            Vec3 v = (Vec3) b[1];
            // Restores position and yaw, with pitch reset to 0.
            p.m_8999_(to, v.f_82479_, v.f_82480_, v.f_82481_, (Float) b[2], 0);
        }
        // Rooms are wiped only after everyone has been moved out.
        ServerLevel l = s.m_129880_(DIM); if (l != null) clear(l, run);
    }

    // ============== TICK ==============

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        // Runs once per tick, at its end.
        if (e.phase != TickEvent.Phase.END) return;
        MinecraftServer s = e.getServer();
        int tick = s.m_129921_();
        // Sur le serveur des donjons, l'emplacement d'affichage 1 du tableau des scores reste vide.
        if (tick % 20 == 0 && ServerConfig.IS_DONJON.get()
                && s.m_129896_().m_83416_(1) != null) {
            s.m_129896_().m_7136_(1, null);
        }
        // The entrance runs every 5 ticks, the dungeon-server work every 20, and runs every 10.
        if (tick % 5 == 0) entranceTick(s);
        if (tick % 20 == 0 && ServerConfig.IS_DONJON.get()) dungeonServerTick(s);
        if (tick % 10 != 0 || RUNS.isEmpty()) return;
        ServerLevel l = s.m_129880_(DIM);
        // Loops over a copy because finish, toLabyrinth and the removal below change RUNS during
        // the loop.
        for (Run run : new ArrayList<>(RUNS.values())) {
            // After finish, each pass takes 10 off endIn; from 200 that is 20 passes.
            if (run.endIn >= 0) {                       // téléportation de retour différée
                run.endIn -= 10;
                // toLabyrinth runs before sendBack so the players it moves are already out of the
                // old run's list.
                if (run.endIn < 0) { if (!run.next.isEmpty()) toLabyrinth(s, run);
                    sendBack(s, run); RUNS.remove(run.id); }
                continue;
            }
            // Ramène dans le donjon les joueurs sortis de la dimension ou tombés
            // sous la salle, devant la prochaine salle à vider.
            List<ServerPlayer> inside = new ArrayList<>();
            for (UUID u : run.players) {
                ServerPlayer p = s.m_6846_().m_11259_(u);
                // A living member outside the dimension is brought back to the room being fought
                // (cleared + 1), or to the last cleared room between fights; with cleared = 3 and
                // a fight on, that is room 4.
                if (p != null && p.m_6084_() && p.m_9236_().m_46472_() != DIM && l != null) {
                    BlockPos o1 = MineRooms.stand(l, run.room(Math.min(run.total - 1,
                            run.fighting ? run.cleared + 1 : run.cleared)));
                    p.m_8999_(l, o1.m_123341_() + 0.5, o1.m_123342_(), o1.m_123343_() + 0.5, p.m_146908_(), 0);
                }
                if (p != null && p.m_9236_().m_46472_() == DIM && p.m_6084_() && l != null
                        && p.m_20186_() < Y - 8) {
                    BlockPos o1 = MineRooms.stand(l, run.room(Math.min(run.total - 1,
                            run.fighting ? run.cleared + 1 : run.cleared)));
                    p.m_8999_(l, o1.m_123341_() + 0.5, o1.m_123342_(), o1.m_123343_() + 0.5, p.m_146908_(), 0);
                    p.f_19789_ = 0;
                }
                if (p == null || p.m_9236_().m_46472_() != DIM || !p.m_6084_()) continue;
                inside.add(p);
                // Vision nocturne entretenue (45 s, sans particules), renouvelée
                // quand il en reste moins de 15 s.
                MobEffectInstance nv = p.m_21124_(MobEffects.f_19611_);
                // The effect is renewed to 900 ticks (45 s) once under 300 (15 s), with the flags
                // that hide its particles.
                if (nv == null || nv.m_19557_() < 300)
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 900, 0, true, false));
            }
            // With nobody inside, each pass adds 10 ticks; after 11 passes (110 > 100, about 5.5
            // s) the run ends as a loss.
            if (inside.isEmpty()) {
                if ((run.emptyTicks += 10) > 100) finish(s, run, false);   // plus personne dans le donjon
                continue;
            }
            run.emptyTicks = 0;
            // Mobs no longer found in the level or no longer alive are dropped, so a mob that
            // vanished also counts as killed.
            run.alive.removeIf(u -> { Entity m = l.m_8791_(u); return m == null || !m.m_6084_(); });
            // next is the room being fought, or the next one to enter.
            int next = run.cleared + 1;
            if (run.fighting && run.alive.isEmpty()) {
                run.fighting = false; run.cleared = next;
                // Clearing the last room, total - 1, wins the run instead of opening a gate.
                if (next == run.total - 1) { finish(s, run, true); continue; }
                // Opens the exit of the room just cleared, leading to the room startRoom already
                // built.
                openGate(l, run, next);
                inside.forEach(p -> p.m_5661_(Component.m_237113_("§aSalle vidée ! La grille s'ouvre."), true));
            } else if (!run.fighting && next < run.total) {
                // Déclenche la vague quand un joueur entre dans la salle non vidée
                BlockPos o = run.room(next);
                // Only a player strictly inside the room, more than one block from each wall,
                // starts the fight: with origin x 16 000, x must be between 16 001 and 16 015.
                boolean in = inside.stream().anyMatch(p -> p.m_20185_() > o.m_123341_() + 1 && p.m_20185_() < o.m_123341_() + S - 1
                        && p.m_20189_() > o.m_123343_() + 1 && p.m_20189_() < o.m_123343_() + S - 1);
                if (in) startRoom(l, run, next);
            }
        }
    }

    // ============== SALLE CLAIRE ==============

    /** Centre de la salle claire : à la hauteur 160, à la verticale de l'entrée. */
    static BlockPos lightRoom(BlockPos entrance) {
        // Same x and z as the entrance, at a fixed height of 160.
        return new BlockPos(entrance.m_123341_(), 160, entrance.m_123343_());
    }

    /** Salle d'attente carrée : sol en damier, bordure et lanternes aux coins. */
    public static void buildWaitingRoom(ServerLevel l, BlockPos c) {
        // r = 6 gives a 13×13 floor inside a ring at distance 7, in a 15×15 area cleared from y -2
        // to 8 first.
        int r = 6;
        for (int x = -r - 1; x <= r + 1; x++) for (int z = -r - 1; z <= r + 1; z++) for (int y = -2; y <= 8; y++)
            l.m_7731_(c.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), 2);
        for (int x = -r - 1; x <= r + 1; x++) for (int z = -r - 1; z <= r + 1; z++) {
            boolean ring = Math.abs(x) == r + 1 || Math.abs(z) == r + 1;
            for (int y = -1; y <= 4; y++) {
                BlockPos p = c.m_7918_(x, y, z);
                BlockState st;
                if (ring) st = y >= 0 ? Blocks.f_50375_.m_49966_() : Blocks.f_50016_.m_49966_();
                else if (y == -1) {
                    // Chebyshev distance from the centre: the inner 3×3 and the outer row get
                    // their own blocks, the rest alternates by x + z; Java's % gives -1 for
                    // negative odd sums, which still counts as not 0.
                    int d = Math.max(Math.abs(x), Math.abs(z));
                    st = d <= 1 ? Blocks.f_50225_.m_49966_()
                            : d == r ? Blocks.f_50222_.m_49966_()
                            : (x + z) % 2 == 0 ? Blocks.f_50387_.m_49966_() : Blocks.f_50470_.m_49966_();
                } else st = Blocks.f_50016_.m_49966_();
                l.m_7731_(p, st, 2);
            }
        }
        // A second layer under the floor, at y = -2.
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++)
            l.m_7731_(c.m_7918_(x, -2, z), Blocks.f_50222_.m_49966_(), 2);
        // A two-block post in each inner corner with a third block on top.
        for (int[] k : new int[][]{{-r, -r}, {r, -r}, {-r, r}, {r, r}}) {
            l.m_7731_(c.m_7918_(k[0], 0, k[1]), Blocks.f_50609_.m_49966_(), 2);
            l.m_7731_(c.m_7918_(k[0], 1, k[1]), Blocks.f_50609_.m_49966_(), 2);
            l.m_7731_(c.m_7918_(k[0], 2, k[1]), Blocks.f_50681_.m_49966_(), 2);
        }
    }

    /** Salle claire : boîte lumineuse de 13×13 où s'ouvre le menu des donjons. */
    static void buildLightRoom(ServerLevel l, BlockPos c) {
        // r = 6 and h = 7 give a 13×13 box from y -1 to 7 around c, walls included.
        BlockState white = Blocks.f_50542_.m_49966_();
        BlockState quartz = Blocks.f_50472_.m_49966_();
        BlockState glow = Blocks.f_50141_.m_49966_();
        BlockState sea = Blocks.f_50386_.m_49966_();
        BlockState shroom = Blocks.f_50701_.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();
        int r = 6, h = 7;
        // Every block of the box is written, so rebuilding over a damaged room fully restores it.
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) for (int y = -1; y <= h; y++) {
            boolean wall = Math.abs(x) == r || Math.abs(z) == r;
            BlockState st;
            // Floor pattern: (x + z) % 3 == 0 only for exact multiples, since Java's % keeps the
            // sign, then a second pattern on |x| + |z|, otherwise the base block.
            if (y == -1) st = (x + z) % 3 == 0 ? shroom :
                    (Math.abs(x) + Math.abs(z)) % 4 == 0 ? glow : quartz;
            else if (y == h) st = (x % 2 == 0 && z % 2 == 0) ? sea : glow;
            else if (wall) st = (y % 3 == 1) ? sea : white;
            else st = air;
            l.m_7731_(c.m_7918_(x, y, z), st, 2);
        }
        // Quatre colonnes de lumière
        for (int[] k : new int[][]{{-4, -4}, {4, -4}, {-4, 4}, {4, 4}})
            for (int y = 0; y < h; y++)
                l.m_7731_(c.m_7918_(k[0], y, k[1]),
                        y % 2 == 0 ? Blocks.f_50489_.m_49966_() : glow, 2);
    }

    // ============== ENTRÉE ==============

    static final int ENTRANCE_VERSION = 3;
    static final int DEPTH = 4;

    private static final Map<UUID, Integer> ROOM_OF = new HashMap<>();
    private static final Set<Integer> BUILT = new HashSet<>();

    /** Salle claire propre à chaque joueur, alignée tous les 16 blocs ;
     * reconstruite si elle manque. */
    static BlockPos roomFor(ServerPlayer p, BlockPos entrance) {
        // Each player keeps one slot until it is freed on leaving the light room or logging out.
        Integer slot = ROOM_OF.get(p.m_20148_());
        if (slot == null) {
            // Takes the lowest slot no player holds.
            for (slot = 0; ROOM_OF.containsValue(slot); slot++);
            ROOM_OF.put(p.m_20148_(), slot);
        }
        // Rooms line up along x every 16 blocks: slot 2 is 32 blocks east of the first.
        BlockPos c = lightRoom(entrance).m_7918_(slot * 16, 0, 0);
        // Reconstruit si la salle a été détruite
        if (!BUILT.contains(slot) || p.m_284548_().m_8055_(c.m_7495_()).m_60795_()) {
            buildLightRoom(p.m_284548_(), c); BUILT.add(slot);
        }
        return c;
    }

    /** Libère la salle claire du joueur et, s'il s'y trouve encore, le ramène
     * devant l'entrée. */
    static void leaveLightRoom(ServerPlayer p) {
        // The slot is always freed, even if the player is already elsewhere.
        Entrance en = Entrance.get(p.f_8924_);
        Integer slot = ROOM_OF.remove(p.m_20148_());
        if (en.pos == null || slot == null) return;
        BlockPos room = lightRoom(en.pos).m_7918_(slot * 16, 0, 0);
        // Only a player still in the overworld and within the room's box (under 7 blocks across,
        // under 8 vertically) is moved.
        if (p.m_9236_().m_46472_() == Level.f_46428_
                && Math.abs(p.m_20185_() - room.m_123341_()) < 7 && Math.abs(p.m_20189_() - room.m_123343_()) < 7
                && Math.abs(p.m_20186_() - room.m_123342_()) < 8) {
            // Lands 3 blocks from the pit against the entrance facing: facing north (z step -1)
            // puts the player at z + 3.
            BlockPos c = en.pos;
            p.m_6021_(c.m_123341_() + 0.5 - en.facing.m_122429_() * 3, c.m_123342_(),
                    c.m_123343_() + 0.5 - en.facing.m_122431_() * 3);
        }
    }

    /** Entrée : reconstruit une entrée d'ancienne version, l'anime de particules
     * et envoie dans sa salle claire qui descend dans le puits. */
    private static void entranceTick(MinecraftServer s) {
        Entrance en = Entrance.get(s);
        if (en.pos == null) return;
        ServerLevel ow = s.m_129783_();
        // An entrance saved by an older version is rebuilt: base is worked back from the stored
        // pit, and for version 3 this undoes exactly the 4 forward and 2 sideways steps
        // placeEntrance applies. The method returns, and animation starts on the next call once
        // version is current.
        if (en.version < ENTRANCE_VERSION) {
            BlockPos base = en.version >= 2
                    ? en.pos.m_5484_(en.facing.m_122427_(), 2).m_5484_(en.facing.m_122424_(), en.version >= 3 ? 4 : 1)
                    : en.pos.m_121945_(en.facing.m_122424_());
            placeEntrance(ow, base, en.facing);
            return;
        }
        BlockPos c = en.pos;
        // Gold-coloured dust at the pit mouth, plus two more particle types below and above it.
        DustParticleOptions dust = new DustParticleOptions(new Vector3f(1.0f, 0.82f, 0.15f), 1.4f);
        ow.m_8767_(dust, c.m_123341_() + 0.5, c.m_123342_() + 0.6, c.m_123343_() + 0.5, 4, 1.0, 0.6, 1.0, 0.0);
        ow.m_8767_(ParticleTypes.f_123810_, c.m_123341_() + 0.5, c.m_123342_() - 1.5, c.m_123343_() + 0.5, 3,
                1.0, 0.3, 1.0, 0.04);
        ow.m_8767_(ParticleTypes.f_175828_, c.m_123341_() + 0.5, c.m_123342_() + 1.4, c.m_123343_() + 0.5, 1,
                1.0, 1.0, 1.0, 0.0);
        long now = s.m_129921_();
        for (ServerPlayer p : ow.m_6907_()) {
            // Triggers for players over the 3×3 pit, within 1.6 blocks of its centre, from 4
            // blocks below the top up to half a block above it, and at least 80 ticks since their
            // last trip.
            if (Math.abs(p.m_20185_() - c.m_123341_() - 0.5) < 1.6 && Math.abs(p.m_20189_() - c.m_123343_() - 0.5) < 1.6
                    && p.m_20186_() >= c.m_123342_() - 4 && p.m_20186_() < c.m_123342_() + 0.5
                    && now - COOLDOWN.getOrDefault(p.m_20148_(), -999L) > 80L) {
                COOLDOWN.put(p.m_20148_(), now);
                // Each player gets their own light room, is teleported to its centre and the menu
                // opens at once.
                BlockPos room = roomFor(p, c);
                p.m_6021_(room.m_123341_() + 0.5, room.m_123342_(), room.m_123343_() + 0.5);
                p.m_9236_().m_5594_(null, room, SoundEvents.f_144243_, SoundSource.PLAYERS, 1.5f, 0.8f);
                open(p);
            }
        }
    }

    static void placeEntrance(ServerPlayer p) {
        // Base is two blocks in front of the player, in the direction they face.
        placeEntrance(p.m_284548_(), p.m_20183_().m_5484_(p.m_6350_(), 2), p.m_6350_());
    }

    /** Pose l'entrée (puits, gardien PNJ, titre, salle claire) après avoir
     * effacé l'ancienne. */
    public static void placeEntrance(ServerLevel l, BlockPos base, Direction f) {
        // side is the direction turned clockwise from f; the site's rows run along it.
        Direction side = f.m_122427_();
        // Anything from a previous entrance is removed first: the pit is refilled, the titles at
        // the two possible spots are taken down, the light room above the old pit is cleared, and
        // every slot is marked for rebuilding.
        Entrance prev = Entrance.get(l.m_7654_());
        if (prev.pos != null) {
            // Rebouche l'ancien puits, retire son titre et sa salle claire
            for (int a = -2; a <= 2; a++) for (int b = -2; b <= 2; b++) for (int y = -4; y <= -1; y++)
                l.m_7731_(prev.pos.m_7918_(a, y, b),
                        y == -1 ? Blocks.f_50440_.m_49966_() : Blocks.f_50493_.m_49966_(), 2);
            for (BlockPos t : new BlockPos[]{prev.pos.m_6630_(6), prev.pos.m_121945_(prev.facing).m_6630_(6)})
                if (l.m_8055_(t).m_60713_(WfcPortal.TITLE.get()))
                    l.m_7731_(t, Blocks.f_50016_.m_49966_(), 3);
            BlockPos room = lightRoom(prev.pos);
            for (int x = -6; x <= 6; x++) for (int z = -6; z <= 6; z++) for (int y = -1; y <= 7; y++)
                l.m_7731_(room.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), 2);
            BUILT.clear();
        }
        // Dégage l'esplanade
        for (int d = 0; d < 5; d++) for (int s2 = -3; s2 <= 3; s2++) for (int y = -1; y <= 5; y++) {
            BlockPos q = base.m_5484_(f, d).m_5484_(side, s2).m_6630_(y);
            l.m_7731_(q, y == -1 ? Blocks.f_50440_.m_49966_() : Blocks.f_50016_.m_49966_(), 2);
        }
        // Old title displays and entrance NPCs anywhere in the level are removed so only one
        // entrance remains.
        for (Display.TextDisplay old : l.m_143280_(EntityType.f_268607_, e -> e.m_19880_().contains("wfc_donjon_text")))
            old.m_146870_();
        for (WfcNpc old : l.m_143280_(NpcEvents.NPC.get(), e -> e.role() == NpcRole.ENTREE_DONJON))
            old.m_146870_();
        // Puits de 3×3 et sa bordure
        BlockPos pit = base.m_5484_(f, 4).m_5484_(f.m_122428_(), 2);
        for (int a = -1; a <= 1; a++) for (int b = -1; b <= 1; b++) {
            // Hollows the 3×3 pit three blocks deep; the layer at -2 is then refilled, so its
            // order after the clearing matters.
            for (int y = -3; y <= -1; y++)
                l.m_7731_(pit.m_5484_(f, a).m_5484_(side, b).m_6630_(y), Blocks.f_50016_.m_49966_(), 2);
            l.m_7731_(pit.m_5484_(f, a).m_5484_(side, b).m_6630_(-4), Blocks.f_220859_.m_49966_(), 2);
            l.m_7731_(pit.m_5484_(f, a).m_5484_(side, b).m_6630_(-2), Blocks.f_152480_.m_49966_(), 2);
        }
        // The 5×5 rim around the pit, from y -4 to -1, mixes two blocks on (y + a + b) % 3.
        for (int a = -2; a <= 2; a++) for (int b = -2; b <= 2; b++)
            if (Math.abs(a) == 2 || Math.abs(b) == 2)
                for (int y = -4; y <= -1; y++)
                    l.m_7731_(pit.m_5484_(f, a).m_5484_(side, b).m_6630_(y),
                            (y + a + b) % 3 == 0 ? Blocks.f_50701_.m_49966_() : Blocks.f_220859_.m_49966_(), 2);
        // The NPC stands at base + 4 forward, two blocks beside the pit, facing back toward base.
        WfcNpc npc = (WfcNpc) NpcEvents.NPC.get().m_20615_(l);
        if (npc != null) {
            npc.setRole(NpcRole.ENTREE_DONJON);
            float yaw = f.m_122424_().m_122435_();
            BlockPos at = base.m_5484_(f, 4);
            npc.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, yaw, 0);
            npc.m_5616_(yaw);
            l.m_7967_(npc);
        }
        // The title block sits 6 above the pit; the removal code above checks this height to find
        // it again.
        BlockPos tp = pit.m_6630_(6);
        l.m_7731_(tp, WfcPortal.TITLE.get().m_49966_(), 3);
        if (l.m_7702_(tp) instanceof WfcPortal.TitleBlockEntity title)
            title.set("DONJON", "or", true);
        buildLightRoom(l, lightRoom(pit));
        // Saves the pit centre, facing and current version; the dirty mark makes the game write it
        // out.
        Entrance en = Entrance.get(l.m_7654_());
        en.pos = pit;
        en.facing = f;
        en.version = ENTRANCE_VERSION;
        en.m_77762_();
    }

    /** Fait apparaître un texte flottant étiqueté wfc_donjon_text. */
    private static void text(ServerLevel l, double x, double y, double z, Component c, float scale) {
        // The display entity is built by saving its NBT, editing it and loading it back, so fields
        // not set here keep their current values.
        Display.TextDisplay d = EntityType.f_268607_.m_20615_(l);
        if (d == null) return;
        var t = new CompoundTag();
        d.m_20240_(t);
        t.m_128359_("text", Component.Serializer.m_130703_(c));
        t.m_128359_("billboard", "center");
        t.m_128379_("shadow", true);
        t.m_128405_("background", 0);
        var tr = new CompoundTag();
        // Identity rotations (0, 0, 0, 1) and no translation, so only the scale changes the text.
        tr.m_128365_("left_rotation", floats(0, 0, 0, 1));
        tr.m_128365_("right_rotation", floats(0, 0, 0, 1));
        tr.m_128365_("translation", floats(0, 0, 0));
        tr.m_128365_("scale", floats(scale, scale, scale));
        t.m_128365_("transformation", tr);
        d.m_20258_(t);
        d.m_6034_(x, y, z);
        // This tag is how placeEntrance finds and removes old texts.
        d.m_20049_("wfc_donjon_text");
        l.m_7967_(d);
    }

    /**
     * Wraps the values in float tags, the form the transformation fields use.
     */
    private static ListTag floats(float... v) {
        var l = new ListTag();
        for (float f : v) l.add(FloatTag.m_128566_(f));
        return l;
    }

    /** Un joueur qui se reconnecte dans la dimension des donjons sans run est
     * renvoyé au point d'apparition de l'overworld. */
    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // RUNS lives only in memory, so a player who logs back into the dungeon dimension with no
        // run is moved to overworld spawn.
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        if (p.m_9236_().m_46472_() == DIM && runOf(p.m_20148_()) == null) {
            ServerLevel ow = p.f_8924_.m_129783_(); BlockPos sp = ow.m_220360_();
            p.m_8999_(ow, sp.m_123341_() + 0.5, sp.m_123342_(), sp.m_123343_() + 0.5, 0, 0);
        }
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Players in a run keep their party so it still exists at the end; everyone loses pending
        // invites and their light-room slot.
        UUID u = e.getEntity().m_20148_();
        // Un joueur en plein run garde son groupe.
        if (runOf(u) == null) leave(u);
        INVITES.remove(u); ROOM_OF.remove(u);
    }

    /** Dans le donjon, seules les jarres se cassent (hors créatif). */
    @SubscribeEvent
    public void onBreak(BlockEvent.BreakEvent e) {
        // Only players in the dungeon dimension are checked, and creative players may break
        // anything.
        if (e.getPlayer().m_9236_().m_46472_() != DIM || e.getPlayer().m_7500_()) return;
        // Jars always break and drop 1 experience; only a player in a run gets them counted, on
        // the mod's counter or in the action bar.
        if (e.getState().m_60713_(Blocks.f_271197_)) {
            Run run = runOf(e.getPlayer().m_20148_());
            if (run != null) {
                int n = run.jars.merge(e.getPlayer().m_20148_(), 1, Integer::sum);
                if (e.getPlayer() instanceof ServerPlayer sp && CosmeticNetwork.present(sp.f_8906_.f_9742_))
                    NpcNet.open(sp, "jars:" + n);
                else e.getPlayer().m_5661_(
                        Component.m_237113_("§6Jarre cassée §7(" + n + ")"), true);
            }
            e.setExpToDrop(1); return;
        }
        // Any other block is protected.
        e.setCanceled(true);
    }

    @SubscribeEvent
    public void onPlace(BlockEvent.EntityPlaceEvent e) {
        // Other entities placing blocks in the dimension are blocked too, since only a creative
        // player passes.
        if (e.getEntity() == null || e.getEntity().m_9236_().m_46472_() != DIM) return;
        // Seuls les joueurs en créatif peuvent poser des blocs dans le donjon.
        if (e.getEntity() instanceof ServerPlayer p && p.m_7500_()) return;
        e.setCanceled(true);
    }

    // ============== COMMANDES ==============

    @SubscribeEvent
    public void onCommands(RegisterCommandsEvent e) {
        // The literal op numbers passed to act match the constants: 1 is ACCEPT, 3 is LEAVE.
        // Commands other than those two need permission level 2.
        e.getDispatcher().register(Commands.m_82127_("donjon")
                .then(Commands.m_82127_("accepter")
                        .then(Commands.m_82129_("chef", StringArgumentType.word())
                                .executes(c -> {
                                    ServerPlayer p = c.getSource().m_81375_();
                                    say(p, act(p, 1, StringArgumentType.getString(c, "chef"))); return 1; })))
                .then(Commands.m_82127_("quitter").executes(c -> {
                    ServerPlayer p = c.getSource().m_81375_();
                    say(p, act(p, 3, "")); return 1; }))
                .then(Commands.m_82127_("ouvrir").requires(s -> s.m_6761_(2)).executes(c -> {
                    open(c.getSource().m_81375_()); return 1; }))
                .then(Commands.m_82127_("poser").requires(s -> s.m_6761_(2))
                        .executes(c -> { placeEntrance(c.getSource().m_81375_());
                                say(c.getSource().m_81375_(), "Entrée du donjon posée devant toi."); return 1; })
                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                .then(Commands.m_82129_("direction", StringArgumentType.word()).executes(c -> {
                                    // An unknown name returns null; null or a vertical direction
                                    // falls back to NORTH.
                                    Direction d = Direction.m_122402_(StringArgumentType.getString(c, "direction"));
                                    placeEntrance(c.getSource().m_81377_().m_129783_(),
                                            BlockPosArgument.m_264582_(c, "pos"),
                                            d != null && !d.m_122434_().m_122478_() ? d : Direction.NORTH);
                                    c.getSource().m_288197_(() -> Component.m_237113_("Entrée du donjon posée."), true);
                                    return 1; }))))
                .then(Commands.m_82127_("test").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("donjon", StringArgumentType.word())
                                .executes(c -> test(c.getSource().m_81375_(),
                                        StringArgumentType.getString(c, "donjon"), 10))
                                .then(Commands.m_82129_("salles", IntegerArgumentType.integer(3, 100))
                                        .executes(c -> test(c.getSource().m_81375_(),
                                                StringArgumentType.getString(c, "donjon"),
                                                IntegerArgumentType.getInteger(c, "salles"))))))
                .then(Commands.m_82127_("apercu").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("donjon", StringArgumentType.word())
                                .then(Commands.m_82129_("salles", IntegerArgumentType.integer(3, 100))
                                        .executes(c -> {
                                            // The preview builds a stage-1 run that is never added
                                            // to RUNS, at fixed origin -10 000, so it has no fight
                                            // and is never cleared by the run code.
                                            ServerLevel l = c.getSource().m_81377_().m_129880_(DIM);
                                            Run run = new Run(); run.theme = DonjonDefs.byId(StringArgumentType.getString(c, "donjon"));
                                            run.total = IntegerArgumentType.getInteger(c, "salles");
                                            run.rnd = new Random(); run.path = path(run.total, run.rnd);
                                            run.origin = new BlockPos(-10_000, Y, 0);
                                            // Rooms are built in order so each one's back door
                                            // matches the corridor of the room before.
                                            for (int k = 0; k < run.total; k++) build(l, run, k);
                                            BlockPos o = run.room(0);
                                            c.getSource().m_288197_(() -> Component.m_237113_("Aperçu : " + run.total
                                                    + " salles. Pour y aller : /execute in mainmenu:donjon run tp @s "
                                                    + (o.m_123341_() + S / 2) + " " + (o.m_123342_() + 1) + " " + (o.m_123343_() + S / 2)), true);
                                            return 1; }))))
                .then(Commands.m_82127_("suivante").requires(s -> s.m_6761_(2)).executes(c -> {
                    Run r = runOf(c.getSource().m_81375_().m_20148_());
                    // Teleports to 3.5 blocks inside the next room's corner, only if a next room
                    // exists.
                    if (r != null && r.cleared + 1 < r.total) { BlockPos o = r.room(r.cleared + 1);
                        c.getSource().m_81375_().m_6021_(o.m_123341_() + 3.5, o.m_123342_() + 1, o.m_123343_() + 3.5); }
                    return 1; }))
                .then(Commands.m_82127_("labyrinthe").requires(s -> s.m_6761_(2)).executes(c -> {
                    ServerPlayer p = c.getSource().m_81375_();
                    // Starts a 10-room labyrinth for the caller alone, with a fixed theme id.
                    say(p, runOf(p.m_20148_()) != null ? "Tu es déjà dans un donjon."
                            : start(p.f_8924_, List.of(p), "brumefer", 10, 2));
                    return 1; }))
                // Victoire immédiate du run en cours.
                .then(Commands.m_82127_("fin").requires(s -> s.m_6761_(2)).executes(c -> {
                    Run r = runOf(c.getSource().m_81375_().m_20148_());
                    // Ends the caller's run as a win straight away; finish ignores runs that
                    // already ended.
                    if (r != null) finish(c.getSource().m_81377_(), r, true); return 1; })));
    }

    private static int test(ServerPlayer p, String theme, int rooms) {
        // Runs the normal launch, so party and configuration checks apply.
        String m = launch(p, theme, rooms);
        if (!m.isEmpty()) say(p, m);
        return 1;
    }
    private static void say(ServerPlayer p, String m) {
        // Empty messages are the success signal everywhere, so they are not sent.
        if (!m.isEmpty()) p.m_213846_(Component.m_237113_("§6[Donjon]§f " + m));
    }

    // ============== MENU ==============

    /** Ouvre le menu des donjons ; sans le mod côté client, un simple message. */
    public static void open(ServerPlayer p) {
        // Without the mod on the client the menu can't open, so a chat message is sent instead.
        if (!CosmeticNetwork.present(p.f_8906_.f_9742_)) {
            p.m_213846_(Component.m_237113_("§6[Donjon]§f Le menu des donjons s'ouvre avec le mod World For Craft."));
            return;
        }
        sendState(p, true);
    }

    static void sendState(ServerPlayer p, boolean open) {
        // State tag for the menu: leader flag, party names with "?" for offline members, names
        // inviting this player, online players outside the party and not in a run, and the default
        // room count.
        CompoundTag t = new CompoundTag();
        t.m_128379_("leader", isLeader(p.m_20148_()));
        ListTag members = new ListTag();
        for (UUID u : party(p.m_20148_())) {
            ServerPlayer m = p.f_8924_.m_6846_().m_11259_(u);
            members.add(StringTag.m_129297_(m == null ? "?" : m.m_36316_().getName()));
        }
        t.m_128365_("party", members);
        ListTag inv = new ListTag();
        INVITES.forEach((to, from) -> {
            if (to.equals(p.m_20148_())) { ServerPlayer f = p.f_8924_.m_6846_().m_11259_(from);
                if (f != null) inv.add(StringTag.m_129297_(f.m_36316_().getName())); }
        });
        t.m_128365_("invites", inv);
        ListTag online = new ListTag();
        List<UUID> mine = party(p.m_20148_());
        for (ServerPlayer o : p.f_8924_.m_6846_().m_11314_())
            if (!mine.contains(o.m_20148_()) && runOf(o.m_20148_()) == null)
                online.add(StringTag.m_129297_(o.m_36316_().getName()));
        t.m_128365_("online", online);
        t.m_128405_("rooms", DEFAULT_ROOMS);
        var ch = channel;
        ch.send(PacketDistributor.PLAYER.with(() -> p), new State(open, t));
    }

    static String act(ServerPlayer p, int op, String text) {
        UUID me = p.m_20148_();
        MinecraftServer s = p.f_8924_;
        String msg = "";
        switch (op) {
            // Only the leader invites, and only while the party has fewer than 4; inviting oneself
            // fails as if the target did not exist.
            case INVITE -> {
                ServerPlayer t = s.m_6846_().m_11255_(text);
                if (t == null || t == p) return "Joueur introuvable.";
                if (!isLeader(me)) return "Seul le chef du groupe invite.";
                if (party(me).size() >= MAX_PARTY) return "Groupe complet (4 joueurs).";
                // Replaces any earlier invite to the same player.
                INVITES.put(t.m_20148_(), me);
                // The chat invite carries a clickable /donjon accepter command with the inviter's
                // name.
                t.m_213846_(Component.m_237113_("§6[Donjon]§f " + p.m_36316_().getName() + " t'invite dans son groupe. ")
                        .m_7220_(Component.m_237113_("§a§l[REJOINDRE]").m_130948_(Style.f_131099_.m_131142_(
                                new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                        "/donjon accepter " + p.m_36316_().getName())))));
                if (CosmeticNetwork.present(t.f_8906_.f_9742_)) sendState(t, false);
                msg = "Invitation envoyée à " + t.m_36316_().getName() + ".";
            }
            case ACCEPT, DECLINE -> {
                ServerPlayer from = s.m_6846_().m_11255_(text);
                UUID l = INVITES.get(me);
                // Works only if the named player is online and is the one whose invite is pending.
                if (from == null || l == null || !l.equals(from.m_20148_()))
                    return "Plus d'invitation de ce joueur.";
                // Declining only drops the invite.
                if (op == DECLINE) { INVITES.remove(me); msg = "Invitation refusée."; break; }
                if (!isLeader(l)) { INVITES.remove(me); return "Plus d'invitation de ce joueur."; }
                if (party(l).size() >= MAX_PARTY) return "Ce groupe est complet.";
                // Leaves the current party first, and drops this player's own party entry, before
                // joining the new one.
                INVITES.remove(me); leave(me); PARTIES.remove(me);
                party(l).add(me); LEADER_OF.put(me, l);
                msg = "Tu as rejoint le groupe de " + from.m_36316_().getName() + ".";
                // Sends the new member list to every party member with the mod.
                refreshParty(s, me);
            }
            case LEAVE -> { leave(me); msg = "Tu as quitté le groupe."; }
            case KICK -> {
                ServerPlayer t = s.m_6846_().m_11255_(text);
                // Only the leader can kick, only a member of their own party, and never
                // themselves.
                if (t == null || !isLeader(me) || !party(me).contains(t.m_20148_()) || t == p)
                    return "Impossible.";
                leave(t.m_20148_()); msg = t.m_36316_().getName() + " a été retiré du groupe.";
            }
            case LAUNCH -> {
                // An empty reply means the trip has started, and nothing is shown.
                msg = launch(p, text, DEFAULT_ROOMS);
                if (msg.isEmpty()) return "";   // le voyage a commencé
            }
            // Closing the menu frees the light room and brings the player back if still inside it.
            case CLOSED -> { leaveLightRoom(p); return ""; }
        }
        return msg;
    }

    private static void refreshParty(MinecraftServer s, UUID someone) {
        for (UUID u : party(someone)) {
            ServerPlayer m = s.m_6846_().m_11259_(u);
            if (m != null && CosmeticNetwork.present(m.f_8906_.f_9742_)) sendState(m, false);
        }
    }

    // ============== RÉSEAU ==============

    public static void register(SimpleChannel ch, int id) {
        // Uses three consecutive ids from id; State and Loot go to the client, Action goes to the
        // server.
        channel = ch;
        ch.registerMessage(id, State.class,
                (m, b) -> { b.writeBoolean(m.open()); b.m_130079_(m.data()); },
                b -> new State(b.readBoolean(), b.m_130260_()), State::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // The action text is limited to 64 characters on both writing and reading, so longer
        // player or theme names fail to transfer.
        ch.registerMessage(id + 1, Action.class,
                (m, b) -> { b.m_130130_(m.op()); b.m_130072_(m.text(), 64); },
                b -> new Action(b.m_130242_(), b.m_130136_(64)), Action::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        ch.registerMessage(id + 2, Loot.class,
                (m, b) -> b.m_130079_(m.data()),
                b -> new Loot(b.m_130260_()), Loot::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * These values travel over the network as the Action op, so client and server must use the
     * same numbers.
     */
    public static final int INVITE = 0, ACCEPT = 1, DECLINE = 2, LEAVE = 3, KICK = 4, LAUNCH = 5,
            REFRESH = 6, CLOSED = 7;
    private static SimpleChannel channel;
    /**
     * Runs on the client; null becomes an empty string so the encoder always has text.
     */
    public static void action(int op, String text) {
        channel.sendToServer(new Action(op, text == null ? "" : text));
    }

    public record State(boolean open, CompoundTag data) {
        /**
         * Handled on the main thread and only on the client, where the menu screen receives the
         * state.
         */
        static void handle(State m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> DonjonScreen.receive(m.open(), m.data())));
            ctx.get().setPacketHandled(true);
        }
    }
    public record Loot(CompoundTag data) {
        /**
         * Same pattern as State, delivering the result tag to the screen.
         */
        static void handle(Loot m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> DonjonScreen.loot(m.data())));
            ctx.get().setPacketHandled(true);
        }
    }
    public record Action(int op, String text) {
        static void handle(Action m, Supplier<NetworkEvent.Context> ctx) {
            // The sender is read before the work is queued; a missing sender ends it with no
            // effect.
            ServerPlayer p = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                if (p == null) return;
                // REFRESH skips act and only resends the state.
                String msg = m.op() == REFRESH ? "" : act(p, m.op(), m.text());
                // Hors run, le menu reçoit l'état à jour du groupe.
                if (runOf(p.m_20148_()) == null) sendState(p, false);
                // Any non-empty reply is shown in the action bar.
                if (!msg.isEmpty()) p.m_5661_(Component.m_237113_("§6" + msg), true);
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
