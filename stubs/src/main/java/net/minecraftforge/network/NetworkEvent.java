// Plain stand-in for Forge's net.minecraftforge.network.NetworkEvent.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    /** Handed to a packet handler; the handler already runs on the receiving side's main thread. */
    public static class Context {
        private final Connection networkManager;
        private final NetworkDirection networkDirection;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(Connection networkManager, NetworkDirection networkDirection, ServerPlayer sender) {
            this.networkManager = networkManager;
            this.networkDirection = networkDirection;
            this.sender = sender;
        }

        public ServerPlayer getSender() { return sender; }
        public void setPacketHandled(boolean packetHandled) { this.packetHandled = packetHandled; }

        /**
         * Runs the work at once on the calling thread and logs a RuntimeException, unlike Forge,
         * which submits it to the receiving side's main-thread executor.
         */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            try {
                runnable.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                org.slf4j.LoggerFactory.getLogger(NetworkEvent.class).error("Packet work failed", e);
                return CompletableFuture.failedFuture(e);
            }
        }
    }
}
