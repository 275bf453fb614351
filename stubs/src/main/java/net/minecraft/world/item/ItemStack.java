// Plain stand-in for Minecraft's net.minecraft.world.item.ItemStack.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.m_5456_(); this.count = count; }

    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_150930_(Item i) { return m_41720_() == i; }
    public boolean m_204117_(TagKey<Item> t) { return t.contains(BuiltInRegistries.f_257033_.m_7981_(m_41720_())); }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int n) { count = n; }
    public void m_41769_(int n) { m_41764_(count + n); }
    public void m_41774_(int n) { m_41769_(-n); }
    public int m_41741_() { return m_41720_().m_41459_(); }
    public boolean m_41753_() { return m_41741_() > 1; }
    public boolean m_41614_() { return m_41720_().m_41472_(); }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack s = new ItemStack(item, count);
        if (tag != null) s.tag = tag.m_6426_();
        return s;
    }
    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack s = m_41777_();
        s.m_41764_(n);
        return s;
    }
    public ItemStack m_41620_(int n) {
        int k = Math.min(n, m_41613_());
        ItemStack s = m_255036_(k);
        m_41774_(k);
        return s;
    }

    public boolean m_41782_() { return !m_41619_() && tag != null && tag.m_128440_() > 0; }
    public CompoundTag m_41783_() { return tag; }
    public void m_41751_(CompoundTag t) { tag = t; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public CompoundTag m_41737_(String key) { return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null; }
    public CompoundTag m_41698_(String key) {
        if (!m_41784_().m_128425_(key, 10)) tag.m_128365_(key, new CompoundTag());
        return tag.m_128469_(key);
    }

    public boolean m_41788_() { CompoundTag d = m_41737_("display"); return d != null && d.m_128425_("Name", 8); }
    public Component m_41786_() { return m_41788_() ? fromJson(m_41737_("display").m_128461_("Name")) : m_41720_().m_7626_(this); }
    public ItemStack m_41714_(Component name) {
        if (name == null) { CompoundTag d = m_41737_("display"); if (d != null) d.m_128473_("Name"); }
        else m_41698_("display").m_128359_("Name", Component.Serializer.m_130703_(name));
        return this;
    }
    private static Component fromJson(String json) {
        // Text that is not valid JSON shows as itself here; the game instead removes the bad Name
        // or Lore tag and, for a name, falls back to the item's own name.
        try { return Component.Serializer.m_130701_(json); } catch (RuntimeException e) { return Component.m_237113_(json); }
    }

    /**
     * Unlike the game, where enchanting lifts COMMON and UNCOMMON to RARE and RARE to EPIC, this
     * stub lifts only those below RARE, so an enchanted RARE item stays RARE.
     */
    public Rarity m_41791_() {
        Rarity r = m_41720_().rarity();
        return m_41793_() && r.ordinal() < Rarity.RARE.ordinal() ? Rarity.RARE : r;
    }

    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        List<Component> out = new ArrayList<>();
        MutableComponent name = Component.m_237119_().m_7220_(m_41786_()).m_130940_(m_41791_().f_43022_);
        if (m_41788_()) name.m_130940_(ChatFormatting.ITALIC);
        out.add(name);
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), out, flag);
        ListTag ench = m_41785_();
        for (int i = 0; i < ench.size(); i++) {
            Enchantment e = Enchantment.byId(ench.m_128728_(i).m_128461_("id"));
            // This always appends the level and greys every line, where the game omits the level
            // for enchantments whose maximum is 1 and colours curses red.
            if (e != null) out.add(Component.m_237115_(e.m_44704_()).m_130946_(" ")
                    .m_7220_(Component.m_237115_("enchantment.level." + ench.m_128728_(i).m_128451_("lvl"))).m_130940_(ChatFormatting.GRAY));
        }
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128425_("Lore", 9)) {
            ListTag lore = display.m_128437_("Lore", 8);
            for (int i = 0; i < lore.size(); i++) out.add(Component.m_237119_().m_7220_(fromJson(lore.m_128778_(i))).m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        }
        if (flag.m_7050_()) out.add(Component.m_237113_(String.valueOf(m_41720_().id())).m_130940_(ChatFormatting.DARK_GRAY));
        return out;
    }

    public void m_41663_(Enchantment e, int level) {
        if (!m_41784_().m_128425_("Enchantments", 9)) tag.m_128365_("Enchantments", new ListTag());
        ListTag list = tag.m_128437_("Enchantments", 10);
        CompoundTag c = new CompoundTag();
        c.m_128359_("id", e.id());
        // The level is stored as an int here; the game stores it as a short.
        c.m_128405_("lvl", level);
        list.add(c);
    }
    public ListTag m_41785_() { return tag != null ? tag.m_128437_("Enchantments", 10) : new ListTag(); }
    public boolean m_41793_() { return tag != null && tag.m_128425_("Enchantments", 9) && !tag.m_128437_("Enchantments", 10).isEmpty(); }

    public InteractionResult m_41661_(UseOnContext ctx) { return m_41720_().m_6225_(ctx); }

    public CompoundTag m_41739_(CompoundTag out) {
        String id = m_41720_().id();
        out.m_128359_("id", id == null ? "minecraft:air" : id);
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }
    public static ItemStack m_41712_(CompoundTag in) {
        String id = in.m_128461_("id");
        Item it = id.isEmpty() ? Items.f_41852_ : Item.byId(id);
        if (it == Items.f_41852_) return f_41583_;
        ItemStack s = new ItemStack(it, in.m_128445_("Count"));
        if (in.m_128425_("tag", 10)) s.tag = in.m_128469_("tag").m_6426_();
        return s;
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_(); }
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return m_41656_(a, b) && (a.m_41619_() && b.m_41619_() || java.util.Objects.equals(a.tag, b.tag));
    }
    public static boolean m_41728_(ItemStack a, ItemStack b) { return a == b || a.m_41613_() == b.m_41613_() && m_150942_(a, b); }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
