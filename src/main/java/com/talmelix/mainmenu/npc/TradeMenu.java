/*
 * One TradeMenu is built on each side. On the server it wraps a Session: "mine" and "theirs" point
 * to that side's offer containers, and a read-only ContainerData exposes the ready flags, money
 * and countdown, which the menu syncs to the client. On the client it uses blank containers and
 * data that this sync fills. The slot order is fixed (0-8 own offer, 9-17 other offer, 18-44 main
 * inventory, 45-53 hotbar), and shift-click depends on it. Button clicks reach the server as ids
 * and are forwarded to the Session.
 */
package com.talmelix.mainmenu.npc;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The exchange window: 3x3 your offer (draggable), 3x3 theirs (read-only,
 * synced through the session containers), money buttons, the countdown and
 * the player inventory. Ready/money clicks go through
 * clickMenuButton → Trade.Session.
 */
public class TradeMenu extends AbstractContainerMenu {

    /**
     * Button id n adds MONEY_STEPS[n-1], e.g. id 3 adds 1,000.
     */
    public static final int[] MONEY_STEPS = {10, 100, 1000, 10000};
    public static final int MINE_X = 17;
    public static final int THEIRS_X = 229;
    public static final int OFFER_Y = 44;
    public static final int INV_X = 69;
    public static final int INV_Y = 150;

    private final Trade.Session session;
    private final boolean sideA;
    private final ContainerData data;
    public final String otherName;

    // Client side: only the other player's name comes from the server.
    public TradeMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // With no session, paymentRunning is always false and button clicks return false on the
        // client; the name is read with the same 40 limit the server writes.
        this(id, inv, null, true, new SimpleContainer(9), new SimpleContainer(9),
                new SimpleContainerData(5), buf.m_130136_(40));
    }

    public TradeMenu(int id, Inventory inv, Trade.Session s, boolean sideA) {
        this(id, inv, s, sideA,
                sideA ? s.offerA : s.offerB, sideA ? s.offerB : s.offerA,
                new ContainerData() { // indices 0-4 (me/them → my/their)
                    @Override
                    public int m_6413_(int i) {
                        return switch (i) {
                            case 0 -> (sideA ? s.readyA : s.readyB) ? 1 : 0;
                            case 1 -> (sideA ? s.readyB : s.readyA) ? 1 : 0;
                            case 2 -> sideA ? s.moneyA : s.moneyB;
                            case 3 -> sideA ? s.moneyB : s.moneyA;
                            default -> s.countdown;
                        };
                    }

                    @Override
                    public void m_8050_(int i, int v) {}

                    @Override
                    public int m_6499_() {
                        return 5;
                    }
                },
                (sideA ? s.playerB : s.playerA).m_36316_().getName());
    }

    private TradeMenu(int id, Inventory inv, Trade.Session s, boolean sideA, Container mine,
                      Container theirs, ContainerData data, String other) {
        super(Trade.MENU.get(), id);
        this.session = s;
        this.sideA = sideA;
        this.data = data;
        this.otherName = other;

        for (int i = 0; i < 9; i++) {
            // A 3x3 grid with 18 px spacing, e.g. slot 4 sits at (35, 62); adding and taking items
            // are both blocked while payment runs.
            m_38897_(new Slot(mine, i, MINE_X + (i % 3) * 18, OFFER_Y + (i / 3) * 18) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return !paymentRunning();
                }

                @Override
                public boolean m_8010_(Player player) {
                    return !paymentRunning();
                }
            });
        }
        for (int i = 0; i < 9; i++) {
            // The other side's offer can be seen but never changed from this menu.
            m_38897_(new Slot(theirs, i, THEIRS_X + (i % 3) * 18, OFFER_Y + (i / 3) * 18) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return false;
                }

                @Override
                public boolean m_8010_(Player player) {
                    return false;
                }
            });
        }
        // Inventory indices 9-35 form the main grid, and hotbar indices 0-8 sit 58 px below its
        // top.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                m_38897_(new Slot(inv, 9 + r * 9 + c, INV_X + c * 18, INV_Y + r * 18));
        for (int c = 0; c < 9; c++)
            m_38897_(new Slot(inv, c, INV_X + c * 18, INV_Y + 58));

        // Registers the five values so the menu keeps them synced to the client.
        m_38884_(data);
    }

    private boolean paymentRunning() {
        return session != null && session.paying;
    }

    public boolean readyMine() {
        return data.m_6413_(0) == 1;
    }

    public boolean readyTheirs() {
        return data.m_6413_(1) == 1;
    }

    public int moneyMine() {
        return data.m_6413_(2);
    }

    public int moneyTheirs() {
        return data.m_6413_(3);
    }

    public int countdown() {
        return data.m_6413_(4);
    }

    // ids: 0 ready toggle, 1-4 money +STEPS[i-1], 5 reset.
    @Override
    public boolean m_6366_(Player player, int id) {
        // On the client the session is null, so clicks are only acted on server side.
        if (session == null || !(player instanceof ServerPlayer p)) return false;
        if (id == 0) {
            session.toggleReady(p);
        } else if (id >= 1 && id <= MONEY_STEPS.length) {
            session.money(p, MONEY_STEPS[id - 1], false);
        } else if (id == 5) {
            session.money(p, 0, true);
        } else {
            // Ids above 5 are rejected; id 5 resets this side's money to 0.
            return false;
        }
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        // Shift-click does nothing while payment runs, matching the slot locks.
        if (paymentRunning()) return ItemStack.f_41583_;
        // Shift-clicking the other side's offer (indices 9-17) or an empty slot does nothing.
        if (!slot.m_6657_() || index >= 9 && index < 18) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        if (index < 9) {
            // Moves from the offer into inventory slots 18-53, filling from the end; moves from
            // the inventory into offer slots 0-8.
            if (!m_38903_(stack, 18, 54, true)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 0, 9, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays valid until the session is finished or cancelled.
        return session == null || !session.done;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // A player closing the window cancels the trade; the done check stops a second cancel when
        // cancel or finish close the menu themselves.
        if (session != null && !session.done && player instanceof ServerPlayer p) {
            session.cancel(p.m_36316_().getName() + " a fermé la fenêtre : échange annulé, objets rendus.");
        }
    }
}
