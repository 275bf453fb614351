// Plain stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent.
package net.minecraft.client.gui.screens.inventory.tooltip;

public interface ClientTooltipComponent {
    int m_142103_();
    int m_142069_(net.minecraft.client.gui.Font font);
}
