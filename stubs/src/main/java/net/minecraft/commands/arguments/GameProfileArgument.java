// Plain stand-in for Minecraft's net.minecraft.commands.arguments.GameProfileArgument.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

/** Profiles by selector (online players) or by name (online players, then the server's profile cache). */
public class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
    public static final SimpleCommandExceptionType f_94580_ = new SimpleCommandExceptionType(new LiteralMessage("Unknown player"));

    public interface Result {
        /** getNames */
        Collection<GameProfile> m_6474_(CommandSourceStack source) throws CommandSyntaxException;
    }

    /** gameProfile */
    public static GameProfileArgument m_94584_() { return new GameProfileArgument(); }

    /** getGameProfiles */
    public static Collection<GameProfile> m_94590_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Result.class).m_6474_(context.getSource());
    }

    /**
     * Offers no suggestions, unlike the game, which suggests online player names.
     */
    @Override
    public Result parse(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            EntitySelector selector = EntitySelector.parse(reader, false);
            return source -> {
                List<ServerPlayer> players = selector.m_121166_(source);
                if (players.isEmpty()) throw EntitySelector.NO_PLAYERS_FOUND.create();
                List<GameProfile> profiles = new ArrayList<>();
                for (ServerPlayer p : players) profiles.add(p.m_36316_());
                return profiles;
            };
        }
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String name = reader.getString().substring(start, reader.getCursor());
        return source -> {
            // Online players are looked up first here, where the game asks only the profile cache.
            ServerPlayer online = source.m_81377_().m_6846_().m_11255_(name);
            if (online != null) return List.of(online.m_36316_());
            return List.of(source.m_81377_().m_129927_().m_10996_(name).orElseThrow(f_94580_::create));
        };
    }
}
