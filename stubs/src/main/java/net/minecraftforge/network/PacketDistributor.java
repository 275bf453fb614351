// Plain stand-in for Forge's net.minecraftforge.network.PacketDistributor.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    /** Players within this distance of an entity track it (10 chunks). */
    private static final double TRACKING_RANGE = 160;

    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p.f_8906_.f_9742_));
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(e -> tracking(e, true));

    private final Function<T, List<Connection>> targets;

    private PacketDistributor(Function<T, List<Connection>> targets) { this.targets = targets; }

    private static List<Connection> tracking(Entity entity, boolean self) {
        List<Connection> out = new ArrayList<>();
        // Trackers here are the other players of the same level within a fixed 160 blocks, unlike
        // Forge, which asks the chunk map's entity tracker, whose range varies with entity type
        // and view distance.
        if (entity.m_9236_() instanceof ServerLevel level)
            for (ServerPlayer p : level.m_6907_())
                if (p != entity && p.m_20280_(entity) <= TRACKING_RANGE * TRACKING_RANGE) out.add(p.f_8906_.f_9742_);
        if (self && entity instanceof ServerPlayer p) out.add(p.f_8906_.f_9742_);
        return out;
    }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> targets.apply(input.get()), NetworkDirection.PLAY_TO_CLIENT); }

    public static class PacketTarget {
        private final Supplier<List<Connection>> connections;
        private final NetworkDirection direction;

        PacketTarget(Supplier<List<Connection>> connections, NetworkDirection direction) {
            this.connections = connections;
            this.direction = direction;
        }

        public List<Connection> connections() { return connections.get(); }
        public NetworkDirection getDirection() { return direction; }
    }
}
