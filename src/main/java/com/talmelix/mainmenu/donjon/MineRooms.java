/*
 * Builds one dungeon room inside a 17×17 column of blocks whose corner is base, and optionally the
 * short corridor that leads to the next room. build is the entry point: it picks a palette from
 * the room's tier, fills the whole volume with rock and ore, then carves one room type into it.
 * Local positions are turned into world positions by along and side from an exit direction 0 to 3,
 * so one shape can face any side. Every room step shares the same Random in a fixed order.
 * Reordering calls or adding draws changes everything generated after that point.
 */
package com.talmelix.mainmenu.donjon;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.block.state.properties.Half;

/**
 * Salles de mine en coordonn\u00e9es locales : un bloc de 16 sur 16 horizontalement, 12 de haut.
 * Les formes sont creus\u00e9es par champ de hauteur bruit\u00e9 dans un bloc de roche plein.
 */
final class MineRooms {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private MineRooms() {}

    /**
     * Horizontal extent. Loops run from 0 to S inclusive, so the volume is S + 1 = 17 cells wide,
     * and 8 is the center column.
     */
    static final int S = 16;
    /**
     * Top of the carved space. fill goes up to y = H, and the carving loops stay below it, so the
     * top layer always stays rock.
     */
    static final int H = 12;

    /** Palette d'un palier ; deco choisit le style de d\u00e9cor (0 \u00e0 3). */
    record Pal(BlockState[] rock, BlockState[] ores, BlockState[] floor, BlockState log,
               BlockState plank, BlockState slab, BlockState stairs, BlockState fence,
               BlockState brick, BlockState brickStairs, BlockState brickSlab,
               BlockState chiseled, BlockState liquid, int deco) {}

    /**
     * Maps each block to the state its m_49966_ call returns, in the same order as the arguments,
     * so the arrays can be passed to pick.
     */
    private static BlockState[] of(Block... blocks) {
        BlockState[] out = new BlockState[blocks.length];
        for (int i = 0; i < blocks.length; i++) out[i] = blocks[i].m_49966_();
        return out;
    }

    /**
     * Indexed by the tier from DonjonDefs.tier, so tier must be 0 to 3. Each palette's deco value
     * equals its index. Repeated entries weight pick: PALS[0].rock lists f_50069_ twice out of
     * five, so it comes up 2 times in 5.
     */
    static final Pal[] PALS = {
        new Pal(of(Blocks.f_50069_, Blocks.f_50334_, Blocks.f_50069_, Blocks.f_152496_, Blocks.f_50652_),
            of(Blocks.f_49997_, Blocks.f_152505_, Blocks.f_49996_),
            of(Blocks.f_50069_, Blocks.f_49994_, Blocks.f_50546_, Blocks.f_50652_, Blocks.f_50334_),
            Blocks.f_50005_.m_49966_(), Blocks.f_50741_.m_49966_(),
            Blocks.f_50399_.m_49966_(), Blocks.f_50269_.m_49966_(),
            Blocks.f_50479_.m_49966_(),
            Blocks.f_50222_.m_49966_(), Blocks.f_50194_.m_49966_(),
            Blocks.f_50411_.m_49966_(), Blocks.f_50225_.m_49966_(),
            Blocks.f_49990_.m_49966_(), 0),
        new Pal(of(Blocks.f_50069_, Blocks.f_50079_, Blocks.f_50069_, Blocks.f_50334_, Blocks.f_152544_),
            of(Blocks.f_49996_, Blocks.f_50059_, Blocks.f_49995_),
            of(Blocks.f_152544_, Blocks.f_152544_, Blocks.f_152549_, Blocks.f_50069_),
            Blocks.f_50000_.m_49966_(), Blocks.f_50741_.m_49966_(),
            Blocks.f_50399_.m_49966_(), Blocks.f_50269_.m_49966_(),
            Blocks.f_50479_.m_49966_(),
            Blocks.f_50223_.m_49966_(), Blocks.f_50631_.m_49966_(),
            Blocks.f_50645_.m_49966_(), Blocks.f_50225_.m_49966_(),
            Blocks.f_49990_.m_49966_(), 1),
        new Pal(of(Blocks.f_152550_, Blocks.f_152496_, Blocks.f_152550_, Blocks.f_152551_, Blocks.f_152537_),
            of(Blocks.f_152467_, Blocks.f_152473_, Blocks.f_152472_),
            of(Blocks.f_152550_, Blocks.f_152496_, Blocks.f_152537_, Blocks.f_152551_),
            Blocks.f_50009_.m_49966_(), Blocks.f_50745_.m_49966_(),
            Blocks.f_50403_.m_49966_(), Blocks.f_50373_.m_49966_(),
            Blocks.f_50483_.m_49966_(),
            Blocks.f_152589_.m_49966_(), Blocks.f_152590_.m_49966_(),
            Blocks.f_152591_.m_49966_(), Blocks.f_152593_.m_49966_(),
            Blocks.f_49990_.m_49966_(), 2),
        new Pal(of(Blocks.f_50730_, Blocks.f_50137_, Blocks.f_50730_, Blocks.f_152550_, Blocks.f_152597_),
            of(Blocks.f_152474_, Blocks.f_152479_, Blocks.f_50706_),
            of(Blocks.f_50730_, Blocks.f_50734_, Blocks.f_50137_, Blocks.f_50730_),
            Blocks.f_50696_.m_49966_(), Blocks.f_50655_.m_49966_(),
            Blocks.f_50657_.m_49966_(), Blocks.f_50667_.m_49966_(),
            Blocks.f_50661_.m_49966_(),
            Blocks.f_50735_.m_49966_(), Blocks.f_50739_.m_49966_(),
            Blocks.f_50738_.m_49966_(), Blocks.f_50737_.m_49966_(),
            Blocks.f_49991_.m_49966_(), 3),
    };

    /**
     * Shared block states, built once and reused by every room.
     */
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();
    private static final BlockState LANTERN = Blocks.f_50681_.m_49966_();
    /**
     * HANGING is LANTERN with BlockStateProperties.f_61435_ set to true. Several places set that
     * property back to false to get the other variant.
     */
    private static final BlockState HANGING = LANTERN.m_61124_(BlockStateProperties.f_61435_, true);

    /**
     * Nearly every placement goes through here with flag 2. A few lines call level.m_7731_
     * directly with flag 3 instead.
     */
    private static void set(ServerLevel level, BlockPos pos, BlockState state) {
        level.m_7731_(pos, state, 2);
    }

    /**
     * Picks uniformly by index. The options array must not be empty, or nextInt throws.
     */
    private static BlockState pick(BlockState[] options, Random random) {
        return options[random.nextInt(options.length)];
    }

    /**
     * Convertit une coordonn\u00e9e locale (along = profondeur, across = d\u00e9calage lat\u00e9ral
     * depuis le centre, y = hauteur) en position monde pour une direction donn\u00e9e.
     */
    static BlockPos along(BlockPos base, int dir, int along, int across, int y) {
        // The across offset is added to 8, so across 0 is the center line. Directions 0 and 2 run
        // along x, and 1 and 3 run along z. For dir 0, (along 0, across 0) gives (0, y, 8). For
        // dir 2 it gives (16, y, 8).
        return switch (dir) {
            case 0 -> base.m_7918_(along, y, 8 + across);
            case 1 -> base.m_7918_(8 + across, y, along);
            case 2 -> base.m_7918_(16 - along, y, 8 + across);
            default -> base.m_7918_(8 + across, y, 16 - along);
        };
    }

    /** Comme along, mais la profondeur est compt\u00e9e depuis le bord de sortie de la salle. */
    static BlockPos side(BlockPos base, int dir, int westX, int across, int y) {
        // Depth westX is measured from the exit edge. For dir 0, side with westX 0 maps to along
        // 16, which is x = 16. With westX 8 it maps to x = 8, the center. Tunnels use a = 0..8 to
        // run from that edge to the middle.
        return along(base, dir, S - westX, across, y);
    }

    /**
     * Gives the direction in which across grows for dir. For dirs 0 and 2 across is added to z, so
     * the answer is SOUTH. For 1 and 3 it is added to x, so the answer is EAST.
     */
    private static Direction lateral(int dir) {
        return dir == 0 || dir == 2 ? Direction.SOUTH : Direction.EAST;
    }

    /**
     * Points from the exit edge of dir toward the center. Dir 0 exits at x = 16, so it points
     * WEST. Dir 2 exits at x = 0, so it points EAST. Dir 1 exits at z = 16 and dir 3 at z = 0.
     */
    private static Direction inward(int dir) {
        return switch (dir) {
            case 0 -> Direction.WEST;
            case 1 -> Direction.NORTH;
            case 2 -> Direction.EAST;
            default -> Direction.SOUTH;
        };
    }

    /**
     * Sets the StairBlock facing to facing, and the half to TOP or BOTTOM from top.
     */
    private static BlockState stairs(BlockState stairs, Direction facing, boolean top) {
        return stairs.m_61124_(StairBlock.f_56841_, facing)
            .m_61124_(StairBlock.f_56842_, top ? Half.TOP : Half.BOTTOM);
    }

    /** Bruit de hachage d\u00e9terministe dans [-0,5 ; 0,5]. */
    private static double noise(int gx, int gy, int gz, long seed) {
        // Mixes the three grid coordinates with large odd multipliers and XORs in the seed. The
        // same inputs always give the same value, with no Random draw.
        long h = gx * 73856093L ^ gy * 19349663L ^ gz * 83492791L ^ seed;
        // Folds the high bits down and multiplies again, so that neighbouring grid cells differ.
        h = (h ^ (h >>> 13)) * 1274126177L;
        // Keeps the low 16 bits, 0 to 65535, and divides by 65535 to get 0 to 1. Subtracting 0.5
        // gives the range from -0.5 to 0.5.
        return (((h ^ (h >>> 16)) & 0xFFFF) / 65535.0) - 0.5;
    }

    /**
     * A cell counts as floor or ceiling only if all three tests pass: not m_60795_,
     * m_60819_().m_76178_() true, and m_60804_ true. Callers use it to avoid resting decor on open
     * or fluid cells.
     */
    private static boolean solid(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return !state.m_60795_() && state.m_60819_().m_76178_() && state.m_60804_(level, pos);
    }

    /** Remplit le bloc de roche puis creuse la salle selon son type. */
    static void build(ServerLevel level, Donjons.Run run, int index, BlockPos base, Random random) {
        // The tier is computed again here from index and run.total, so build and corridor pick the
        // same palette for the same room.
        int tier = DonjonDefs.tier(index, run.total);
        Pal pal = PALS[tier];

        // Sorties : arriv\u00e9e par dir(i-1) invers\u00e9e, d\u00e9part par dir(i).
        List<Integer> exits = new ArrayList<>();
        // The arrival side is the previous room's departure direction plus 2 mod 4. If the
        // previous room left by dir 0, at x = 16, this room is entered at dir 2, at x = 0.
        if (index > 0) exits.add((run.dir(index - 1) + 2) % 4);
        // The last room gets no departure, so it has at most the arrival in its list. Room 0 has
        // at most the departure. Every room has at most two exits, so the free-side lists built
        // later are never empty.
        if (index + 1 < run.total) exits.add(run.dir(index));

        // fill must come before any carving, because it overwrites the whole volume, including
        // whatever a previous build left there.
        fill(level, base, random, pal, tier);
        // The first room is always the hall and the last always the throne room. A one-room run
        // takes the hall branch. Middle rooms pick one of six layouts, with camp also taking case
        // 5.
        if (index == 0) hall(level, base, random, pal, exits);
        else if (index == run.total - 1) throne(level, base, random, pal, exits);
        else switch (random.nextInt(6)) {
            case 0 -> gallery(level, base, random, pal, exits);
            case 1 -> cave(level, base, random, pal, exits);
            case 2 -> ravine(level, base, random, pal, exits);
            case 3 -> levels(level, base, random, pal, exits);
            case 4 -> fork(level, base, random, pal, exits);
            default -> camp(level, base, random, pal, exits);
        }
        // Scattered loot is only added to middle rooms. The hall and the throne room place their
        // own chests.
        if (index > 0 && index < run.total - 1) loot(level, base, random);
    }

    // --------------------------------------------------------------------
    // Bloc de roche plein ; le minerai n'appara\u00eet qu'\u00e0 partir du niveau du sol.
    // --------------------------------------------------------------------

    private static void fill(ServerLevel level, BlockPos base, Random random, Pal pal, int tier) {
        // The ore chance grows with the tier: 0.05 at tier 0, up to 0.05 + 3 × 0.015 = 0.095 at
        // tier 3.
        float ore = 0.05F + tier * 0.015F;
        // Covers x and z from 0 to 16 inclusive, and y from -6 to H. The rock below y = 0 is what
        // the ravine and the pools dig into.
        for (int x = 0; x <= S; x++) {
            for (int z = 0; z <= S; z++) {
                // Below y = 0 the && short-circuits and no float is drawn, so only rock is placed
                // there and ore appears from floor level up.
                for (int y = -6; y <= H; y++) {
                    BlockState block = y >= 0 && random.nextFloat() < ore
                        ? pick(pal.ores, random) : pick(pal.rock, random);
                    set(level, base.m_7918_(x, y, z), block);
                }
            }
        }
    }

    // --------------------------------------------------------------------
    // Tunnel droit depuis un bord : sol de la palette, air au-dessus.
    // --------------------------------------------------------------------

    private static void tunnel(ServerLevel level, BlockPos base, Random random, Pal pal,
                               int dir, int a0, int a1, int halfWidth, int height) {
        // For each depth a from a0 to a1 and each across offset, sets the floor at y = 0 and
        // carves y = 1..height. With a0 0 and a1 8, this reaches from the exit edge to the center
        // column.
        for (int a = a0; a <= a1; a++) {
            for (int across = -halfWidth; across <= halfWidth; across++) {
                set(level, side(base, dir, a, across, 0), pick(pal.floor, random));
                // Overwrites whatever carving came before, so a tunnel always stays open even
                // where a noisy blob or rounded shape left rock.
                for (int y = 1; y <= height; y++) set(level, side(base, dir, a, across, y), AIR);
            }
        }
    }

    /** Grille 17\u00d717 marquant les passages (sorties et centre) qui doivent rester libres. */
    private static boolean[][] path(List<Integer> exits, int halfWidth) {
        // Marks, per column, the cells that decorations must leave clear. For one exit with
        // halfWidth 1, that is 9 depths × 3 offsets = 27 cells, plus the 3×3 central square.
        boolean[][] cell = new boolean[S + 1][S + 1];
        // With an empty exit list, only the central square is marked.
        for (int dir : exits) {
            for (int a = 0; a <= 8; a++) {
                for (int across = -halfWidth; across <= halfWidth; across++) {
                    // The x and z of each side position are used directly as grid indices, so a
                    // stays within 0..8 and across within ±halfWidth to keep the indices between 0
                    // and 16.
                    BlockPos pos = side(BlockPos.f_121853_, dir, a, across, 0);
                    cell[pos.m_123341_()][pos.m_123343_()] = true;
                }
            }
        }
        // Keeps the central square of side 2 × halfWidth + 1 free as well, joining the exit strips
        // together.
        for (int x = 8 - halfWidth; x <= 8 + halfWidth; x++) {
            for (int z = 8 - halfWidth; z <= 8 + halfWidth; z++) cell[x][z] = true;
        }
        return cell;
    }

    /** Ellipso\u00efde bruit\u00e9e centr\u00e9e en (8, cy, 8), creus\u00e9e dans la roche. */
    private static void blob(ServerLevel level, BlockPos base, double rx, double ry, double rz,
                             double cy, double roughness, long seed) {
        // Only the interior 1..15 on x and z, and 1..11 on y, is carved, so the outer shell of
        // rock always stays.
        for (int x = 1; x < S; x++) {
            for (int z = 1; z < S; z++) {
                for (int y = 1; y < H; y++) {
                    // A point lies inside the ellipsoid when its normalized squared distance is
                    // below 1. The noise is sampled at half resolution (x >> 1), so the walls
                    // wobble in patches two blocks wide. Roughness scales that wobble.
                    double d = sq((x - 8) / rx) + sq((y - cy) / ry) + sq((z - 8) / rz)
                        + noise(x >> 1, y >> 1, z >> 1, seed) * roughness;
                    // At the exact center, with noise at its highest of 0.5 and roughness 0.45, d
                    // is 0.225, so the core is always carved.
                    if (d < 1D) set(level, base.m_7918_(x, y, z), AIR);
                }
            }
        }
    }

    /**
     * Salle aux coins arrondis et au plafond bruit\u00e9, plus basse vers les bords.
     * Renvoie la carte de distance au bord (9 hors de la salle).
     */
    private static double[][] rounded(ServerLevel level, BlockPos base, double rx, double rz,
                                      int ceiling, long seed) {
        // plunge starts near 0 at the center and passes 1 at the room's rim. The callers read it
        // as a height map to place chasms and tiered floors.
        double[][] plunge = new double[S + 1][S + 1];
        for (int x = 0; x <= S; x++) {
            for (int z = 0; z <= S; z++) {
                // Fourth powers give a rounded square. With rx = 6, a cell 3 from the center on x
                // alone scores (0.5)^4 = 0.0625, and one 6 away scores 1.
                plunge[x][z] = Math.pow(Math.abs(x - 8) / rx, 4D) + Math.pow(Math.abs(z - 8) / rz, 4D)
                    + noise(x >> 1, 0, z >> 1, seed) * 0.45D;
                boolean frame = x == 0 || z == 0 || x == S || z == S;
                // Frame cells and cells outside the shape are stored as 9, well above every
                // threshold the callers test (0.4, 0.5, 0.62, 1), so they are never treated as
                // part of the room.
                if (frame || plunge[x][z] >= 1D) { plunge[x][z] = 9D; continue; }
                // Plafond abaiss\u00e9 vers les bords, au moins trois blocs de haut.
                int top = (int) Math.round(ceiling - 2.5D * plunge[x][z] + noise(x >> 1, 7, z >> 1, seed) * 2D);
                // Example: with ceiling 9, plunge 0.4 and zero noise, top is round(9 - 1) = 8, so
                // y = 1..8 are carved. A low top is raised to 3, so every cell inside the room
                // stays at least three blocks tall.
                for (int y = 1; y <= Math.max(3, top); y++) set(level, base.m_7918_(x, y, z), AIR);
            }
        }
        // Some callers ignore the returned map and use only the carving.
        return plunge;
    }

    /**
     * Only places state where the current cell passes m_60795_, so it never overwrites walls,
     * pillars or earlier decor.
     */
    private static void setIfAir(ServerLevel level, BlockPos pos, BlockState state) {
        if (level.m_8055_(pos).m_60795_()) set(level, pos, state);
    }

    private static double sq(double v) {
        return v * v;
    }

    /**
     * Must run after the carving: it re-floors y = 0 only under columns whose y = 1 cell is open,
     * and leaves the rock under walls alone.
     */
    private static void floor(ServerLevel level, BlockPos base, Random random, Pal pal) {
        for (int x = 1; x < S; x++) {
            for (int z = 1; z < S; z++) {
                if (level.m_8055_(base.m_7918_(x, 1, z)).m_60795_()) {
                    set(level, base.m_7918_(x, 0, z), pick(pal.floor, random));
                }
            }
        }
    }

    /** D\u00e9core le plafond selon le style de la palette. */
    private static void ceiling(ServerLevel level, BlockPos base, Random random, Pal pal,
                                float density) {
        // Works per column. A cell is decorated only where the scan finds an opening more than two
        // blocks high, with solid rock above it, and where the draw does not exceed density.
        for (int x = 1; x < S; x++) {
            for (int z = 1; z < S; z++) {
                // Scans down from y = 11 to the first cell that passes m_60795_, which is the
                // topmost open cell under the ceiling. If none is found before y = 1, top ends at
                // 1 and the column is skipped.
                int top = 11;
                while (top > 1 && !level.m_8055_(base.m_7918_(x, top, z)).m_60795_()) top--;
                // The random draw comes last, so columns that fail the shape tests consume no
                // float for it.
                if (top <= 2 || !solid(level, base.m_7918_(x, top + 1, z)) || random.nextFloat() > density) continue;
                // depth is drawn for every decorated column, even by styles that never use it, so
                // the draw order stays the same across styles.
                int depth = 1 + random.nextInt(4);
                // Switches on the palette's deco value; PALS assigns 0 to 3 by tier.
                switch (pal.deco) {
                    case 1 -> {
                        if (random.nextFloat() < 0.08F) {
                            set(level, base.m_7918_(x, top, z), Blocks.f_152540_.m_49966_());
                        } else {
                            // Each step down also requires the cell below it to pass m_60795_, so
                            // a hanging column stops before it touches anything. If the cell just
                            // under the ceiling is blocked, nothing is placed.
                            for (int d = 0; d < depth && level.m_8055_(base.m_7918_(x, top - d - 1, z)).m_60795_(); d++) {
                                // The last piece of the column, at d == depth - 1, uses a
                                // different block from the pieces above it. The property is set to
                                // true with a chance of 0.45.
                                BlockState end = (d == depth - 1 ? Blocks.f_152538_ : Blocks.f_152539_).m_49966_()
                                    .m_61124_(BlockStateProperties.f_155977_, random.nextFloat() < 0.45F);
                                set(level, base.m_7918_(x, top - d, z), end);
                            }
                        }
                    }
                    case 2 -> {
                        BlockState tip = Blocks.f_152588_.m_49966_()
                            .m_61124_(BlockStateProperties.f_155997_, Direction.DOWN)
                            .m_61124_(BlockStateProperties.f_155998_, DripstoneThickness.TIP);
                        set(level, base.m_7918_(x, top, z), tip);
                    }
                    case 3 -> {
                        // In 30% of cases the block goes into the ceiling, at top + 1, replacing
                        // the solid cell found above. Otherwise a hanging column is built, as in
                        // style 1.
                        if (random.nextFloat() < 0.3F) {
                            set(level, base.m_7918_(x, top + 1, z), Blocks.f_50701_.m_49966_());
                        } else {
                            // Same stop rule as style 1: the column grows down only while the next
                            // cell below passes m_60795_.
                            for (int d = 0; d < depth && level.m_8055_(base.m_7918_(x, top - d - 1, z)).m_60795_(); d++) {
                                BlockState crystal = d == depth - 1
                                    ? Blocks.f_50702_.m_49966_()
                                    : Blocks.f_50703_.m_49966_();
                                set(level, base.m_7918_(x, top - d, z), crystal);
                            }
                        }
                    }
                    default -> {
                        // Style 0: in 35% of cases f_50184_ is placed at the ceiling with a
                        // HANGING lantern under it. Otherwise a single f_50033_ is placed.
                        if (random.nextFloat() < 0.35F) {
                            set(level, base.m_7918_(x, top, z), Blocks.f_50184_.m_49966_());
                            set(level, base.m_7918_(x, top - 1, z), HANGING);
                        } else {
                            set(level, base.m_7918_(x, top, z), Blocks.f_50033_.m_49966_());
                        }
                    }
                }
            }
        }
    }

    /** D\u00e9cor au sol selon le style de la palette, hors des passages. */
    private static void ground(ServerLevel level, BlockPos base, Random random, Pal pal,
                               boolean[][] path, float density) {
        // Places floor decor at y = 1, but only on columns that are off the path grid, open at y =
        // 1, resting on a solid y = 0, and that win the density draw.
        for (int x = 1; x < S; x++) {
            for (int z = 1; z < S; z++) {
                BlockPos at = base.m_7918_(x, 1, z);
                // The path check comes first, so columns reserved for passages, pools or ramps
                // never consume a random draw.
                if (path[x][z] || !level.m_8055_(at).m_60795_()
                    || !solid(level, at.m_7495_()) || random.nextFloat() > density) continue;
                float r = random.nextFloat();
                // r splits into weighted ranges. For deco 1, r below 0.5 gives the first block,
                // 0.5 to 0.72 the second, and so on, with the last taking r of 0.93 or more.
                BlockState deco = switch (pal.deco) {
                    case 1 -> r < 0.5F ? Blocks.f_152543_.m_49966_()
                        : r < 0.72F ? Blocks.f_50034_.m_49966_()
                        : r < 0.84F ? Blocks.f_50035_.m_49966_()
                        : r < 0.93F ? Blocks.f_152541_.m_49966_()
                        : Blocks.f_152542_.m_49966_();
                    case 2 -> r < 0.55F ? Blocks.f_152588_.m_49966_()
                        .m_61124_(BlockStateProperties.f_155997_, Direction.UP)
                        .m_61124_(BlockStateProperties.f_155998_, DripstoneThickness.TIP)
                        : r < 0.8F ? Blocks.f_152492_.m_49966_() : Blocks.f_152495_.m_49966_();
                    case 3 -> {
                        // For r below 0.4, the floor block at y = 0 is replaced and null is
                        // yielded, so nothing is placed at y = 1.
                        if (r < 0.4F) { set(level, at.m_7495_(), Blocks.f_50450_.m_49966_()); yield null; }
                        else yield r < 0.7F ? Blocks.f_50733_.m_49966_() : Blocks.f_50654_.m_49966_();
                    }
                    default -> r < 0.4F ? Blocks.f_50409_.m_49966_()
                        : r < 0.65F ? Blocks.f_50072_.m_49966_()
                        : r < 0.85F ? Blocks.f_49994_.m_49966_()
                        : Blocks.f_50652_.m_49966_();
                };
                // Skips the y = 1 placement when the deco 3 branch already changed the floor.
                if (deco == null) continue;
                // When the chosen block is f_50654_, the floor under it is replaced with f_50699_
                // first.
                if (deco.m_60713_(Blocks.f_50654_)) set(level, at.m_7495_(), Blocks.f_50699_.m_49966_());
                set(level, at, deco);
            }
        }
    }

    /** Lampadaire : poteau de cl\u00f4ture surmont\u00e9 d'une lanterne. */
    private static void lampPost(ServerLevel level, BlockPos at, Pal pal) {
        set(level, at, pal.fence);
        set(level, at.m_7494_(), LANTERN);
    }

    // --------------------------------------------------------------------
    // Galerie : tunnels \u00e9tay\u00e9s, salle ronde au centre, alc\u00f4ves et cul-de-sac.
    // --------------------------------------------------------------------

    private static void gallery(ServerLevel level, BlockPos base, Random random, Pal pal, List<Integer> exits) {
        // The tunnels are five wide (halfWidth 2) and five high, wide enough for the frames placed
        // later with halfWidth 2.
        for (int exit : exits) tunnel(level, base, random, pal, exit, 0, 8, 2, 5);
        // Radius between 2.6 and 4.2. The square loop over 3..13 reaches 5 from the center, so the
        // whole disc always fits.
        double hall = 2.6D + random.nextDouble() * 1.6D;
        for (int x = 3; x <= 13; x++) {
            for (int z = 3; z <= 13; z++) {
                double d = Math.hypot(x - 8, z - 8);
                if (d > hall) continue;
                set(level, base.m_7918_(x, 0, z), pick(pal.floor, random));
                // Cells more than 1.5 inside the rim get one extra block of height, making the
                // center six tall and the edge five.
                for (int y = 1; y <= 5 + (d < hall - 1.5D ? 1 : 0); y++) set(level, base.m_7918_(x, y, z), AIR);
            }
        }
        // Galerie sans issue vers un c\u00f4t\u00e9 libre.
        if (random.nextFloat() < 0.65F) {
            // Dead-end candidates are the sides with no exit. At most two sides are exits, so at
            // least two remain and the get never fails.
            List<Integer> dead = new ArrayList<>(List.of(0, 1, 2, 3));
            // removeAll compares the Integer values with equals, so it drops the exit directions
            // themselves, not list positions.
            dead.removeAll(exits);
            // One side is picked uniformly among the free ones, and the short tunnel then runs
            // from depth 2 to the center.
            int dir = dead.get(random.nextInt(dead.size()));
            // Starting at depth 2 leaves two cells of rock at the room's edge, so the dead end
            // never opens into the neighbouring space.
            tunnel(level, base, random, pal, dir, 2, 8, 1, 4);
            set(level, side(base, dir, 2, -1, 1), Blocks.f_49994_.m_49966_());
            set(level, side(base, dir, 2, 1, 1), Blocks.f_50652_.m_49966_());
            set(level, side(base, dir, 2, 0, 1), Blocks.f_50409_.m_49966_());
            // The chest is at depth 3, just inside the three items placed at depth 2.
            if (random.nextFloat() < 0.5F) chest(level, side(base, dir, 3, 0, 1), random, "chests/abandoned_mineshaft");
            // One frame halfway along the dead end, using halfWidth 1 and height 4 to match its
            // narrower tunnel.
            frame(level, base, pal, dir, 5, 1, 4, random);
        }
        // Two frames per exit tunnel, at depths 2 and 5, sized to the tunnel (halfWidth 2, height
        // 5) so the crossbeam sits on the tunnel's top row.
        for (int dir : exits) {
            frame(level, base, pal, dir, 2, 2, 5, random);
            frame(level, base, pal, dir, 5, 2, 5, random);
            for (int a = 0; a <= 8; a++) {
                if (random.nextFloat() < 0.88F) {
                    // Placed with flag 3 rather than through set. Each cell of the center line
                    // gets the block with a chance of 0.88, so the run has random gaps.
                    level.m_7731_(side(base, dir, a, 0, 1), Blocks.f_50156_.m_49966_(), 3);
                }
            }
            // Alc\u00f4ve lat\u00e9rale : coffre, ou objet surmont\u00e9 d'une lanterne.
            if (random.nextFloat() < 0.6F) {
                // Across ±3 lies just past the five-wide tunnel wall, so these two cells cut a
                // niche into the rock.
                int across = random.nextBoolean() ? 3 : -3;
                // The niche sits at depth 3 or 4, between the two frames at depths 2 and 5.
                int a = 3 + random.nextInt(2);
                set(level, side(base, dir, a, across, 1), AIR);
                set(level, side(base, dir, a, across, 2), AIR);
                // r below 0.3 gives a chest. From 0.3 to 0.55 it gives f_50618_, from 0.55 to 0.8
                // an ore, and above that f_271197_. Non-chest niches get a lantern with f_61435_
                // false above the item.
                float r = random.nextFloat();
                if (r < 0.3F) {
                    chest(level, side(base, dir, a, across, 1), random, "chests/abandoned_mineshaft");
                } else {
                    set(level, side(base, dir, a, across, 1), r < 0.55F ? Blocks.f_50618_.m_49966_()
                        : r < 0.8F ? pick(pal.ores, random) : Blocks.f_271197_.m_49966_());
                    set(level, side(base, dir, a, across, 2), HANGING.m_61124_(BlockStateProperties.f_61435_, false));
                }
            }
        }
        // Light ceiling decor, at density 0.06.
        ceiling(level, base, random, pal, 0.06F);
    }

    /** Cadre de soutien : deux poteaux, une traverse et des consoles en escalier. */
    private static void frame(ServerLevel level, BlockPos base, Pal pal, int dir, int along,
                              int halfWidth, int height, Random random) {
        // right is the +across direction, used to orient the two stair brackets toward each side.
        Direction right = lateral(dir);
        // The posts stop at height - 1, because the beam takes the top row.
        for (int y = 1; y < height; y++) {
            set(level, side(base, dir, along, -halfWidth, y), pal.log);
            set(level, side(base, dir, along, halfWidth, y), pal.log);
        }
        // The beam spans the full width, from -halfWidth to +halfWidth, including the cells above
        // the posts.
        for (int across = -halfWidth; across <= halfWidth; across++) {
            set(level, side(base, dir, along, across, height), pal.plank);
        }
        set(level, side(base, dir, along, -halfWidth + 1, height - 1),
            stairs(pal.stairs, right.m_122424_(), true));
        set(level, side(base, dir, along, halfWidth - 1, height - 1),
            stairs(pal.stairs, right, true));
        // The optional lantern hangs under the middle of the beam, at height - 1.
        if (random.nextFloat() < 0.6F) {
            set(level, side(base, dir, along, 0, height - 1), HANGING);
        }
    }

    // --------------------------------------------------------------------
    // Grotte : cavit\u00e9 bruit\u00e9e, bassin, passerelles de planches.
    // --------------------------------------------------------------------

    private static void cave(ServerLevel level, BlockPos base, Random random, Pal pal, List<Integer> exits) {
        // One seed per room gives the blob its noise, without further Random draws per cell.
        long seed = random.nextLong();
        // Radii vary from 5 to 7.4 horizontally and 4 to 5.6 vertically, with the center at y =
        // 4.2.
        blob(level, base, 5D + random.nextDouble() * 2.4D, 4D + random.nextDouble() * 1.6D,
            5D + random.nextDouble() * 2.4D, 4.2D, 0.45D, seed);
        // Tunnels are cut after the blob so the exits always link to the cavity, whatever shape
        // the noise gave it.
        for (int exit : exits) tunnel(level, base, random, pal, exit, 0, 8, 1, 4);
        floor(level, base, random, pal);
        // The route grid also records the pool, so the ground decor placed later skips it.
        boolean[][] route = path(exits, 1);

        // Bassin 4\u00d73 dans un coin, seulement si toute la zone est libre.
        int rx = random.nextBoolean() ? 3 : 10, rz = random.nextBoolean() ? 3 : 10;
        // The 4×3 pool spans x from rx to rx + 3 and z from rz to rz + 2. With rx = 10 that is x =
        // 10..13, still inside the room.
        boolean spacious = true;
        // Any cell that is on the route or blocked at y = 1 clears spacious, so the pool is all or
        // nothing.
        for (int x = rx; x < rx + 4; x++)
            for (int z = rz; z < rz + 3; z++)
                spacious &= !route[x][z] && level.m_8055_(base.m_7918_(x, 1, z)).m_60795_();
        // The pool has liquid at y = 0, with a bed one block lower at y = -1.
        if (spacious) {
            for (int x = rx; x < rx + 4; x++) {
                for (int z = rz; z < rz + 3; z++) {
                    set(level, base.m_7918_(x, -1, z), pal.deco == 1
                        ? Blocks.f_50129_.m_49966_() : pick(pal.rock, random));
                    set(level, base.m_7918_(x, 0, z), pal.liquid);
                    // Marking these cells keeps ground decor off the pool.
                    route[x][z] = true;
                }
            }
            // Only for deco 1, one block is added over the pool's second row and column.
            if (pal.deco == 1) set(level, base.m_7918_(rx + 1, 1, rz + 1), Blocks.f_50196_.m_49966_());
        }

        // Passerelles de planches le long des sorties, avec un lampadaire.
        for (int exit : exits) {
            // The walkway starts at depth 1, so the edge cell at depth 0 keeps the tunnel floor.
            // The middle strip is always plank, and each side cell is plank with a chance of 0.7.
            for (int a = 1; a <= 8; a++) {
                for (int across = -1; across <= 1; across++) {
                    set(level, side(base, exit, a, across, 0), across == 0 ? pal.plank
                        : random.nextFloat() < 0.7F ? pal.plank : pick(pal.floor, random));
                }
            }
            // The lamp post goes at depth 4, two cells to either side of the walkway. It needs an
            // open cell and a solid floor under it.
            BlockPos lamp = side(base, exit, 4, random.nextBoolean() ? 2 : -2, 1);
            if (level.m_8055_(lamp).m_60795_() && solid(level, lamp.m_7495_())) lampPost(level, lamp, pal);
        }
        // Deco 1 rooms get much denser decor, 0.55 on the ground and 0.3 on the ceiling, against
        // 0.18 and 0.14 otherwise.
        ground(level, base, random, pal, route, pal.deco == 1 ? 0.55F : 0.18F);
        ceiling(level, base, random, pal, pal.deco == 1 ? 0.3F : 0.14F);
    }

    // --------------------------------------------------------------------
    // Faille : gouffre central, ponts en rampe et plate-forme sur pilotis.
    // --------------------------------------------------------------------

    private static void ravine(ServerLevel level, BlockPos base, Random random, Pal pal, List<Integer> exits) {
        // The map that rounded returns is kept as hill and drives the chasm shape.
        long seed = random.nextLong();
        double[][] hill = rounded(level, base, 6D + random.nextDouble() * 1.5D,
            6D + random.nextDouble() * 1.5D, 9, seed);
        // Five-wide tunnels, matched by the halfWidth 2 path grid used for the bridges.
        for (int exit : exits) tunnel(level, base, random, pal, exit, 0, 8, 2, 5);
        floor(level, base, random, pal);
        // deck marks the bridge strips and the center, so the chasm never cuts under them.
        boolean[][] deck = path(exits, 2);

        // Gouffre au c\u0153ur de la salle, liquide au fond, hors des passages.
        boolean[][] chasm = new boolean[S + 1][S + 1];
        // The chasm covers inner cells 3..13 off the deck where hill is at most 0.5, the flatter
        // core of the room.
        for (int x = 3; x <= 13; x++) {
            for (int z = 3; z <= 13; z++) {
                // hill values at 9 outside the room and above 0.5 near the walls leave the floor
                // in place.
                if (deck[x][z] || hill[x][z] > 0.5D) continue;
                chasm[x][z] = true;
                // Digs from y = 0 down to -4 and puts liquid at -5. Rock at -6, from fill, stays
                // under it.
                for (int y = -4; y <= 0; y++) set(level, base.m_7918_(x, y, z), AIR);
                set(level, base.m_7918_(x, -5, z), pal.liquid);
            }
        }
        // Garde-corps au bord du gouffre.
        for (int x = 2; x <= 14; x++) {
            for (int z = 2; z <= 14; z++) {
                if (chasm[x][z] || deck[x][z]) continue;
                // A railing goes on solid floor cells that touch the chasm on an edge. Indices x ±
                // 1 stay within 1..15.
                if ((chasm[x - 1][z] || chasm[x + 1][z] || chasm[x][z - 1] || chasm[x][z + 1])
                    && solid(level, base.m_7918_(x, 0, z))) {
                    setIfAir(level, base.m_7918_(x, 1, z), pal.fence);
                }
            }
        }

        // Each exit gets a ramped bridge that rises from floor level to the central platform at y
        // = 3.
        for (int exit : exits) {
            Direction out = inward(exit);
            for (int a = 0; a <= 8; a++) {
                // deckY is a - 2 clamped to 0..3. For depths 0, 1, 2 it is 0; depth 3 gives 1,
                // depth 4 gives 2, and depths 5 to 8 give 3, which meets the platform top at y =
                // 3.
                int deckY = Math.max(0, Math.min(3, a - 2));
                // prevY is the deck height one step nearer the edge. The deck rises wherever deckY
                // > prevY, which is at depths 3, 4 and 5, and those cells get stairs instead of
                // planks.
                int prevY = Math.max(0, Math.min(3, a - 3));
                for (int across = -2; across <= 2; across++) {
                    BlockPos edge = side(base, exit, a, across, 0);
                    // Converts back to local coordinates so the hill map can be read at this
                    // bridge cell.
                    int lx = edge.m_123341_() - base.m_123341_(), lz = edge.m_123343_() - base.m_123343_();
                    // bare is true where the chasm was dug. Only there do struts and liquid go
                    // under the bridge. Elsewhere the rock below is left.
                    boolean bare = lx >= 3 && lx <= 13 && lz >= 3 && lz <= 13 && hill[lx][lz] <= 0.5D;
                    // Piliers sous les flancs du pont, tous les trois blocs.
                    boolean strut = (across == -2 || across == 2) && a % 3 == 0;
                    // Fills from y = -5 up to just under the deck: planks at and above 0, and over
                    // the chasm struts, liquid at -5 or air.
                    for (int y = -5; y < deckY; y++) {
                        BlockPos pos = side(base, exit, a, across, y);
                        if (y >= 0) set(level, pos, pal.plank);
                        else if (bare) set(level, pos, strut ? pal.log
                            : (y == -5 ? pal.liquid : AIR));
                    }
                    // The top cell faces out (inward(exit)) and uses a bottom-half stair where the
                    // deck rises.
                    BlockPos top = side(base, exit, a, across, deckY);
                    set(level, top, deckY > prevY ? stairs(pal.stairs, out, false) : pal.plank);
                    // Raised deck cells get a plank under them so the stair does not float above
                    // air.
                    if (deckY > 0) set(level, top.m_7495_(), pal.plank);
                    // Railings run along both edges from depth 2 inward, and a lantern stands two
                    // above the deck at depths 2, 5 and 8.
                    if ((across == -2 || across == 2) && a >= 2) {
                        set(level, top.m_7494_(), pal.fence); // garde-corps
                        if (a % 3 == 2) set(level, top.m_6630_(2), LANTERN);
                    }
                }
            }
        }

        // Plate-forme centrale sur pilotis d'angle.
        for (int x = 6; x <= 10; x++) {
            // The 5×5 platform spans 6..10 on x and z. Posts stand only at its four corners,
            // planks fill y = 0..2, and air is carved at y = 4..6 so it can be walked on.
            for (int z = 6; z <= 10; z++) {
                for (int y = -5; y < 3; y++) {
                    // piles is true only when both x and z lie on the platform's rim, so only the
                    // four corners get posts.
                    boolean piles = x == 6 || x == 10;
                    piles = piles && (z == 6 || z == 10);
                    set(level, base.m_7918_(x, y, z), y < 0
                        ? (piles ? pal.log : (y == -5 ? pal.liquid : AIR)) : pal.plank);
                }
                set(level, base.m_7918_(x, 3, z), pal.plank);
                // Clears the three cells above the platform top, including any rock that rounded
                // left there.
                for (int y = 4; y <= 6; y++) set(level, base.m_7918_(x, y, z), AIR);
            }
        }
        // Lamp posts go on the platform's four corners, at y = 4, resting on the top plank.
        for (int[] spot : new int[][] {{6, 6}, {10, 6}, {6, 10}, {10, 10}}) {
            lampPost(level, base.m_7918_(spot[0], 4, spot[1]), pal);
        }

        // Lanternes pendues au plafond.
        for (int i = 0; i < 4; i++) {
            // x and z are drawn in 3..13.
            int x = 3 + random.nextInt(11), z = 3 + random.nextInt(11);
            // Scans down from 10 to the first open cell, stopping at 5. Three f_50184_ blocks go
            // down from there, with HANGING under them, so the lantern ends at y = top - 3.
            int top = 10;
            while (top > 4 && !level.m_8055_(base.m_7918_(x, top, z)).m_60795_()) top--;
            // This overwrites cells from top down to top - 2, whatever they held.
            for (int y = top; y > top - 3; y--) set(level, base.m_7918_(x, y, z), Blocks.f_50184_.m_49966_());
            set(level, base.m_7918_(x, top - 3, z), HANGING);
        }
        // Ceiling decor at density 0.08.
        ceiling(level, base, random, pal, 0.08F);
    }

    // --------------------------------------------------------------------
    // Terrasses : deux niveaux de planchers, escalier et \u00e9chelle vers le haut.
    // --------------------------------------------------------------------

    private static void levels(ServerLevel level, BlockPos base, Random random, Pal pal, List<Integer> exits) {
        // A tall ceiling at 11 leaves room for the two upper floors at y = 4 and y = 8.
        double[][] hill = rounded(level, base, 6.6D + random.nextDouble(),
            6.6D + random.nextDouble(), 11, random.nextLong());
        for (int exit : exits) tunnel(level, base, random, pal, exit, 0, 8, 1, 4);
        floor(level, base, random, pal);
        boolean[][] route = path(exits, 1);

        // Planchers en surplomb le long des murs, \u00e0 y = 4 et y = 8.
        boolean[][] upper = new boolean[S + 1][S + 1];
        // upper and third record which cells got planks at y = 4 and at y = 8. Railing placement
        // reads them back.
        boolean[][] third = new boolean[S + 1][S + 1];
        // hill grows toward the walls, so the floors are ledges along the walls. The y = 4 ledge
        // covers hill > 0.4, and the narrower y = 8 one covers hill > 0.62.
        for (int x = 1; x < S; x++) {
            for (int z = 1; z < S; z++) {
                if (hill[x][z] >= 1D) continue;
                // A plank is only laid where the cell is open, so a ledge never cuts into the
                // wall.
                if (hill[x][z] > 0.4D && level.m_8055_(base.m_7918_(x, 4, z)).m_60795_()) {
                    set(level, base.m_7918_(x, 4, z), pal.plank);
                    upper[x][z] = true;
                }
                // With hill at 0.7, both levels get a plank in that column.
                if (hill[x][z] > 0.62D && level.m_8055_(base.m_7918_(x, 8, z)).m_60795_()) {
                    set(level, base.m_7918_(x, 8, z), pal.plank);
                    third[x][z] = true;
                }
            }
        }
        // For each ledge cell, checks whether it lies on the side facing the room.
        for (int x = 1; x < S; x++) {
            for (int z = 1; z < S; z++) {
                for (int tier = 0; tier < 2; tier++) {
                    boolean[][] tab = tier == 0 ? upper : third;
                    int y = tier == 0 ? 4 : 8;
                    // Skips cells that are not part of the ledge, and cells fully surrounded by
                    // ledge on all four sides, which cannot be an edge.
                    if (!tab[x][z] || (tab[x - 1][z] && tab[x + 1][z] && tab[x][z - 1] && tab[x][z + 1])) continue;
                    // A cell counts as an inner edge if some neighbour is nearer the center (lower
                    // hill) and not on the same ledge. Edges facing the wall get no railing.
                    boolean edge = hill[x - 1][z] < hill[x][z] && !tab[x - 1][z]
                        || hill[x + 1][z] < hill[x][z] && !tab[x + 1][z]
                        || hill[x][z - 1] < hill[x][z] && !tab[x][z - 1]
                        || hill[x][z + 1] < hill[x][z] && !tab[x][z + 1];
                    if (edge) {
                        setIfAir(level, base.m_7918_(x, y + 1, z), pal.fence);
                        // Par endroits : lanterne et poteaux de soutien sous le plancher.
                        if ((x + z) % 4 == 0) {
                            // Every cell where x + z is a multiple of 4 has a 50% chance of a
                            // lantern above its railing.
                            if (random.nextBoolean()) setIfAir(level, base.m_7918_(x, y + 2, z), LANTERN);
                            // Logs go down up to three cells below the ledge, stopping at the
                            // first blocked cell. Columns on the route get none, so they never
                            // block a passage.
                            for (int by = y - 1; by > y - 4 && level.m_8055_(base.m_7918_(x, by, z)).m_60795_()
                                && !route[x][z]; by--) {
                                set(level, base.m_7918_(x, by, z), pal.log);
                            }
                        }
                    }
                }
            }
        }

        // Escalier vers le premier plancher, sur un c\u00f4t\u00e9 sans sortie.
        List<Integer> free = new ArrayList<>(List.of(0, 1, 2, 3));
        // Picks a side with no exit, as the gallery does, so the stair never blocks a tunnel.
        free.removeAll(exits);
        // free has at least two entries, because a room has at most two exits.
        int dir = free.get(random.nextInt(free.size()));
        // The stairs face away from the center, toward the wall they climb against.
        Direction climb = inward(dir).m_122424_();
        // Four steps, two wide (across 0 and 1), rising one block each.
        for (int i = 0; i < 4; i++) {
            for (int across = 0; across <= 1; across++) {
                // Depth drops from 6 to 3 as the step goes up, so the flight climbs toward the
                // wall. Step i tops out at y = 1 + i, and the last reaches y = 4, the first ledge.
                int a = 6 - i;
                for (int y = 1; y <= 1 + i; y++) {
                    set(level, side(base, dir, a, across, y),
                        y == 1 + i ? stairs(pal.stairs, climb, false) : pal.plank);
                }
                // Clears three cells of headroom above each step.
                for (int y = 2 + i; y <= 4 + i; y++) {
                    BlockPos pos = side(base, dir, a, across, y);
                    if (y != 4 || i < 3) set(level, pos, AIR);
                }
            }
        }
        // \u00c9chelle vers le niveau sup\u00e9rieur, \u00e0 la premi\u00e8re case libre.
        for (int a = 1; a <= 5; a++) {
            // Looks for the first depth from 1 to 5 whose cell at across -2, y = 5, is open, just
            // above the first ledge, and puts a ladder there.
            BlockPos stile = side(base, dir, a, -2, 5);
            // If no candidate is open, no ladder is placed.
            if (level.m_8055_(stile).m_60795_()) {
                for (int y = 5; y <= 8; y++) {
                    set(level, side(base, dir, a, -2, y),
                        Blocks.f_50155_.m_49966_().m_61124_(BlockStateProperties.f_61374_, inward(dir)));
                }
                // Stops after the first ladder, so there is only one.
                break;
            }
        }

        // Six tries. Each misses if the drawn cell is not on the chosen ledge or is not open.
        for (int i = 0; i < 6; i++) {
            int x = 1 + random.nextInt(15), z = 1 + random.nextInt(15);
            boolean top = random.nextBoolean();
            // Picks the ledge at random: the third grid for top, the upper grid otherwise.
            if (!(top ? third : upper)[x][z]) continue;
            // Places items one block above the ledge: y = 9 over the y = 8 ledge, y = 5 over the y
            // = 4 ledge.
            BlockPos pos = base.m_7918_(x, top ? 9 : 5, z);
            if (!level.m_8055_(pos).m_60795_()) continue;
            float r = random.nextFloat();
            if (r < 0.25F) chest(level, pos, random, "chests/abandoned_mineshaft");
            else set(level, pos, r < 0.6F ? Blocks.f_50618_.m_49966_()
                : r < 0.8F ? Blocks.f_271197_.m_49966_() : pick(pal.ores, random));
        }
        // Lanterne suspendue au centre.
        for (int y = 10; y >= 7; y--) setIfAir(level, base.m_7918_(8, y, 8), Blocks.f_50184_.m_49966_());
        // Ends the hanging run at y = 6. setIfAir leaves it out if the cell is blocked.
        setIfAir(level, base.m_7918_(8, 6, 8), HANGING);
        // Same center line as the gallery, but with no gaps, using flag 3.
        for (int exit : exits) {
            for (int a = 0; a <= 8; a++) level.m_7731_(side(base, exit, a, 0, 1), Blocks.f_50156_.m_49966_(), 3);
        }
        ceiling(level, base, random, pal, 0.06F);
    }

    // --------------------------------------------------------------------
    // Carrefour : pilier central, bassin en arc de cercle et coffre au bout d'un bras.
    // --------------------------------------------------------------------

    private static void fork(ServerLevel level, BlockPos base, Random random, Pal pal, List<Integer> exits) {
        // The room is nearly the full square, with rx about 7, and the returned map is not used.
        rounded(level, base, 7D + random.nextDouble() * 0.5D,
            7D + random.nextDouble() * 0.5D, 8, random.nextLong());
        // Tunnels run only to depth 4, stopping short of the central pillar.
        for (int exit : exits) tunnel(level, base, random, pal, exit, 0, 4, 1, 4);
        floor(level, base, random, pal);

        // Pilier central plein.
        for (int x = 4; x <= 12; x++) {
            // Every cell within 2.6 of the center is rock from y = 1 to 11, with ore at a chance
            // of 0.12.
            for (int z = 4; z <= 12; z++) {
                // At 2.6, the pillar reaches cells 2 away on an axis (8, 6), but not the cell at
                // (8, 5).
                if (Math.hypot(x - 8, z - 8) > 2.6D) continue;
                for (int y = 1; y <= 11; y++) {
                    set(level, base.m_7918_(x, y, z), random.nextFloat() < 0.12F
                        ? pick(pal.ores, random) : pick(pal.rock, random));
                }
            }
        }
        // The tips are points three cells from the center on each axis. The signum offset adds one
        // more step outward.
        for (int[] tip : new int[][] {{8, 5}, {8, 11}, {5, 8}, {11, 8}}) {
            for (int y = 1; y <= 4; y++) {
                set(level, base.m_7918_(tip[0] + Integer.signum(tip[0] - 8), y, tip[1] + Integer.signum(tip[1] - 8)),
                    y == 4 ? pal.plank : pal.log);
            }
            // Example: tip (8, 5) puts its post at (8, 4), y = 1..4, and a HANGING lantern at (8,
            // 3), y = 4.
            setIfAir(level, base.m_7918_(tip[0] + 2 * Integer.signum(tip[0] - 8), 4, tip[1] + 2 * Integer.signum(tip[1] - 8)), HANGING);
        }

        // Bassin en arc de cercle du c\u00f4t\u00e9 du tr\u00e9sor.
        int tension = exits.isEmpty() ? 2 : exits.get(0);
        // tension is the first exit, or 2 if there is none. lateral gives the +across direction
        // for it, which decides which side the pool goes on.
        Direction rightHand = lateral(tension);
        // The pool covers the cells more than 2 past the center on +z when rightHand is SOUTH, or
        // on +x otherwise.
        BiPredicate<Integer, Integer> northSide = (x, z) ->
            (rightHand == Direction.SOUTH ? z - 8 : x - 8) > 2;
        // The route grid, with the pool cells added, is used later for ground decor.
        boolean[][] route = path(exits, 1);
        for (int x = 1; x < S; x++) {
            for (int z = 1; z < S; z++) {
                double d = Math.hypot(x - 8, z - 8);
                // The ring spans 3.6 to 4.6 from the center, just outside the pillar, limited to
                // that side, off the route, and open above.
                if (!northSide.test(x, z) || d < 3.6D || d > 4.6D
                    || route[x][z] || !level.m_8055_(base.m_7918_(x, 1, z)).m_60795_()) continue;
                set(level, base.m_7918_(x, -1, z), pick(pal.rock, random));
                set(level, base.m_7918_(x, 0, z), pal.deco >= 2
                    ? Blocks.f_49991_.m_49966_() : pal.liquid);
                // Marks each pool cell so the ground pass skips it.
                route[x][z] = true;
            }
        }
        // Passerelle de planches au-dessus du liquide.
        for (int dist = 0; dist <= 7; dist++) {
            // The walkway runs from the center outward to 7 along the same axis as the pool,
            // across it.
            int x = rightHand == Direction.SOUTH ? 8 : 8 + dist;
            int z = rightHand == Direction.SOUTH ? 8 + dist : 8;
            // Only cells whose y = 0 state fails m_60819_().m_76178_() are replaced. Every other
            // cell on the line keeps its floor.
            if (!level.m_8055_(base.m_7918_(x, 0, z)).m_60819_().m_76178_()) {
                set(level, base.m_7918_(x, 0, z), pal.plank);
            }
        }
        // Coffre au bout du bras, au plus loin possible, avec une lanterne.
        for (int dist = 7; dist >= 4; dist--) {
            // Tries the farthest cell first, at dist 7, then moves inward to 4. The chest ends at
            // the far end of the arm if it can.
            int x = rightHand == Direction.SOUTH ? 8 : 8 + dist;
            int z = rightHand == Direction.SOUTH ? 8 + dist : 8;
            BlockPos chest = base.m_7918_(x, 1, z);
            // Needs an open cell with a solid block under it. The plank laid over the pool counts
            // as solid.
            if (level.m_8055_(chest).m_60795_() && solid(level, chest.m_7495_())) {
                // If none of the four cells pass, no chest is placed.
                chest(level, chest, random, "chests/simple_dungeon");
                setIfAir(level, chest.m_7494_(), LANTERN);
                break;
            }
        }
        // The route grid includes the pool, so ground decor stays off it.
        ground(level, base, random, pal, route, 0.12F);
        ceiling(level, base, random, pal, 0.08F);
    }

    // --------------------------------------------------------------------
    // Camp : cabane dans un coin libre, piliers-braseros et coin de repos.
    // --------------------------------------------------------------------

    private static void camp(ServerLevel level, BlockPos base, Random random, Pal pal, List<Integer> exits) {
        // The seed shapes the rounded outline. Its map is not kept.
        long seed = random.nextLong();
        rounded(level, base, 5.5D + random.nextDouble() * 2D,
            5.5D + random.nextDouble() * 2D, 8, seed);
        // Three-wide, four-high tunnels are carved to the center before floor re-levels the
        // ground.
        for (int exit : exits) tunnel(level, base, random, pal, exit, 0, 8, 1, 4);
        floor(level, base, random, pal);
        boolean[][] route = path(exits, 1);

        // Center-line placement with flag 3, as in the gallery, with no gaps.
        for (int exit : exits) {
            for (int a = 0; a <= 8; a++) level.m_7731_(side(base, exit, a, 0, 1), Blocks.f_50156_.m_49966_(), 3);
        }
        // Cabane : un des quatre coins 6\u00d76 enti\u00e8rement libre, tir\u00e9 au hasard.
        int[][] quadrants = {{1, 1}, {10, 1}, {1, 10}, {10, 10}};
        // The hut goes in a corner square only if all 36 of its cells are off the route and open
        // at both y = 1 and y = 5.
        int[] shelter = null;
        // The first free quadrant is always taken, and each later free one replaces it with a
        // chance of 0.5. With three free, the chances are 1/4, 1/4 and 1/2.
        for (int[] q : quadrants) {
            boolean free = true;
            for (int x = q[0]; x < q[0] + 6; x++)
                for (int z = q[1]; z < q[1] + 6; z++)
                    free &= !route[x][z] && level.m_8055_(base.m_7918_(x, 1, z)).m_60795_()
                        && level.m_8055_(base.m_7918_(x, 5, z)).m_60795_();
            // Keeps the previous choice unless the new quadrant is free and wins the coin.
            if (free && (shelter == null || random.nextBoolean())) shelter = q;
        }
        // Piliers de briques hors de la cabane.
        for (int[] q : new int[][] {{4, 4}, {12, 4}, {4, 12}, {12, 12}}) {
            // A brick column is kept outside the hut. When there is no hut, every point qualifies.
            boolean outOfShelter = shelter == null || q[0] < shelter[0] || q[0] >= shelter[0] + 6
                || q[1] < shelter[1] || q[1] >= shelter[1] + 6;
            // A column is only built where the floor cell is open.
            if (outOfShelter && level.m_8055_(base.m_7918_(q[0], 1, q[1])).m_60795_()) {
                // Chiseled blocks go at the ends (y = 1 and 6) and brick between, with four
                // upside-down stairs at y = 5 and a brick cap at y = 7.
                for (int y = 1; y <= 6; y++) {
                    set(level, base.m_7918_(q[0], y, q[1]), y == 1 || y == 6
                        ? pal.chiseled : pal.brick);
                }
                // Consoles en escalier et lanterne pos\u00e9e c\u00f4t\u00e9 centre.
                set(level, base.m_7918_(q[0], 5, q[1] + 1), stairs(pal.brickStairs, Direction.NORTH, true));
                set(level, base.m_7918_(q[0], 5, q[1] - 1), stairs(pal.brickStairs, Direction.SOUTH, true));
                set(level, base.m_7918_(q[0] + 1, 5, q[1]), stairs(pal.brickStairs, Direction.WEST, true));
                set(level, base.m_7918_(q[0] - 1, 5, q[1]), stairs(pal.brickStairs, Direction.EAST, true));
                set(level, base.m_7918_(q[0], 7, q[1]), pal.brick);
                set(level, base.m_7918_(q[0] + (q[0] < 8 ? 1 : -1), 4, q[1] + (q[1] < 8 ? 1 : -1)), AIR);
                set(level, base.m_7918_(q[0], 4, q[1] + (q[1] < 8 ? 1 : -1)), Blocks.f_50681_.m_49966_().m_61124_(BlockStateProperties.f_61435_, false));
            }
        }
        // The hut is built after the columns, which were kept out of its square, so the two never
        // overlap.
        if (shelter != null) {
            // The hut's corner is at y = 0, so its floor replaces the room floor.
            hutAt(level, base.m_7918_(shelter[0], 0, shelter[1]), pal, random);
        }
        // Premier autre coin libre : coin de repos avec bancs en rondins.
        for (int[] q : quadrants) {
            // Skips the hut's quadrant. This compares references, which works because shelter is
            // taken from this same array.
            if (q == shelter) continue;
            // The rest corner is centered two cells into its quadrant, with logs two to each side
            // on x.
            int cx = q[0] + 2, cz = q[1] + 2;
            // Needs its center and both x neighbours off the route and the center open. Only the
            // first corner that qualifies is used.
            if (!route[cx][cz] && !route[cx + 1][cz] && !route[cx - 1][cz] && level.m_8055_(base.m_7918_(cx, 1, cz)).m_60795_()) {
                set(level, base.m_7918_(cx, 1, cz), Blocks.f_50683_.m_49966_());
                BlockState bench = Blocks.f_50005_.m_49966_()
                    .m_61124_(BlockStateProperties.f_61365_, Direction.Axis.Z);
                set(level, base.m_7918_(cx - 2, 1, cz), bench);
                set(level, base.m_7918_(cx + 2, 1, cz), bench);
                set(level, base.m_7918_(cx, 1, cz + 2), Blocks.f_50618_.m_49966_());
                break;
            }
        }
        // Objets \u00e9pars le long du pourtour.
        for (int i = 0; i < 7; i++) {
            // x is drawn in 1..15 and z is pinned to 1 or 15, so items lie on the outer ring.
            int x = 1 + random.nextInt(15), z = random.nextBoolean() ? 1 : 15;
            // A coin swaps x and z, putting the item on one of all four borders.
            if (random.nextBoolean()) { int t = x; x = z; z = t; }
            BlockPos pos = base.m_7918_(x, 1, z);
            // Skips cells on the route or blocked. A skipped try is not repeated.
            if (route[x][z] || !level.m_8055_(pos).m_60795_()) continue;
            float r = random.nextFloat();
            set(level, pos, r < 0.45F ? Blocks.f_50618_.m_49966_()
                : r < 0.6F ? Blocks.f_50322_.m_49966_()
                : r < 0.8F ? pick(pal.ores, random) : Blocks.f_50091_.m_49966_());
            // r below 0.3 also stacks a second f_50618_ on top. Those cases already placed
            // f_50618_, since r below 0.45 does.
            if (r < 0.3F) set(level, pos.m_7494_(), Blocks.f_50618_.m_49966_());
        }
        // Very light ceiling decor, at density 0.05.
        ceiling(level, base, random, pal, 0.05F);
    }

    /**
     * The hut's 6×6 footprint starts at base. The walls run from 1 to 3 high, under a slab roof at
     * y = 4.
     */
    private static void hutAt(ServerLevel level, BlockPos base, Pal pal, Random random) {
        for (int x = 0; x < 6; x++) {
            for (int z = 0; z < 6; z++) {
                set(level, base.m_7918_(x, 0, z), pal.plank);
                // wall covers the perimeter; pole covers only the four corners.
                boolean wall = x == 0 || x == 5 || z == 0 || z == 5;
                // Corners take logs. Other wall cells take planks, except at y = 2 where x or z is
                // 2.
                boolean pole = (x == 0 || x == 5) && (z == 0 || z == 5);
                for (int y = 1; y <= 3; y++) {
                    // The inside, away from any wall, is cleared from y = 1 to 3.
                    BlockState sign = pole ? pal.log : (wall ? (y == 2 && (x == 2 || z == 2)
                        ? Blocks.f_50185_.m_49966_() : pal.plank) : AIR);
                    set(level, base.m_7918_(x, y, z), sign);
                }
                set(level, base.m_7918_(x, 4, z), pal.slab);
            }
        }
        // Ouvertures dans les quatre murs.
        set(level, base.m_7918_(5, 1, 3), AIR); set(level, base.m_7918_(5, 2, 3), AIR);
        set(level, base.m_7918_(0, 1, 3), AIR); set(level, base.m_7918_(0, 2, 3), AIR);
        set(level, base.m_7918_(3, 1, 0), AIR); set(level, base.m_7918_(3, 2, 0), AIR);
        set(level, base.m_7918_(3, 1, 5), AIR); set(level, base.m_7918_(3, 2, 5), AIR);
        // Int\u00e9rieur : mobilier et coffre.
        set(level, base.m_7918_(1, 1, 1), Blocks.f_50091_.m_49966_());
        set(level, base.m_7918_(1, 2, 1), LANTERN);
        set(level, base.m_7918_(4, 1, 1), Blocks.f_50618_.m_49966_());
        set(level, base.m_7918_(1, 1, 4), Blocks.f_50094_.m_49966_());
        // The chest goes in the corner opposite the one at (1, 1).
        chest(level, base.m_7918_(4, 1, 4), random, "chests/abandoned_mineshaft");
        set(level, base.m_7918_(2, 3, 2), HANGING);
    }

    // --------------------------------------------------------------------
    // Hall d'entr\u00e9e (premi\u00e8re salle) : sol en damier, colonnes en cercle, lustres.
    // --------------------------------------------------------------------

    private static void hall(ServerLevel level, BlockPos base, Random random, Pal pal, List<Integer> exits) {
        // The hall is a fixed-size rounded room with a ceiling at 8.
        rounded(level, base, 7.2D, 7.2D, 8, random.nextLong());
        // Tunnels are carved before the floor so they get the checker pattern too.
        for (int exit : exits) tunnel(level, base, random, pal, exit, 0, 8, 1, 4);
        // Checker pattern under every column open at y = 1: brick where x + z is even, palette
        // floor otherwise.
        for (int x = 1; x < S; x++) {
            for (int z = 1; z < S; z++) {
                // Only columns open at y = 1 are floored. Rock walls keep their rock.
                if (level.m_8055_(base.m_7918_(x, 1, z)).m_60795_()) {
                    set(level, base.m_7918_(x, 0, z), (x + z) % 2 == 0 ? pal.brick : pick(pal.floor, random));
                }
            }
        }
        // Colonnes en cercle de rayon 5, hors des axes.
        for (int i = 0; i < 8; i++) {
            // Eight angles spaced 45 degrees apart on a circle of radius 5.
            double t = i * Math.PI / 4D;
            // Rounding puts i = 1 at (8 + 4, 8 + 4) = (12, 12), while i = 0 gives (13, 8).
            int x = 8 + (int) Math.round(Math.cos(t) * 5D), z = 8 + (int) Math.round(Math.sin(t) * 5D);
            // Points within one cell of either axis are skipped, so i = 0, 2, 4 and 6 fall on the
            // axes and are dropped. Only the four diagonal columns remain, keeping the exits free.
            if (!level.m_8055_(base.m_7918_(x, 1, z)).m_60795_() || Math.abs(x - 8) <= 1 || Math.abs(z - 8) <= 1) continue;
            // Each column grows from y = 1 while the cell stays open, up to 9, so it stops under
            // the ceiling.
            for (int y = 1; y <= 9 && level.m_8055_(base.m_7918_(x, y, z)).m_60795_(); y++) {
                set(level, base.m_7918_(x, y, z), pal.log);
            }
        }
        // Lanternes pendues.
        for (int[] light : new int[][] {{5, 5}, {11, 5}, {5, 11}, {11, 11}, {8, 8}}) {
            set(level, base.m_7918_(light[0], 6, light[1]), Blocks.f_50184_.m_49966_());
            set(level, base.m_7918_(light[0], 5, light[1]), HANGING);
        }
        // Center-line placement with flag 3, as in the other rooms.
        for (int exit : exits) {
            for (int a = 0; a <= 8; a++) level.m_7731_(side(base, exit, a, 0, 1), Blocks.f_50156_.m_49966_(), 3);
        }
        // Coffres dans deux coins oppos\u00e9s.
        chest(level, base.m_7918_(5, 1, 5), random, "chests/simple_dungeon");
        // The two chests sit at opposite corners, (5, 5) and (11, 11), with different loot tables,
        // one cell in from the columns at (4, 4) and (12, 12) so nothing stands on their lids.
        chest(level, base.m_7918_(11, 1, 11), random, "chests/abandoned_mineshaft");
        // setIfAir keeps these items from replacing a wall or a column.
        setIfAir(level, base.m_7918_(5, 1, 4), Blocks.f_50618_.m_49966_());
        setIfAir(level, base.m_7918_(4, 1, 5), Blocks.f_50091_.m_49966_());
        setIfAir(level, base.m_7918_(12, 1, 4), Blocks.f_50618_.m_49966_());
        setIfAir(level, base.m_7918_(4, 1, 12), Blocks.f_50322_.m_49966_());
        // The lightest ceiling decor of all the rooms, at 0.04.
        ceiling(level, base, random, pal, 0.04F);
    }

    // --------------------------------------------------------------------
    // Salle du tr\u00f4ne (derni\u00e8re salle) : mur \u00e0 arche face \u00e0 l'entr\u00e9e, estrade, bassins.
    // --------------------------------------------------------------------

    private static void throne(ServerLevel level, BlockPos base, Random random, Pal pal, List<Integer> exits) {
        // The wide radii leave nearly all of the interior carved, with the center at y = 5.5.
        blob(level, base, 8.4D, 7.5D, 8.4D, 5.5D, 0.3D, random.nextLong());
        // Clears y = 1..5 over the whole interior whatever the blob did, then re-floors it.
        for (int x = 1; x < S; x++) {
            for (int z = 1; z < S; z++) {
                // The floor is brick where x + z is divisible by 3, giving diagonal stripes.
                for (int y = 1; y <= 5; y++) set(level, base.m_7918_(x, y, z), AIR);
                set(level, base.m_7918_(x, 0, z), (x + z) % 3 == 0 ? pal.brick : pick(pal.floor, random));
            }
        }
        // The throne room is always last, so its only exit is the arrival. With no exits, 2 is
        // used.
        int entry = exits.isEmpty() ? 2 : exits.get(0);
        // The altar wall faces the entry from the opposite side.
        int altar = (entry + 2) % 4;
        // away points from the altar side toward the center. Stairs facing the other way point
        // back at the wall.
        Direction away = inward(altar), right = lateral(altar);
        // The entry tunnel is only three deep, since the room is already open.
        tunnel(level, base, random, pal, entry, 0, 3, 1, 4);

        // Mur du fond : arche centrale, colonnes et lanternes.
        for (int across = -7; across <= 7; across++) {
            // The back wall stands at depth 1 from the altar edge, from across -7 to 7 and y = 1
            // to 9.
            for (int y = 1; y <= 9; y++) {
                // The arch cells, three wide and four high plus one cell at y = 5, use f_50505_
                // instead of brick.
                boolean arch = Math.abs(across) <= 1 && y <= 4 || (Math.abs(across) == 0 && y == 5);
                // Columns at |across| 3 and 6 also get a second layer at depth 2.
                boolean column = Math.abs(across) == 3 || Math.abs(across) == 6;
                // Wall cells are chiseled where y is a multiple of 4 (y = 4 and 8). Columns are
                // chiseled only at y = 9.
                BlockState pane = arch ? Blocks.f_50505_.m_49966_()
                    : column ? (y == 9 ? pal.chiseled : pal.brick)
                    : (y % 4 == 0 ? pal.chiseled : pal.brick);
                set(level, side(base, altar, 1, across, y), pane);
                // The second layer at depth 2 makes the columns two deep.
                if (column) set(level, side(base, altar, 2, across, y), y == 9 ? pal.chiseled : pal.brick);
            }
            // Each column gets a lantern at y = 6, one cell out from its face, on an upside-down
            // stair at y = 5.
            if (Math.abs(across) == 3 || Math.abs(across) == 6) {
                set(level, side(base, altar, 3, across, 6), LANTERN.m_61124_(BlockStateProperties.f_61435_, false));
                set(level, side(base, altar, 3, across, 5), stairs(pal.brickStairs, away.m_122424_(), true));
            }
        }
        set(level, side(base, altar, 2, -2, 5), stairs(pal.brickStairs, right, true));
        set(level, side(base, altar, 2, 2, 5), stairs(pal.brickStairs, right.m_122424_(), true));
        // Estrade et tr\u00f4ne.
        for (int across = -3; across <= 3; across++) {
            set(level, side(base, altar, 2, across, 1), pal.brick);
            set(level, side(base, altar, 3, across, 1), pal.brick);
            set(level, side(base, altar, 4, across, 1), stairs(pal.brickStairs, away.m_122424_(), false));
        }
        set(level, side(base, altar, 3, 0, 2), stairs(Blocks.f_50284_.m_49966_(), away.m_122424_(), false));
        set(level, side(base, altar, 2, 0, 2), Blocks.f_50074_.m_49966_());
        set(level, side(base, altar, 2, 0, 3), Blocks.f_50074_.m_49966_());
        set(level, side(base, altar, 2, -1, 2), Blocks.f_50074_.m_49966_());
        set(level, side(base, altar, 2, 1, 2), Blocks.f_50074_.m_49966_());
        set(level, side(base, altar, 2, 0, 4), Blocks.f_152600_.m_49966_());
        // Deux bassins de part et d'autre de l'entr\u00e9e.
        for (int across : new int[] {-5, 5}) {
            // Each basin is three wide, centered at across ±5, and three deep along the entry
            // tunnel. The loop variable roof is the across offset.
            for (int a = 2; a <= 4; a++) for (int roof = across - 1; roof <= across + 1; roof++) {
                set(level, side(base, entry, a, roof, 0), Blocks.f_49991_.m_49966_());
                set(level, side(base, entry, a, roof, -1), Blocks.f_50730_.m_49966_());
            }
        }
        // Socles sym\u00e9triques.
        for (int[] spot : new int[][] {{4, 8}, {12, 8}}) {
            set(level, base.m_7918_(spot[0], 1, spot[1]), pal.chiseled);
            set(level, base.m_7918_(spot[0], 2, spot[1]), Blocks.f_50683_.m_49966_());
        }
        // Ceiling decor at density 0.12.
        ceiling(level, base, random, pal, 0.12F);
    }

    // --------------------------------------------------------------------
    // Outils partag\u00e9s.
    // --------------------------------------------------------------------

    /** Coffre rempli par la table de butin donn\u00e9e. */
    private static void chest(ServerLevel level, BlockPos pos, Random random, String lootTable) {
        set(level, pos, Blocks.f_50087_.m_49966_());
        // The loot call takes level.f_46441_, not the room's Random, so the chest contents do not
        // shift the room's random sequence.
        RandomizableContainerBlockEntity.m_222766_(level, level.f_46441_, pos,
            new ResourceLocation("minecraft", lootTable));
    }

    /** Place un \u00e0 quatre objets de butin sur des sols libres, loin du centre. */
    private static void loot(ServerLevel level, BlockPos base, Random random) {
        // Makes 1 to 4 tries. A try that finds no spot, or one too close, places nothing.
        for (int i = 1 + random.nextInt(4); i > 0; i--) {
            // spot can return null after 60 failed draws. The null check below guards that.
            BlockPos pos = spot(level, base, random);
            // Accepts only cells at y = 1 or higher, and more than 3 from the center by Manhattan
            // distance. (10, 10) scores 4 and is kept. (9, 10) scores 3 and is rejected.
            if (pos != null && pos.m_123342_() >= base.m_123342_() + 1
                && Math.abs(pos.m_123341_() - base.m_123341_() - 8) + Math.abs(pos.m_123343_() - base.m_123343_() - 8) > 3) {
                set(level, pos, Blocks.f_271197_.m_49966_());
            }
        }
    }

    /** Case libre sur deux blocs de haut, pos\u00e9e sur un sol plein, tir\u00e9e au hasard (60 essais). */
    static BlockPos spot(ServerLevel level, BlockPos base, Random random) {
        // Up to 60 attempts, each drawing x and z in 2..14.
        for (int attempt = 0; attempt < 60; attempt++) {
            int x = 2 + random.nextInt(13), z = 2 + random.nextInt(13);
            // Scans from y = 10 down, so on a column with a ledge the highest standing cell wins.
            for (int y = 10; y >= 0; y--) {
                BlockPos p = base.m_7918_(x, y, z);
                // The cell and the one above it must both pass m_60795_, and the block below must
                // be solid.
                if (level.m_8055_(p).m_60795_() && level.m_8055_(p.m_7494_()).m_60795_()
                    && solid(level, p.m_7495_())) return p;
            }
        }
        // Only returned after all 60 attempts fail, so callers must handle null.
        return null;
    }

    /** Premi\u00e8re case o\u00f9 tenir debout, en anneaux carr\u00e9s depuis le centre. */
    static BlockPos stand(ServerLevel level, BlockPos base) {
        // Walks square rings out from the center, from ring 0 (the center column) to ring 6. Ring
        // r has 8r cells, and ring 6 reaches x and z from 2 to 14.
        for (int ring = 0; ring <= 6; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    // Inside the square, keeps only the cells on ring r, those with a Chebyshev
                    // distance of exactly r.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                    // Same standing test as spot, from y = 10 down. The nearest ring wins, then
                    // the highest y.
                    for (int y = 10; y >= 0; y--) {
                        BlockPos pos = base.m_7918_(8 + dx, y, 8 + dz);
                        if (level.m_8055_(pos).m_60795_()
                            && level.m_8055_(pos.m_7494_()).m_60795_()
                            && solid(level, pos.m_7495_())) {
                            return pos;
                        }
                    }
                }
            }
        }
        // Fallback when no ring has a spot: one above the center floor. It is returned without
        // checking.
        return base.m_7918_(8, 1, 8);
    }

    /** Couloir de trois blocs reliant cette salle \u00e0 la suivante, dans la direction run.dir(index). */
    static void corridor(ServerLevel level, Donjons.Run run, int index, BlockPos base, Random random) {
        // Uses this room's tier, so the corridor takes the palette of the room it leaves.
        Pal pal = PALS[DonjonDefs.tier(index, run.total)];
        // The corridor follows the same departure direction build used for this room's exit.
        int dir = run.dir(index);
        // Steps 17 to 19 lie just outside the room, which spans 0 to 16. For dir 2, along gives x
        // = -1 to -3.
        for (int step = 17; step < 20; step++) {
            for (int across = -2; across <= 2; across++) {
                // Fondation sous le sol du couloir.
                set(level, along(base, dir, step, across, -1), Blocks.f_50375_.m_49966_());
                // From y = 0 to 5 and across -2 to 2: floor at y = 0, rock on the rim at y = 5 and
                // across ±2, and air inside, leaving a passage three wide and four high.
                for (int y = 0; y <= 5; y++) {
                    // rim covers the top and both side walls. The floor is handled first by the y
                    // == 0 check.
                    boolean rim = y == 0 || y == 5 || across == -2 || across == 2;
                    set(level, along(base, dir, step, across, y),
                        y == 0 ? pick(pal.floor, random) : rim ? pick(pal.rock, random) : AIR);
                }
            }
            // Each step gets the center-line block at y = 1 with flag 3, and planks at across ±1,
            // y = 4, under the ceiling.
            level.m_7731_(along(base, dir, step, 0, 1), Blocks.f_50156_.m_49966_(), 3);
            set(level, along(base, dir, step, -1, 4), pal.plank);
            set(level, along(base, dir, step, 1, 4), pal.plank);
        }
        set(level, along(base, dir, 18, 0, 4), HANGING);
    }
}
