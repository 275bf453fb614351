// Plain stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.CreativeTabsScreenPage;

// Mod code finds the selected tab, scroll offset and search box by field type, and selectTab as the only
// void method taking one CreativeModeTab: keep exactly one of each (and no lambda of that shape).
public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    private static final ResourceLocation TABS = new ResourceLocation("textures/gui/container/creative_inventory/tabs.png");
    static final SimpleContainer f_98505_ = new SimpleContainer(45);
    private static CreativeModeTab f_98507_;
    private float f_98508_;
    private EditBox f_98510_;
    private List<Slot> originalSlots;
    private Slot destroyItemSlot;
    private final Player player;
    private final List<CreativeTabsScreenPage> pages = new ArrayList<>();
    private CreativeTabsScreenPage currentPage = new CreativeTabsScreenPage(new ArrayList<>());

    public CreativeModeInventoryScreen(Player player, FeatureFlagSet features, boolean hasPermissions) {
        super(new ItemPickerMenu(player), player.m_150109_(), Component.m_237119_());
        this.player = player;
        player.f_36096_ = this.f_97732_;
        this.f_97727_ = 136;
        this.f_97726_ = 195;
        // The features argument is ignored; the game builds tab contents only for the enabled
        // feature flags.
        for (CreativeModeTab tab : BuiltInRegistries.f_279662_) tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(hasPermissions));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        pages.clear();
        List<CreativeModeTab> page = new ArrayList<>();
        for (CreativeModeTab tab : BuiltInRegistries.f_279662_) {
            page.add(tab);
            if (page.size() == 10) { pages.add(new CreativeTabsScreenPage(page)); page = new ArrayList<>(); }
        }
        if (!page.isEmpty()) pages.add(new CreativeTabsScreenPage(page));
        currentPage = pages.isEmpty() ? new CreativeTabsScreenPage(new ArrayList<>()) : pages.get(0);
        f_98510_ = new EditBox(f_96547_, f_97735_ + 82, f_97736_ + 6, 80, 9, Component.m_237115_("itemGroup.search"));
        f_98510_.m_94199_(50);
        f_98510_.m_94182_(false);
        f_98510_.f_93624_ = false;
        f_98510_.m_94151_(s -> refreshSearchResults());
        m_7787_(f_98510_);
        CreativeModeTab tab = f_98507_;
        if (tab == null || !currentPage.getVisibleTabs().contains(tab)) tab = currentPage.getVisibleTabs().isEmpty() ? null : currentPage.getDefaultTab();
        f_98507_ = null;
        if (tab != null) m_98560_(tab);
    }

    public CreativeTabsScreenPage getCurrentPage() { return currentPage; }

    public boolean m_258017_() { return f_98507_ != null && f_98507_.m_257962_() == CreativeModeTab.Type.INVENTORY; }

    private boolean isSearch(CreativeModeTab tab) { return tab != null && tab.m_257962_() == CreativeModeTab.Type.SEARCH; }

    private void m_98560_(CreativeModeTab tab) {
        CreativeModeTab old = f_98507_;
        f_98507_ = tab;
        ItemPickerMenu menu = f_97732_;
        menu.f_98639_.clear();
        if (old != null && old.m_257962_() == CreativeModeTab.Type.INVENTORY && originalSlots != null) {
            menu.f_38839_.clear();
            menu.f_38839_.addAll(originalSlots);
        }
        if (m_258017_()) {
            originalSlots = List.copyOf(menu.f_38839_);
            menu.f_38839_.clear();
            List<Slot> inv = player.f_36095_.f_38839_;
            for (int i = 0; i < inv.size(); i++) {
                int x, y;
                if (i >= 5 && i < 9) { x = 54 + (i - 5) / 2 * 54; y = 6 + (i - 5) % 2 * 27; }
                else if (i < 5) { x = -2000; y = -2000; }
                else if (i == 45) { x = 35; y = 20; }
                else { x = 9 + (i - 9) % 9 * 18; y = i >= 36 ? 112 : 54 + (i - 9) / 9 * 18; }
                menu.f_38839_.add(new SlotWrapper(inv.get(i), i, x, y));
            }
            destroyItemSlot = new Slot(f_98505_, 0, 173, 112);
            destroyItemSlot.f_40225_ = menu.f_38839_.size();
            menu.f_38839_.add(destroyItemSlot);
        } else {
            menu.f_98639_.addAll(tab.m_260957_());
        }
        f_98510_.f_93624_ = isSearch(tab) || tab.hasSearchBar();
        if (f_98510_.f_93624_) {
            f_98510_.m_94144_("");
            m_7522_(f_98510_);
        } else m_7522_(null);
        f_98508_ = 0f;
        menu.m_98642_(0f);
    }

    private void refreshSearchResults() {
        if (f_98507_ == null || !f_98510_.f_93624_) return;
        String q = f_98510_.m_94155_().toLowerCase(Locale.ROOT);
        f_97732_.f_98639_.clear();
        for (ItemStack s : f_98507_.m_260957_())
            if (q.isEmpty() || s.m_41786_().getString().toLowerCase(Locale.ROOT).contains(q)) f_97732_.f_98639_.add(s);
        f_98508_ = 0f;
        f_97732_.m_98642_(0f);
    }

    private boolean tabClicked(CreativeModeTab tab, double mx, double my) {
        int col = currentPage.getColumn(tab);
        int x = tab.m_6563_() ? f_97726_ - 27 * (7 - col) + 1 : 27 * col;
        int y = currentPage.isTop(tab) ? -32 : f_97727_;
        double rx = mx - f_97735_, ry = my - f_97736_;
        return rx >= x && rx <= x + 26 && ry >= y && ry <= y + 32;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0) for (CreativeModeTab tab : currentPage.getVisibleTabs()) {
            if (tabClicked(tab, mx, my)) { m_98560_(tab); return true; }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    protected boolean m_7467_(double mx, double my, int left, int top, int button) {
        boolean outside = super.m_7467_(mx, my, left, top, button);
        for (CreativeModeTab tab : currentPage.getVisibleTabs()) if (tabClicked(tab, mx, my)) return false;
        return outside;
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (!f_97732_.m_98654_()) return false;
        int rows = (f_97732_.f_98639_.size() + 8) / 9 - 5;
        f_98508_ = Math.max(0f, Math.min(1f, (float) (f_98508_ - delta / rows)));
        f_97732_.m_98642_(f_98508_);
        return true;
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        return f_98510_.f_93624_ && f_98510_.m_5534_(c, mods);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Typing on another tab never jumps to the search tab, as the game's chat key does.
        if (f_98510_.f_93624_ && f_98510_.m_93696_() && key != 256) {
            f_98510_.m_7933_(key, scan, mods);
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    protected void m_6597_(Slot slot, int slotId, int button, ClickType type) {
        ItemPickerMenu menu = f_97732_;
        ItemStack carried = menu.m_142621_();
        if (slot == null && slotId == -999) {
            if (!carried.m_41619_()) f_96541_.f_91072_.m_105239_(button == 0 ? carried : carried.m_255036_(1));
            if (button == 0 || carried.m_41613_() <= 1) menu.m_142503_(ItemStack.f_41583_);
            else carried.m_41774_(1);
            return;
        }
        if (slot == null) return;
        // Only the carried stack is cleared; in the game a shift-click on this slot also empties
        // the whole inventory.
        if (slot == destroyItemSlot) {
            menu.m_142503_(ItemStack.f_41583_);
            return;
        }
        if (slot instanceof SlotWrapper w) {
            f_96541_.f_91072_.m_171799_(player.f_36095_.f_38840_, w.target.f_40225_, button, type, player);
            return;
        }
        if (slot.f_40218_ != f_98505_) {
            f_96541_.f_91072_.m_171799_(player.f_36095_.f_38840_, 36 + slot.f_40219_, button, type, player);
            return;
        }
        ItemStack here = slot.m_7993_();
        boolean full = type == ClickType.QUICK_MOVE;
        if (!carried.m_41619_() && !here.m_41619_() && ItemStack.m_150942_(carried, here)) {
            if (button == 0) carried.m_41764_(full ? carried.m_41741_() : Math.min(carried.m_41741_(), carried.m_41613_() + 1));
            else carried.m_41774_(1);
        } else if (!here.m_41619_() && carried.m_41619_()) {
            menu.m_142503_(here.m_255036_(full ? here.m_41741_() : here.m_41613_()));
        } else if (button == 0) {
            menu.m_142503_(ItemStack.f_41583_);
        } else if (!carried.m_41619_()) carried.m_41774_(1);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // One fixed texture is used for every tab, where the game draws each tab's own background
        // and tab buttons.
        g.m_280218_(TABS, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
        for (CreativeModeTab tab : currentPage.getVisibleTabs()) {
            int col = currentPage.getColumn(tab);
            int x = f_97735_ + (tab.m_6563_() ? f_97726_ - 27 * (7 - col) + 1 : 27 * col);
            int y = f_97736_ + (currentPage.isTop(tab) ? -28 : f_97727_ - 4);
            g.m_280480_(tab.m_40787_(), x + 5, y + 9);
        }
        if (f_98510_.f_93624_) f_98510_.m_88315_(g, mouseX, mouseY, partialTick);
        if (m_258017_()) InventoryScreen.m_274545_(g, f_97735_ + 88, f_97736_ + 45, 20, f_97735_ + 88 - mouseX, f_97736_ + 45 - 30 - mouseY, f_96541_.f_91074_);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        if (f_98507_ != null && f_98507_.m_40789_()) g.m_280614_(f_96547_, f_98507_.m_40786_(), 8, 6, 4210752, false);
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        if (f_96541_.f_91074_ != null) f_96541_.f_91074_.f_36096_ = f_96541_.f_91074_.f_36095_;
    }

    static class SlotWrapper extends Slot {
        final Slot target;

        SlotWrapper(Slot target, int index, int x, int y) {
            super(target.f_40218_, target.f_40219_, x, y);
            this.target = target;
            this.f_40225_ = index;
        }
    }

    public static class ItemPickerMenu extends AbstractContainerMenu {
        public final List<ItemStack> f_98639_ = new ArrayList<>();
        private final AbstractContainerMenu inventoryMenu;

        public ItemPickerMenu(Player player) {
            super(null, 0);
            this.inventoryMenu = player.f_36095_;
            for (int i = 0; i < 5; i++)
                for (int j = 0; j < 9; j++) m_38897_(new Slot(f_98505_, i * 9 + j, 9 + j * 18, 18 + i * 18));
            for (int k = 0; k < 9; k++) m_38897_(new Slot(player.m_150109_(), k, 9 + k * 18, 112));
            m_98642_(0f);
        }

        public void m_98642_(float pos) {
            int rows = (f_98639_.size() + 8) / 9 - 5;
            int first = Math.max(0, (int) (pos * rows + 0.5));
            for (int k = 0; k < 5; k++)
                for (int l = 0; l < 9; l++) {
                    int idx = l + (k + first) * 9;
                    f_98505_.m_6836_(l + k * 9, idx < f_98639_.size() ? f_98639_.get(idx) : ItemStack.f_41583_);
                }
        }

        public boolean m_98654_() { return f_98639_.size() > 45; }

        @Override
        public ItemStack m_142621_() { return inventoryMenu.m_142621_(); }

        @Override
        public void m_142503_(ItemStack stack) { inventoryMenu.m_142503_(stack); }

        @Override
        public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }

        @Override
        public boolean m_6875_(Player player) { return true; }
    }
}
