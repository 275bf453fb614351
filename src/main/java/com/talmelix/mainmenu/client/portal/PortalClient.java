/*
 * Watches, from each portal block entity's tick, for the local player walking into that portal's
 * doorway and starts a server switch. Two static fields are shared by all portals: inside records
 * the portal last occupied, so standing in it does not trigger again, and sent blocks new attempts
 * once one has started. reset clears both. goTo chooses the target address, and go skips the
 * switch when already connected; every failure path clears sent and shows a message to the player.
 */
package com.talmelix.mainmenu.client.portal;

import com.talmelix.mainmenu.client.gui.ServerMapScreen;
import com.talmelix.mainmenu.data.MenuData;
import com.talmelix.mainmenu.data.RemoteMenu;
import com.talmelix.mainmenu.portal.WfcPortal;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Client-side portal behaviour: detects the local player stepping
 * through a portal and switches to the server configured for it.
 */
public final class PortalClient {

    /**
     * Triggering needs this to be null, so a player who is already standing in a portal must step
     * out and back in.
     */
    private static BlockPos inside;
    private static boolean sent;

    private PortalClient() {
    }

    public static void tick(WfcPortal.PortalBlockEntity be) {
        BlockPos pos = be.m_58899_();
        BlockState state = be.m_58900_();
        // Teleport: player steps through the doorway (facing direction)
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && !sent) {
            // Rotates the player's offset from the block centre into the portal's frame, with
            // along across the doorway width and across through its thickness; at angle 0, along =
            // rx and across = rz.
            double a = Math.toRadians(WfcPortal.angle(state));
            double rx = mc.f_91074_.m_20185_() - (pos.m_123341_() + 0.5);
            double rz = mc.f_91074_.m_20189_() - (pos.m_123343_() + 0.5);
            double along = rx * Math.cos(a) + rz * Math.sin(a);
            double across = -rx * Math.sin(a) + rz * Math.cos(a);
            double y = mc.f_91074_.m_20186_();
            // The player's horizontal position must be within half the width plus 0.3 along the
            // doorway and 0.65 through it, and the player's body must overlap the span from the
            // block's Y to Y + height.
            boolean in = Math.abs(along) < be.width / 2.0f + 0.3
                    && Math.abs(across) < 0.65
                    && y < pos.m_123342_() + be.height
                    && y + mc.f_91074_.m_20206_() > pos.m_123342_();
            if (in) {
                // This fires only on entry and only once the player's f_19797_ exceeds 40.
                if (inside == null && mc.f_91074_.f_19797_ > 40) {
                    // sent is set before goTo so that repeated ticks cannot start a second switch;
                    // each failure path in goTo and go sets it back to false.
                    sent = true;
                    goTo(mc, be.server);
                }
                inside = pos;
            } else if (pos.equals(inside)) {
                inside = null;
            }
        }
    }

    public static void reset() {
        inside = null;
        sent = false;
    }

    private static void goTo(Minecraft mc, String server) {
        MenuData menu = RemoteMenu.menu();
        // A named portal looks for a menu server with that name, compared without case, and a
        // non-blank address; if none is found, nothing switches.
        if (!server.isBlank()) {
            // Portail de zone : serveur du menu portant ce nom
            for (MenuData.Server s : menu.servers) {
                if (s.name.equalsIgnoreCase(server) && !s.ip.isBlank()) {
                    go(mc, s.name, s.ip);
                    return;
                }
            }
            sent = false;
            mc.f_91074_.m_5661_(Component.m_237113_("§5[Portail]§f Le serveur " + server + " n'est pas encore ouvert."), true);
            return;
        }
        String ip = "";
        String name = "World For Craft";
        // The prefix test is case-insensitive after trimming, and substring(7) drops the
        // seven-character prefix, e.g. "Server: host" gives "host".
        if (menu.play.action != null && menu.play.action.trim().toLowerCase().startsWith("server:")) {
            ip = menu.play.action.trim().substring(7).trim();
        } else {
            // sinon, premier serveur du menu ayant une adresse
            for (MenuData.Server s : menu.servers) {
                if (!s.ip.isBlank()) {
                    ip = s.ip;
                    name = s.name;
                    break;
                }
            }
        }
        if (ip.isBlank()) {
            sent = false;
            mc.f_91074_.m_5661_(Component.m_237113_("§5[Portail]§f Le serveur principal n'est pas encore configuré."), true);
            return;
        }
        go(mc, name, ip);
    }

    private static void go(Minecraft mc, String name, String ip) {
        ServerData current = mc.m_91089_();
        // The current server's f_105363_ is compared with the target address, ignoring case, to
        // avoid reconnecting to the same server.
        if (current != null && current.f_105363_.equalsIgnoreCase(ip)) {
            sent = false;
            mc.f_91074_.m_5661_(Component.m_237113_("§5[Portail]§f Tu es déjà sur ce serveur."), true);
            return;
        }
        ServerMapScreen.switchServer(name, ip);
    }
}
