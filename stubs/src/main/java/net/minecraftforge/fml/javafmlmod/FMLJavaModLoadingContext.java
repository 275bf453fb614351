// Plain stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext {
    private final FMLModContainer container;

    private FMLJavaModLoadingContext(FMLModContainer container) { this.container = container; }

    public static FMLJavaModLoadingContext get() {
        if (!(ModLoadingContext.get().getActiveContainer() instanceof FMLModContainer c))
            throw new IllegalStateException("No active mod container");
        return new FMLJavaModLoadingContext(c);
    }

    public IEventBus getModEventBus() { return container.getEventBus(); }
}
