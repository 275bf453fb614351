// Plain stand-in for Forge's net.minecraftforge.client.ClientCommandHandler.
package net.minecraftforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;

public class ClientCommandHandler {
    private static CommandDispatcher<CommandSourceStack> commands;

    /** The client commands, registered through RegisterClientCommandsEvent on first use. */
    public static CommandDispatcher<CommandSourceStack> getDispatcher() {
        if (commands == null) {
            commands = new CommandDispatcher<>();
            MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(commands));
        }
        return commands;
    }

    /** Runs the command (without its slash) when a client command has its name; false lets the server have it. */
    public static boolean runCommand(String command) {
        // Here any input whose first word names a registered client command is handled on the
        // client, and every parse or run error is shown in red with true returned; Forge instead
        // returns false on an unknown command or argument so the server can try it.
        if (getDispatcher().getRoot().getChild(command.split(" ", 2)[0]) == null) return false;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        CommandSource output = new CommandSource() {
            @Override public void m_213846_(Component message) { if (player != null) player.m_213846_(message); }
            @Override public boolean m_6999_() { return true; }
            @Override public boolean m_7028_() { return true; }
            @Override public boolean m_6102_() { return false; }
        };
        CommandSourceStack source = new CommandSourceStack(output, player == null ? null : player.m_20182_(), null, 0,
                player == null ? "" : player.m_7755_().getString(), player == null ? Component.m_237119_() : player.m_5446_(), null, player);
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            output.m_213846_(Component.m_237113_(e.getMessage()).m_130940_(ChatFormatting.RED));
        } catch (RuntimeException e) {
            output.m_213846_(Component.m_237113_(String.valueOf(e.getMessage())).m_130940_(ChatFormatting.RED));
        }
        return true;
    }
}
