// Plain stand-in for Forge's net.minecraftforge.fml.event.IModBusEvent.
package net.minecraftforge.fml.event;

/** Marks events fired on a mod's own event bus. */
public interface IModBusEvent {
}
