/*
 * Keeps faction territory in one saved-data object: a map from chunk keys to lowercase faction
 * names, plus a list of rooms, which are boxes of blocks that only listed members may touch.
 * Commands under "f" and "faction" go through run, which calls claim, unclaim, the room methods or
 * chatMap and turns a FactionError into a red chat message. Break, place and right-click events
 * ask allowed, which checks the chunk owner, then the player's role, then rooms. Outside raid
 * hours, explosions lose every block in claimed chunks. Corners must be picked with pos1 and pos2
 * before createRoom succeeds.
 */
package com.talmelix.mainmenu.faction;

import com.talmelix.mainmenu.net.SpawnZone;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Territoire des factions : claims de chunks, salles protégées et protection du
 * terrain, avec la fenêtre de raid (20h-23h) où les explosions ne sont plus bloquées.
 */
public final class Claims extends SavedData {

    /**
     * RAID_FROM is inclusive and RAID_TO exclusive in raidTime, so raids run from hour 20 through
     * 22:59 by the JVM's default clock.
     */
    public static final int RAID_FROM = 20, RAID_TO = 23;
    /**
     * The map reaches MAP_R chunks on each side of the player's chunk, so its width is 2*7+1 = 15.
     */
    public static final int MAP_R = 7; // la carte montre 15x15 chunks

    /** Une salle : boîte de blocs d'une dimension, membres autorisés. */
    static final class Room {
        /**
         * faction holds the lowercase key from fkey, not the display name, so it matches fkey(f);
         * dim is the level identifier string compared in contains.
         */
        String faction, name, dim;
        BlockPos min, max;
        boolean common;
        /**
         * Only consulted when common is false; adding a member through roomMember also clears
         * common.
         */
        final Set<UUID> members = new LinkedHashSet<>();

        /**
         * Both bounds are inclusive: with min x 10 and max x 12, x values 10, 11 and 12 are
         * inside. A room in another dimension never contains the position.
         */
        boolean contains(Level l, BlockPos p) {
            return dim.equals(l.m_46472_().m_135782_().toString())
                    && p.m_123341_() >= min.m_123341_() && p.m_123341_() <= max.m_123341_()
                    && p.m_123342_() >= min.m_123342_() && p.m_123342_() <= max.m_123342_()
                    && p.m_123343_() >= min.m_123343_() && p.m_123343_() <= max.m_123343_();
        }
    }

    /** "dim|cx|cz" -> nom de faction propriétaire (en minuscules). */
    private final Map<String, String> chunks = new HashMap<>();
    /**
     * Rooms are searched linearly; only createRoom keeps room names unique per faction, ignoring
     * case.
     */
    private final List<Room> rooms = new ArrayList<>();
    /**
     * Per-player corner picks, index 0 for pos1 and 1 for pos2. They are static and absent from
     * the saved tag, so they are not written with the rest of the data.
     */
    private static final Map<UUID, BlockPos[]> PICK = new HashMap<>();

    static Claims get(MinecraftServer s) {
        // All commands and events reach the shared data through this call, which passes
        // Claims::load and Claims::new under the name "wfc_claims".
        return s.m_129783_().m_8895_().m_164861_(Claims::load, Claims::new, "wfc_claims");
    }

    private static Claims load(CompoundTag t) {
        Claims c = new Claims();
        CompoundTag ch = t.m_128469_("chunks");
        // Each key of the "chunks" compound is a chunk key and its string value the owning faction
        // key, mirroring how m_7176_ writes them.
        ch.m_128431_().forEach(k -> c.chunks.put(k, ch.m_128461_(k)));
        // Tag type 10 selects compound entries. "members" below uses type 8, string tags, each
        // parsed back to a UUID; a malformed string makes UUID.fromString throw.
        for (Tag e : t.m_128437_("rooms", 10)) {
            CompoundTag r = (CompoundTag) e;
            Room room = new Room();
            room.faction = r.m_128461_("faction");
            room.name = r.m_128461_("name");
            room.dim = r.m_128461_("dim");
            room.min = BlockPos.m_122022_(r.m_128454_("min"));
            room.max = BlockPos.m_122022_(r.m_128454_("max"));
            room.common = r.m_128471_("common");
            r.m_128437_("members", 8).forEach(s -> room.members.add(UUID.fromString(s.m_7916_())));
            c.rooms.add(room);
        }
        return c;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag t) {
        // Mirrors load field for field, so any new Room field must be written here and read there,
        // or it is lost on reload.
        CompoundTag ch = new CompoundTag();
        chunks.forEach(ch::m_128359_);
        t.m_128365_("chunks", ch);
        ListTag rs = new ListTag();
        for (Room room : rooms) {
            CompoundTag r = new CompoundTag();
            r.m_128359_("faction", room.faction);
            r.m_128359_("name", room.name);
            r.m_128359_("dim", room.dim);
            r.m_128356_("min", room.min.m_121878_());
            r.m_128356_("max", room.max.m_121878_());
            r.m_128379_("common", room.common);
            ListTag m = new ListTag();
            room.members.forEach(u -> m.add(StringTag.m_129297_(u.toString())));
            r.m_128365_("members", m);
            rs.add(r);
        }
        t.m_128365_("rooms", rs);
        return t;
    }

    // --------------------------------------------------------- territoire

    private static String key(Level l, int cx, int cz) {
        // Keys look like "<dimension id>|3|-2", so the same chunk coordinates in different
        // dimensions never collide.
        return l.m_46472_().m_135782_().toString() + "|" + cx + "|" + cz;
    }

    private static String fkey(Factions.Faction f) {
        // Locale.ROOT keeps keys stable whatever the default locale; factions "Loups" and "loups"
        // share the key "loups".
        return f.name.toLowerCase(Locale.ROOT);
    }

    Factions.Faction owner(MinecraftServer s, Level l, int cx, int cz) {
        // The stored lowercase key is what gets passed to byName; null means the chunk has no
        // entry.
        String k = chunks.get(key(l, cx, cz));
        return k == null ? null : Factions.get(s).byName(k);
    }

    static int max(Factions.Faction f) {
        // The limit grows by four chunks per level: level 0 allows 8, level 3 allows 8 + 12 = 20.
        return 8 + 4 * f.level;
    }

    private int count(Factions.Faction f) {
        String k = fkey(f);
        // Scans every claimed chunk in all dimensions, so one limit covers all dimensions.
        return (int) chunks.values().stream().filter(k::equals).count();
    }

    private static Factions.Faction officerFaction(ServerPlayer p) {
        Factions.Faction f = Factions.get(p.f_8924_).of(p.m_20148_());
        if (f == null) throw new Factions.FactionError("Tu n'as pas de faction.");
        // Role values of 1 and above pass; allowed treats 2 as the leader and negative values as
        // outsiders.
        if (f.role(p.m_20148_()) < 1)
            throw new Factions.FactionError("Seuls les officiers et le chef gèrent le territoire.");
        return f;
    }

    public static String claim(ServerPlayer p, int cx, int cz) {
        Factions.Faction f = officerFaction(p);
        Claims c = get(p.f_8924_);
        Level l = p.m_9236_();
        // Spawn chunks are refused before ownership is checked.
        if (SpawnZone.inChunk(l, cx, cz))
            throw new Factions.FactionError("Impossible de claim le spawn.");
        Factions.Faction o = c.owner(p.f_8924_, l, cx, cz);
        // Identity comparison against the object returned through byName; one's own chunk gets a
        // different message than a foreign owner's.
        if (o == f) throw new Factions.FactionError("Ce chunk est déjà à ta faction.");
        if (o != null) throw new Factions.FactionError("Ce chunk appartient à " + o.name + ".");
        // Checked before the put, so a level 0 faction holding 8 chunks is refused, while one
        // holding 7 reaches 8.
        if (c.count(f) >= max(f))
            throw new Factions.FactionError("Limite atteinte (" + max(f) + " chunks) : monte le niveau de la faction.");
        c.chunks.put(key(l, cx, cz), fkey(f));
        c.m_77762_();
        f.log(p.m_36316_().getName() + " a claim le chunk " + cx + ", " + cz);
        // count runs after the put, so the reply already includes the new chunk, e.g. "(8 / 8)".
        return "Chunk " + cx + ", " + cz + " claim (" + c.count(f) + " / " + max(f) + ").";
    }

    public static String unclaim(ServerPlayer p, int cx, int cz) {
        Factions.Faction f = officerFaction(p);
        Claims c = get(p.f_8924_);
        // Also rejects unclaimed chunks, since owner then returns null, which differs from f.
        if (c.owner(p.f_8924_, p.m_9236_(), cx, cz) != f)
            throw new Factions.FactionError("Ce chunk n'est pas à ta faction.");
        // Rooms lying in this chunk are left in the room list.
        c.chunks.remove(key(p.m_9236_(), cx, cz));
        c.m_77762_();
        return "Chunk " + cx + ", " + cz + " rendu.";
    }

    // ------------------------------------------------------------ salles

    static String createRoom(ServerPlayer p, String name, boolean common) {
        Factions.Faction f = officerFaction(p);
        BlockPos[] pk = PICK.get(p.m_20148_());
        // Both corners are required; they stay stored between commands until a room is created.
        if (pk == null || pk[0] == null || pk[1] == null)
            throw new Factions.FactionError("Choisis les deux coins avec /f salle pos1 et /f salle pos2.");
        Claims c = get(p.f_8924_);
        // Normalises the corners per axis, so min holds the smaller and max the larger value
        // whatever order they were picked in.
        BlockPos min = new BlockPos(Math.min(pk[0].m_123341_(), pk[1].m_123341_()),
                Math.min(pk[0].m_123342_(), pk[1].m_123342_()), Math.min(pk[0].m_123343_(), pk[1].m_123343_()));
        BlockPos max = new BlockPos(Math.max(pk[0].m_123341_(), pk[1].m_123341_()),
                Math.max(pk[0].m_123342_(), pk[1].m_123342_()), Math.max(pk[0].m_123343_(), pk[1].m_123343_()));
        // Shifting by 4 gives the chunk index, rounding toward negative infinity: blocks x 10 to
        // 40 span chunks 0 to 2, and block -1 lies in chunk -1. Every covered chunk must belong to
        // the faction in the player's current level.
        for (int cx = min.m_123341_() >> 4; cx <= max.m_123341_() >> 4; cx++)
            for (int cz = min.m_123343_() >> 4; cz <= max.m_123343_() >> 4; cz++)
                if (c.owner(p.f_8924_, p.m_9236_(), cx, cz) != f)
                    throw new Factions.FactionError("La salle doit être entièrement dans le territoire de la faction.");
        // The name check ignores case, so an existing "Coffre" blocks a later "coffre".
        if (c.room(f, name) != null)
            throw new Factions.FactionError("Une salle « " + name + " » existe déjà.");
        Room r = new Room();
        r.faction = fkey(f);
        r.name = name;
        // The room takes the player's current dimension, not the dimension where the corners were
        // picked.
        r.dim = p.m_9236_().m_46472_().m_135782_().toString();
        r.min = min;
        r.max = max;
        r.common = common;
        // A private room starts with its creator as sole member; a common room starts empty and
        // restricts nobody.
        if (!common) r.members.add(p.m_20148_());
        c.rooms.add(r);
        c.m_77762_();
        PICK.remove(p.m_20148_());
        return "Salle « " + name + " » créée (" + (common ? "commune" : "privée") + ").";
    }

    private Room room(Factions.Faction f, String name) {
        // Matches on faction key and case-insensitive name, so commands may type any case while
        // replies use the stored spelling.
        return rooms.stream().filter(r -> r.faction.equals(fkey(f))
                && r.name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    static String roomMember(ServerPlayer p, String name, UUID target, String targetName, boolean add) {
        Factions.Faction f = officerFaction(p);
        Claims c = get(p.f_8924_);
        Room r = c.room(f, name);
        if (r == null) throw new Factions.FactionError("Salle inconnue : " + name);
        // A negative role means the target is outside the officer's faction. Removing a non-member
        // still succeeds and calls m_77762_.
        if (f.role(target) < 0) throw new Factions.FactionError(targetName + " n'est pas dans ta faction.");
        // Adding anyone turns a common room private, so from then on only listed members and the
        // leader act inside it.
        if (add) { r.members.add(target); r.common = false; }
        else r.members.remove(target);
        c.m_77762_();
        return targetName + (add ? " a accès à « " : " n'a plus accès à « ") + r.name + " »." ;
    }

    public static String deleteRoom(ServerPlayer p, String name) {
        Factions.Faction f = officerFaction(p);
        Claims c = get(p.f_8924_);
        Room r = c.room(f, name);
        if (r == null) throw new Factions.FactionError("Salle inconnue : " + name);
        // Removes the exact Room object that room returned.
        c.rooms.remove(r);
        c.m_77762_();
        return "Salle « " + r.name + " » supprimée.";
    }

    // --------------------------------------------------------- protection

    /** Le joueur peut-il modifier/utiliser ce bloc ? */
    static boolean allowed(ServerPlayer p, BlockPos pos) {
        // Players passing both checks bypass every claim and room rule.
        if (p.m_20310_(2) && p.m_7500_()) return true;
        Claims c = get(p.f_8924_);
        Factions.Faction o = c.owner(p.f_8924_, p.m_9236_(), pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        if (o == null) return true; // territoire libre
        // Same role scale as officerFaction: negative means outsider, 2 means leader, anything
        // else means a member subject to rooms.
        int role = o.role(p.m_20148_());
        if (role < 0) return false; // étranger : tout est protégé
        if (role == 2) return true; // le chef entre partout
        String k = fkey(o);
        // Denies on the first room of the owning faction that is private, contains the block and
        // does not list the player, so where rooms overlap the player must be listed in all of
        // them.
        for (Room r : c.rooms) {
            if (r.faction.equals(k) && !r.common && r.contains(p.m_9236_(), pos)
                    && !r.members.contains(p.m_20148_())) return false;
        }
        return true;
    }

    static boolean raidTime() {
        // At 22:59 getHour gives 22, inside the window; at 23:00 it gives 23, outside.
        int h = LocalTime.now().getHour();
        return h >= RAID_FROM && h < RAID_TO;
    }

    private static void deny(ServerPlayer p) {
        p.m_5661_(Component.m_237113_("§cTerritoire protégé : tu n'as pas accès ici."), true);
    }

    /**
     * HIGH priority runs this before normal-priority handlers; only breakers that are ServerPlayer
     * instances are checked.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onBreak(BlockEvent.BreakEvent e) {
        if (FactionEvents.enabled() && e.getPlayer() instanceof ServerPlayer p
                && !allowed(p, e.getPos())) {
            e.setCanceled(true);
            deny(p);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onPlace(BlockEvent.EntityPlaceEvent e) {
        if (FactionEvents.enabled() && e.getEntity() instanceof ServerPlayer p
                && !allowed(p, e.getPos())) {
            e.setCanceled(true);
            deny(p);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onUse(PlayerInteractEvent.RightClickBlock e) {
        if (FactionEvents.enabled() && e.getEntity() instanceof ServerPlayer p
                && !allowed(p, e.getPos())) {
            e.setCanceled(true);
            deny(p);
        }
    }

    /** Hors raid, les explosions épargnent les chunks claimés. */
    @SubscribeEvent
    public void onExplode(ExplosionEvent.Detonate e) {
        // During raid hours the handler returns at once, so claimed chunks take explosion damage
        // normally. It also returns when the level's f_46443_ flag is set.
        if (!FactionEvents.enabled() || raidTime() || e.getLevel().f_46443_) return;
        MinecraftServer s = e.getLevel().m_7654_();
        Claims c = Claims.get(s);
        // Removing positions from the affected list spares only blocks in claimed chunks;
        // unclaimed blocks in the same blast still go.
        e.getAffectedBlocks().removeIf(b -> c.owner(s, e.getLevel(),
                b.m_123341_() >> 4, b.m_123343_() >> 4) != null);
    }

    // --------------------------------------------------------------- carte

    /** Données de la carte de territoire. */
    static CompoundTag mapTag(ServerPlayer p) {
        Claims c = get(p.f_8924_);
        Factions fs = Factions.get(p.f_8924_);
        Factions.Faction mine = fs.of(p.m_20148_());
        CompoundTag t = new CompoundTag();
        ChunkPos cp = p.m_146902_();
        // Cell positions in the grid are relative to these centre chunk coordinates.
        t.m_128405_("cx", cp.f_45578_);
        t.m_128405_("cz", cp.f_45579_);
        // 15x15 noms de faction, ligne par ligne depuis le nord-ouest
        ListTag cells = new ListTag();
        // The outer loop runs over z and the inner over x, so a cell's index is (dz+7)*15 +
        // (dx+7); the player's own chunk is index 7*15+7 = 112.
        for (int dz = -MAP_R; dz <= MAP_R; dz++)
            for (int dx = -MAP_R; dx <= MAP_R; dx++) {
                Factions.Faction o = c.owner(p.f_8924_, p.m_9236_(), cp.f_45578_ + dx, cp.f_45579_ + dz);
                boolean spawn = SpawnZone.inChunk(p.m_9236_(), cp.f_45578_ + dx, cp.f_45579_ + dz);
                // Spawn wins over ownership, an empty string means unclaimed, and owners appear by
                // display name, not by lowercase key.
                cells.add(StringTag.m_129297_(spawn ? "#spawn" : o == null ? "" : o.name));
            }
        t.m_128365_("cells", cells);
        t.m_128379_("raid", raidTime());
        // count, max and rooms are added only for players in a faction, so readers must treat them
        // as optional.
        if (mine != null) {
            t.m_128405_("count", c.count(mine));
            t.m_128405_("max", max(mine));
            ListTag rs = new ListTag();
            for (Room r : c.rooms) {
                if (!r.faction.equals(fkey(mine))) continue;
                CompoundTag rt = new CompoundTag();
                rt.m_128359_("name", r.name);
                rt.m_128379_("common", r.common);
                List<String> names = new ArrayList<>();
                // Members are resolved through mine.names, with "?" for a UUID that has no entry.
                r.members.forEach(u -> names.add(mine.names.getOrDefault(u, "?")));
                rt.m_128359_("members", String.join(", ", names));
                // Sizes count blocks inclusively: min x 0 and max x 4 give 5, producing text like
                // "5×3×5".
                rt.m_128359_("size", (r.max.m_123341_() - r.min.m_123341_() + 1) + "×"
                        + (r.max.m_123342_() - r.min.m_123342_() + 1) + "×"
                        + (r.max.m_123343_() - r.min.m_123343_() + 1));
                rs.add(rt);
            }
            t.m_128365_("rooms", rs);
        }
        return t;
    }

    @SubscribeEvent
    public void onCommands(RegisterCommandsEvent e) {
        // Both roots get identical trees, so "/faction claim" and "/f claim" behave the same.
        for (String root : new String[]{"f", "faction"}) {
            LiteralArgumentBuilder<CommandSourceStack> cmd = Commands.m_82127_(root);
            cmd.then(Commands.m_82127_("claim").executes(c -> run(c.getSource(),
                    p -> claim(p, p.m_146902_().f_45578_, p.m_146902_().f_45579_))));
            cmd.then(Commands.m_82127_("unclaim").executes(c -> run(c.getSource(),
                    p -> unclaim(p, p.m_146902_().f_45578_, p.m_146902_().f_45579_))));
            cmd.then(Commands.m_82127_("map").executes(c -> run(c.getSource(), Claims::chatMap)));
            cmd.then(Commands.m_82127_("salle")
                .then(Commands.m_82127_("pos1").executes(c -> run(c.getSource(), p -> pick(p, 0))))
                .then(Commands.m_82127_("pos2").executes(c -> run(c.getSource(), p -> pick(p, 1))))
                .then(Commands.m_82127_("creer")
                    .then(Commands.m_82129_("nom", StringArgumentType.word())
                        .executes(c -> run(c.getSource(), p ->
                                createRoom(p, StringArgumentType.getString(c, "nom"), false)))
                        .then(Commands.m_82127_("commune").executes(c -> run(c.getSource(), p ->
                                createRoom(p, StringArgumentType.getString(c, "nom"), true))))))
                .then(Commands.m_82127_("ajouter")
                    .then(Commands.m_82129_("nom", StringArgumentType.word())
                    .then(Commands.m_82129_("joueur", EntityArgument.m_91466_()).executes(c -> {
                        // The target player is resolved before run, outside its FactionError
                        // handling.
                        ServerPlayer t = EntityArgument.m_91474_(c, "joueur");
                        return run(c.getSource(), p -> roomMember(p, StringArgumentType.getString(c, "nom"),
                                t.m_20148_(), t.m_36316_().getName(), true));
                    }))))
                .then(Commands.m_82127_("retirer")
                    .then(Commands.m_82129_("nom", StringArgumentType.word())
                    .then(Commands.m_82129_("joueur", EntityArgument.m_91466_()).executes(c -> {
                        ServerPlayer t = EntityArgument.m_91474_(c, "joueur");
                        return run(c.getSource(), p -> roomMember(p, StringArgumentType.getString(c, "nom"),
                                t.m_20148_(), t.m_36316_().getName(), false));
                    }))))
                .then(Commands.m_82127_("supprimer").then(Commands.m_82129_("nom", StringArgumentType.word())
                    .executes(c -> run(c.getSource(), p -> deleteRoom(p, StringArgumentType.getString(c, "nom"))))))
            );
            e.getDispatcher().register(cmd);
        }
    }

    private interface Act { String run(ServerPlayer p); }

    private static int run(CommandSourceStack src, Act a) throws CommandSyntaxException {
        // Only FactionError is caught below; CommandSyntaxException, which this method declares,
        // propagates instead of becoming a red message.
        ServerPlayer p = src.m_81375_();
        // When factions are off, every territory command gives the same message and returns 0.
        if (!FactionEvents.enabled()) {
            p.m_213846_(Component.m_237113_("§cLes factions se jouent sur le serveur Faction."));
            return 0;
        }
        try {
            p.m_213846_(Component.m_237113_("§9[Territoire]§f " + a.run(p)));
            // Returns 1 on success and 0 when a FactionError was reported.
            return 1;
        } catch (Factions.FactionError err) {
            p.m_213846_(Component.m_237113_("§c" + err.getMessage()));
            return 0;
        }
    }

    private static String pick(ServerPlayer p, int i) {
        BlockPos pos = p.m_20183_();
        // The array is created on first use, so pos2 may be set before pos1; the stored position
        // is the player's current block.
        PICK.computeIfAbsent(p.m_20148_(), k -> new BlockPos[2])[i] = pos;
        return "Coin " + (i + 1) + " : " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
    }

    private static String chatMap(ServerPlayer p) {
        CompoundTag t = mapTag(p);
        // Tag type 8 reads the cells back as strings; index z*n+x matches the order in which
        // mapTag wrote them.
        ListTag cells = t.m_128437_("cells", 8);
        Factions.Faction mine = Factions.get(p.f_8924_).of(p.m_20148_());
        Set<String> others = new HashSet<>();
        int n = MAP_R * 2 + 1;
        for (int z = 0; z < n; z++) {
            StringBuilder sb = new StringBuilder();
            for (int x = 0; x < n; x++) {
                String o = cells.m_128778_(z * n + x);
                // The centre cell always shows the player, hiding whatever owns that chunk.
                if (x == MAP_R && z == MAP_R) sb.append("§e■"); // toi
                else if (o.equals("#spawn")) sb.append("§a■");
                else if (o.isEmpty()) sb.append("§8■");
                else if (mine != null && o.equals(mine.name)) sb.append("§9■");
                else { sb.append("§c■"); others.add(o); }
            }
            // Each row goes out as its own chat line, so 15 lines come before the legend that run
            // sends.
            p.m_213846_(Component.m_237113_(sb.toString()));
        }
        return "§9■§f ta faction  §c■§f autres" + (others.isEmpty() ? "" : " (" + String.join(", ", others) + ")")
                + "  §a■§f spawn  §e■§f toi";
    }
}
