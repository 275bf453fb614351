// Plain stand-in for Minecraft's net.minecraft.commands.Commands.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import org.slf4j.Logger;

public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Like Forge's patched constructor, posts RegisterCommandsEvent so mods add their commands. */
    public Commands() {
        // Vanilla's /gamemode <mode> (op level 2), for the running player.
        LiteralArgumentBuilder<CommandSourceStack> gamemode = m_82127_("gamemode").requires(s -> s.m_6761_(2));
        // Unlike the game's /gamemode, there is no target argument and no success message; the
        // mode is set on the running player only.
        for (net.minecraft.world.level.GameType type : net.minecraft.world.level.GameType.values())
            gamemode.then(m_82127_(type.m_46405_()).executes(c -> { c.getSource().m_81375_().m_143403_(type); return 1; }));
        dispatcher.register(gamemode);
        // Vanilla's /kick <targets> (op level 3).
        dispatcher.register(m_82127_("kick").requires(s -> s.m_6761_(3)).then(m_82129_("targets", net.minecraft.commands.arguments.EntityArgument.m_91470_())
                .executes(c -> { for (net.minecraft.server.level.ServerPlayer p : net.minecraft.commands.arguments.EntityArgument.m_91477_(c, "targets"))
                    p.f_8906_.m_9942_(Component.m_237115_("multiplayer.disconnect.kicked")); return 1; })));
        // Vanilla's /worldborder set <distance> and center <x> <z> (op level 2), on the source's level.
        dispatcher.register(m_82127_("worldborder").requires(s -> s.m_6761_(2))
                .then(m_82127_("set").then(m_82129_("distance", com.mojang.brigadier.arguments.FloatArgumentType.floatArg(1, 5.9999968E7F))
                        .executes(c -> { float d = com.mojang.brigadier.arguments.FloatArgumentType.getFloat(c, "distance");
                            // Here and under center, the border of the source's level is changed,
                            // where the game always uses the overworld's border; a value equal to
                            // the current one is not refused as in the game.
                            c.getSource().m_81372_().m_6857_().m_61917_(d);
                            c.getSource().m_288197_(() -> Component.m_237110_("commands.worldborder.set.immediate", String.format(java.util.Locale.ROOT, "%.1f", d)), true); return 1; })))
                .then(m_82127_("center").then(m_82129_("x", com.mojang.brigadier.arguments.FloatArgumentType.floatArg()).then(m_82129_("z", com.mojang.brigadier.arguments.FloatArgumentType.floatArg())
                        .executes(c -> { float x = com.mojang.brigadier.arguments.FloatArgumentType.getFloat(c, "x"), z = com.mojang.brigadier.arguments.FloatArgumentType.getFloat(c, "z");
                            c.getSource().m_81372_().m_6857_().m_61949_(x, z);
                            c.getSource().m_288197_(() -> Component.m_237110_("commands.worldborder.center.success", String.format(java.util.Locale.ROOT, "%.2f", x), String.format(java.util.Locale.ROOT, "%.2f", z)), true); return 1; })))));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** performPrefixedCommand: runs a command line, with or without its leading slash. */
    public int m_230957_(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        return m_242674_(dispatcher.parse(command, source), command);
    }

    /** performCommand: errors become failure messages to the source, as in the game. */
    public int m_242674_(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            // Executes straight away; Forge's patched method first posts a CommandEvent that can
            // cancel the command, which is not done here.
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int at = Math.min(e.getInput().length(), e.getCursor());
                // Sent as one unstyled literal, where the game styles the parts, underlines the
                // text after the cursor and makes the line suggest the command when clicked.
                source.m_81352_(Component.m_237113_((at > 10 ? "..." : "") + e.getInput().substring(Math.max(0, at - 10), at)
                        + e.getInput().substring(at) + "<--[HERE]"));
            }
        } catch (Exception e) {
            LOGGER.error("Command exception: /{}", command, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}
