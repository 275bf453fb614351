// Plain stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab.
package net.minecraft.world.item;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator generator;
    private final boolean showTitle, canScroll, alignedRight, searchBar;
    private final Type type;
    private ItemStack icon;
    private final List<ItemStack> displayItems = new ArrayList<>();

    CreativeModeTab(Builder b) {
        displayName = b.title; iconGenerator = b.icon; generator = b.generator;
        showTitle = b.showTitle; canScroll = b.canScroll; alignedRight = b.alignedRight; searchBar = b.searchBar; type = b.type;
    }

    public static Builder builder() { return new Builder(); }

    public Component m_40786_() { return displayName; }
    public ItemStack m_40787_() { if (icon == null) icon = iconGenerator.get(); return icon; }
    public boolean m_40789_() { return showTitle; }
    public boolean m_40791_() { return canScroll; }
    public boolean m_6563_() { return alignedRight; }
    public boolean hasSearchBar() { return searchBar; }
    public Type m_257962_() { return type; }

    public void m_269498_(ItemDisplayParameters params) {
        displayItems.clear();
        // Unlike the game, which sorts each stack by its visibility into the tab's list and the
        // search list, this stub ignores visibility and puts every stack into one list, so
        // SEARCH_TAB_ONLY stacks show in the tab too.
        generator.m_257865_(params, (stack, visibility) -> displayItems.add(stack));
    }
    public Collection<ItemStack> m_260957_() { return displayItems; }

    public static class Builder {
        private Component title = Component.m_237119_();
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (p, o) -> {};
        private boolean showTitle = true, canScroll = true, alignedRight, searchBar;
        private Type type = Type.CATEGORY;
        public Builder m_257941_(Component c) { title = c; return this; }
        public Builder m_257737_(Supplier<ItemStack> s) { icon = s; return this; }
        public Builder m_257501_(DisplayItemsGenerator g) { generator = g; return this; }
        public Builder withSearchBar() { searchBar = true; return this; }
        Builder type(Type t) { type = t; return this; }
        Builder alignedRight() { alignedRight = true; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }

    public record ItemDisplayParameters(boolean hasPermissions) {}

    public enum Type { CATEGORY, INVENTORY, HOTBAR, SEARCH }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    @FunctionalInterface
    public interface DisplayItemsGenerator { void m_257865_(ItemDisplayParameters params, Output out); }

    @FunctionalInterface
    public interface Output {
        void m_246267_(ItemStack stack, TabVisibility visibility);
        default void m_246342_(ItemStack stack) { m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); }
    }
}
