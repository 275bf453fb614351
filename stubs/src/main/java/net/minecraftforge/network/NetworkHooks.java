// Plain stand-in for Forge's net.minecraftforge.network.NetworkHooks.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    /** Opens the provider's menu on the server and, for the in-process client, the matching screen built from the extra data. */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) return;
        if (player.f_36096_ != player.f_36095_) player.m_6915_();
        player.m_9217_();
        int openContainerId = player.f_8940_;
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        byte[] data = new byte[extraData.unwrap().readableBytes()];
        extraData.unwrap().readBytes(data);
        AbstractContainerMenu c = containerSupplier.m_7208_(openContainerId, player.m_150109_(), player);
        if (c == null) return;
        Component title = containerSupplier.m_5446_();
        player.f_36096_ = c;
        // When the player's connection is NetworkRegistry.clientConnection(), the screen opens
        // through Minecraft's executor and openClient's synchronizer updates the client menu
        // directly, where Forge sends an open-screen packet; no PlayerContainerEvent.Open is
        // posted on either branch.
        if (player.f_8906_.f_9742_ == NetworkRegistry.clientConnection())
            Minecraft.m_91087_().execute(() -> openClient(c, c.m_6772_(), openContainerId, title, new FriendlyByteBuf(Unpooled.wrappedBuffer(data))));
        else player.m_143399_(c);
    }

    /** Builds the client menu from the extra data, keeps it in step with the server menu, and opens its screen. */
    private static <T extends AbstractContainerMenu> void openClient(AbstractContainerMenu server, MenuType<T> type, int windowId, Component title, FriendlyByteBuf buf) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        MenuScreens.getScreenFactory(type, mc, windowId, title).ifPresent(f -> {
            T menu = type.create(windowId, mc.f_91074_.m_150109_(), buf);
            server.m_150416_(new ContainerSynchronizer() {
                @Override public void m_142589_(AbstractContainerMenu m, List<ItemStack> items, ItemStack carried, int[] data) {
                    List<ItemStack> copy = new ArrayList<>();
                    for (ItemStack s : items) copy.add(s.m_41777_());
                    menu.m_182410_(0, copy, carried.m_41777_());
                    for (int i = 0; i < data.length; i++) menu.m_7511_(i, data[i]);
                }
                @Override public void m_142074_(AbstractContainerMenu m, int slot, ItemStack stack) { menu.m_182406_(slot, 0, stack.m_41777_()); }
                @Override public void m_142529_(AbstractContainerMenu m, ItemStack carried) { menu.m_142503_(carried.m_41777_()); }
                @Override public void m_142145_(AbstractContainerMenu m, int id, int value) { menu.m_7511_(id, value); }
            });
            mc.f_91074_.f_36096_ = menu;
            mc.m_91152_(f.m_96214_(menu, mc.f_91074_.m_150109_(), title));
        });
    }
}
