// Plain stand-in for Forge's net.minecraftforge.client.gui.CreativeTabsScreenPage.
package net.minecraftforge.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.CreativeModeTab;

/** A page of creative tabs: the first five on the top row, the next five on the bottom row. */
public final class CreativeTabsScreenPage {
    private final List<CreativeModeTab> tabs;
    private final List<CreativeModeTab> topTabs = new ArrayList<>();
    private final List<CreativeModeTab> bottomTabs = new ArrayList<>();

    public CreativeTabsScreenPage(List<CreativeModeTab> tabs) {
        this.tabs = tabs;
        for (int i = 0; i < tabs.size(); i++) (i < 5 ? topTabs : bottomTabs).add(tabs.get(i));
    }

    public List<CreativeModeTab> getVisibleTabs() { return Collections.unmodifiableList(tabs); }

    public boolean isTop(CreativeModeTab tab) { return topTabs.contains(tab); }

    public int getColumn(CreativeModeTab tab) { return topTabs.contains(tab) ? topTabs.indexOf(tab) : bottomTabs.indexOf(tab); }

    public CreativeModeTab getDefaultTab() { return tabs.get(0); }
}
