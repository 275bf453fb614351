// Plain stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** A player name, or one of the selectors @p, @s, @a, @r (without [options]). */
public class EntitySelector {
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = error("No player was found");
    public static final SimpleCommandExceptionType SELECTORS_NOT_ALLOWED = error("Selector not allowed");
    private final String token;

    public EntitySelector(String token) { this.token = token; }

    static SimpleCommandExceptionType error(String text) { return new SimpleCommandExceptionType(new LiteralMessage(text)); }

    /** Reads a name or a selector; @e and options are refused since only players are selected here. */
    public static EntitySelector parse(StringReader reader, boolean single) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            if ("psar".indexOf(kind) < 0) {
                reader.setCursor(start);
                throw error(kind == 'e' ? "Only players may be affected by this command, but the provided selector includes entities"
                        : "Unknown selector type '@" + kind + "'").createWithContext(reader);
            }
            if (reader.canRead() && reader.peek() == '[') throw error("Selector options are not supported").createWithContext(reader);
            if (single && kind == 'a') {
                reader.setCursor(start);
                throw error("Only one player is allowed, but the provided selector allows more than one").createWithContext(reader);
            }
            return new EntitySelector("@" + kind);
        }
        // Any unquoted string is taken as a player name, where the game also accepts a UUID and
        // refuses names longer than sixteen characters.
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw error("Invalid name or UUID").createWithContext(reader);
        return new EntitySelector(name);
    }

    public boolean usesSelector() { return token.startsWith("@"); }

    /** findPlayers */
    public List<ServerPlayer> m_121166_(CommandSourceStack source) throws CommandSyntaxException {
        if (usesSelector() && !source.m_6761_(2)) throw SELECTORS_NOT_ALLOWED.create();
        List<ServerPlayer> all = source.m_81377_().m_6846_().m_11314_();
        switch (token) {
            case "@s": return source.m_81373_() instanceof ServerPlayer p ? List.of(p) : List.of();
            case "@a": return new ArrayList<>(all);
            case "@r": return all.isEmpty() ? List.of() : List.of(all.get(ThreadLocalRandom.current().nextInt(all.size())));
            case "@p": {
                Vec3 at = source.m_81371_();
                return all.stream().filter(p -> source.m_81372_() == null || p.m_284548_() == source.m_81372_())
                        .min(Comparator.comparingDouble(p -> p.m_20275_(at.f_82479_, at.f_82480_, at.f_82481_)))
                        .map(List::of).orElse(List.of());
            }
            default: {
                ServerPlayer p = source.m_81377_().m_6846_().m_11255_(token);
                return p == null ? List.of() : List.of(p);
            }
        }
    }

    /** findSinglePlayer */
    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = m_121166_(source);
        if (players.size() != 1) throw NO_PLAYERS_FOUND.create();
        return players.get(0);
    }
}
