// Plain stand-in for Forge's net.minecraftforge.client.event.RenderTooltipEvent.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.Font;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

/**
 * This base has no getters here, unlike Forge's getItemStack(), getX(), getY(), getFont() and
 * getComponents().
 */
public abstract class RenderTooltipEvent extends Event {
    protected final ItemStack itemStack;
    protected final GuiGraphics graphics;
    protected int x, y;
    protected Font font;
    protected final List<ClientTooltipComponent> components;

    protected RenderTooltipEvent(ItemStack itemStack, GuiGraphics graphics, int x, int y, Font font, List<ClientTooltipComponent> components) {
        this.itemStack = itemStack;
        this.graphics = graphics;
        this.x = x;
        this.y = y;
        this.font = font;
        this.components = components;
    }

    /**
     * Only getBackgroundStart() reads back here; Forge also has getBackgroundEnd(),
     * getBorderStart() and getBorderEnd().
     */
    public static class Color extends RenderTooltipEvent {
        private int backgroundStart, backgroundEnd, borderStart, borderEnd;

        public Color(ItemStack stack, GuiGraphics graphics, int x, int y, Font font, int background, int borderStart, int borderEnd,
                     List<ClientTooltipComponent> components) {
            super(stack, graphics, x, y, font, components);
            this.backgroundStart = this.backgroundEnd = background;
            this.borderStart = borderStart;
            this.borderEnd = borderEnd;
        }

        public int getBackgroundStart() { return backgroundStart; }

        public void setBackground(int background) { backgroundStart = backgroundEnd = background; }

        public void setBorderStart(int c) { borderStart = c; }

        public void setBorderEnd(int c) { borderEnd = c; }
    }
}
