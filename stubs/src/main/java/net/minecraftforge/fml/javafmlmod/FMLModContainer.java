// Plain stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLModContainer.
package net.minecraftforge.fml.javafmlmod;

import java.lang.reflect.InvocationTargetException;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;

/** Holds one @Mod class and its mod event bus; constructMod() instantiates it as Forge does. */
public class FMLModContainer extends ModContainer {
    private final Class<?> modClass;
    private final IEventBus eventBus = new EventBus();

    public FMLModContainer(Class<?> modClass) {
        super(modClass.getAnnotation(Mod.class).value());
        this.modClass = modClass;
    }

    public void constructMod() {
        ModLoadingContext.get().setActiveContainer(this);
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            // A failing constructor's own exception is rethrown here, where Forge wraps it in a
            // ModLoadingException.
            Throwable c = e.getCause();
            if (c instanceof RuntimeException r) throw r;
            if (c instanceof Error err) throw err;
            throw new RuntimeException(c);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public IEventBus getEventBus() { return eventBus; }
}
