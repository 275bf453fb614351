// Plain stand-in for Minecraft's net.minecraft.commands.CommandSourceStack.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType f_81286_ =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 pos, ServerLevel level, int permissionLevel, String textName,
                              Component displayName, MinecraftServer server, Entity entity) {
        this(source, pos, level, permissionLevel, textName, displayName, server, entity, false);
    }

    public CommandSourceStack(CommandSource source, Vec3 pos, ServerLevel level, int permissionLevel, String textName,
                              Component displayName, MinecraftServer server, Entity entity, boolean silent) {
        this.source = source;
        this.worldPosition = pos;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getPosition */
    public Vec3 m_81371_() { return worldPosition; }

    /** getLevel */
    public ServerLevel m_81372_() { return level; }

    /** getEntity */
    public Entity m_81373_() { return entity; }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw f_81286_.create();
    }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** sendSuccess: to the source, and with broadcastToAdmins also to the other operators and the server log. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        boolean toSource = source.m_6999_() && !silent;
        boolean toAdmins = broadcastToAdmins && source.m_6102_() && !silent;
        if (!toSource && !toAdmins) return;
        Component text = message.get();
        if (toSource) source.m_213846_(text);
        if (toAdmins) {
            // Built as plain literal text from the text name, where the game sends the
            // translatable admin chat line with the display name, styled grey and italic.
            Component admin = Component.m_237113_("[" + textName + ": " + text.getString() + "]");
            // No game rules are checked here; in the game, sendCommandFeedback gates the
            // operators' copy and logAdminCommands the server's copy.
            for (ServerPlayer p : server.m_6846_().m_11314_())
                if (p != source && server.m_6846_().m_11303_(p.m_36316_())) p.m_213846_(admin);
            if (source != server) server.m_213846_(admin);
        }
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        if (source.m_7028_() && !silent) source.m_213846_(message);
    }

    @Override
    public Collection<String> m_5982_() { return Arrays.asList(server.m_7641_()); }
}
