// Plain stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderers.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends Entity> void m_174036_(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    public static Map<EntityType<?>, EntityRenderer<?>> m_174049_(EntityRendererProvider.Context ctx) {
        Map<EntityType<?>, EntityRenderer<?>> map = new HashMap<>();
        // A throwing provider's exception escapes as is; Minecraft wraps it in an
        // IllegalStateException naming the entity type.
        PROVIDERS.forEach((type, provider) -> map.put(type, provider.m_174009_(ctx)));
        return map;
    }

    public static Map<String, EntityRenderer<? extends Player>> m_174051_(EntityRendererProvider.Context ctx) {
        Map<String, EntityRenderer<? extends Player>> map = new HashMap<>();
        map.put("default", new PlayerRenderer(ctx, false));
        map.put("slim", new PlayerRenderer(ctx, true));
        return map;
    }
}
