// Plain stand-in for Minecraft's net.minecraft.server.TickTask.
package net.minecraft.server;

public class TickTask implements Runnable {
    private final int time;
    private final Runnable runnable;

    public TickTask(int time, Runnable runnable) {
        this.time = time;
        this.runnable = runnable;
    }

    @Override public void run() { runnable.run(); }
}
