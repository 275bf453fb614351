// Plain stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    public static final MappedRegistry<Registry<?>> f_257047_ = new MappedRegistry<>(ResourceKey.m_135788_(new ResourceLocation("root")), null);
    /**
     * Entries arrive when a lookup first loads the named class, not through an explicit bootstrap
     * step that then freezes each registry as in the game.
     */
    public static final DefaultedRegistry<Block> f_256975_ = add(Registries.f_256747_, new DefaultedMappedRegistry<>("air", Registries.f_256747_, "net.minecraft.world.level.block.Blocks"));
    public static final DefaultedRegistry<Item> f_257033_ = add(Registries.f_256913_, new DefaultedMappedRegistry<>("air", Registries.f_256913_, "net.minecraft.world.item.Items"));
    public static final DefaultedRegistry<EntityType<?>> f_256780_ = add(Registries.f_256939_, new DefaultedMappedRegistry<>("pig", Registries.f_256939_, "net.minecraft.world.entity.EntityType"));
    public static final DefaultedRegistry<Fluid> f_257020_ = add(Registries.f_256808_, new DefaultedMappedRegistry<>("empty", Registries.f_256808_, "net.minecraft.world.level.material.Fluids"));
    public static final Registry<BannerPattern> f_256878_ = add(Registries.f_256969_, new MappedRegistry<>(Registries.f_256969_, "net.minecraft.world.level.block.entity.BannerPatterns"));
    public static final Registry<MenuType<?>> f_256818_ = add(Registries.f_256798_, new MappedRegistry<>(Registries.f_256798_, "net.minecraft.world.inventory.MenuType"));
    public static final Registry<BlockEntityType<?>> f_257049_ = add(Registries.f_256922_, new MappedRegistry<>(Registries.f_256922_, "net.minecraft.world.level.block.entity.BlockEntityType"));
    public static final Registry<CreativeModeTab> f_279662_ = add(Registries.f_279569_, new MappedRegistry<>(Registries.f_279569_, "net.minecraft.world.item.CreativeModeTabs"));

    @SuppressWarnings("unchecked")
    private static <T, R extends Registry<T>> R add(ResourceKey<Registry<T>> key, R registry) {
        f_257047_.register((ResourceKey<Registry<?>>) (Object) ResourceKey.m_135785_(f_257047_.m_123023_(), key.m_135782_()), registry);
        return registry;
    }
}
