// Plain stand-in for Forge's net.minecraftforge.registries.GameData.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.eventbus.api.IEventBus;

public class GameData {
    /** Posts one RegisterEvent per registry on each bus: blocks, then items, then the others by name. */
    public static void postRegisterEvents(IEventBus... buses) {
        List<Registry<?>> ordered = new ArrayList<>();
        for (Registry<?> r : BuiltInRegistries.f_257047_) ordered.add(r);
        ordered.sort(Comparator.comparing((Registry<?> r) -> switch (r.m_123023_().m_135782_().toString()) {
            case "minecraft:block" -> 0;
            case "minecraft:item" -> 1;
            default -> 2;
        }).thenComparing(r -> r.m_123023_().m_135782_().toString()));
        for (Registry<?> r : ordered)
            for (IEventBus bus : buses) bus.post(new RegisterEvent(r.m_123023_(), r));
    }
}
