// Plain stand-in for Minecraft's net.minecraft.server.packs.resources.ReloadInstance.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;

public interface ReloadInstance {
    /** done */
    CompletableFuture<?> m_7237_();

    /** getActualProgress, 0 to 1 */
    float m_7750_();

    /** isDone */
    default boolean m_7746_() { return m_7237_().isDone(); }

    /** checkExceptions: rethrows what the reload failed with */
    default void m_7748_() {
        CompletableFuture<?> done = m_7237_();
        if (done.isCompletedExceptionally()) done.join();
    }
}
