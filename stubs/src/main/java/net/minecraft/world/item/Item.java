// Plain stand-in for Minecraft's net.minecraft.world.item.Item.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final int maxStackSize;
    private final Rarity rarity;
    private final Item craftingRemainingItem;
    boolean edible;

    public Item(Properties p) { maxStackSize = p.maxStackSize; rarity = p.rarity; edible = p.edible; craftingRemainingItem = p.remainder; }

    /** The item registered under this id ("diamond" means "minecraft:diamond"), AIR when there is none. */
    public static Item byId(String id) { return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)); }
    /** The registry id as "namespace:path", or null before registration. */
    public String id() {
        ResourceLocation rl = BuiltInRegistries.f_257033_.m_7854_(this).map(ResourceKey::m_135782_).orElse(null);
        return rl == null ? null : rl.toString();
    }

    public static Item m_41439_(Block block) {
        Item it = BY_BLOCK.get(block);
        // Unlike the game, which gives AIR for any block missing from BY_BLOCK, this stub then
        // searches the registry for a BlockItem whose m_40614_ returns the block, and that call
        // can also record the pair in BY_BLOCK.
        if (it == null) for (Item i : BuiltInRegistries.f_257033_) if (i instanceof BlockItem b && b.m_40614_() == block) return i;
        return it == null ? Items.f_41852_ : it;
    }

    public int m_41459_() { return maxStackSize; }
    public boolean m_41472_() { return edible; }
    public Item m_41469_() { return craftingRemainingItem; }
    public Rarity rarity() { return rarity; }
    public String m_5524_() {
        String id = id();
        if (id == null) return "item.unregistered";
        int c = id.indexOf(':');
        return (this instanceof BlockItem ? "block." : "item.") + id.substring(0, c) + "." + id.substring(c + 1).replace('/', '.');
    }
    public String m_5671_(ItemStack stack) { return m_5524_(); }
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }
    public InteractionResult m_6225_(UseOnContext ctx) { return InteractionResult.PASS; }
    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {}
    public boolean m_5812_(ItemStack stack) { return stack.m_41793_(); }
    @Override public Item m_5456_() { return this; }

    @Override public String toString() { String id = id(); return id == null ? "unregistered_item" : id.substring(id.indexOf(':') + 1); }

    public static class Properties {
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;
        boolean edible;
        Item remainder;
        public Properties m_41487_(int n) { maxStackSize = n; return this; }
        public Properties m_41495_(Item i) { remainder = i; return this; }
        public Properties m_41497_(Rarity r) { rarity = r; return this; }
        Properties food() { edible = true; return this; }
    }
}
