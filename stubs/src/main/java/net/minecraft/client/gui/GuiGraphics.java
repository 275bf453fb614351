// Plain stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Vector3f;

// Draws nothing: every call is recorded in drawn, at its on-screen position (the pose applied).
public class GuiGraphics {
    public record Drawn(String kind, int x, int y, int width, int height, String what, int color) {
        @Override
        public String toString() { return kind + " " + x + "," + y + (what == null ? " " + width + "x" + height : " " + what); }
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public PoseStack m_280168_() { return pose; }
    public MultiBufferSource.BufferSource m_280091_() { return bufferSource; }
    public int m_280182_() { return minecraft.m_91268_().m_85445_(); }
    public int m_280206_() { return minecraft.m_91268_().m_85446_(); }
    /**
     * Both are no-ops here: nothing is flushed and the colour tint is ignored, unlike Minecraft,
     * where they act on real rendering.
     */
    public void m_280262_() {}
    public void m_280246_(float r, float g, float b, float a) {}

    private int[] at(float x, float y) {
        Vector3f v = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        return new int[]{Math.round(v.x), Math.round(v.y)};
    }

    private void record(String kind, float x1, float y1, float x2, float y2, String what, int color) {
        int[] a = at(x1, y1), b = at(x2, y2);
        int x = Math.min(a[0], b[0]), y = Math.min(a[1], b[1]), w = Math.abs(b[0] - a[0]), h = Math.abs(b[1] - a[1]);
        int[] s = scissors.peek();
        if (s != null && (x + w <= s[0] || x >= s[2] || y + h <= s[1] || y >= s[3])) return;
        drawn.add(new Drawn(kind, x, y, w, h, what, color));
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        int[] s = scissors.peek(), n = {x1, y1, x2, y2};
        if (s != null) n = new int[]{Math.max(x1, s[0]), Math.max(y1, s[1]), Math.min(x2, s[2]), Math.min(y2, s[3])};
        scissors.push(n);
    }

    public void m_280618_() { scissors.poll(); }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { record("fill", x1, y1, x2, y2, null, color); }
    /**
     * Records only the start colour, whereas Minecraft draws a gradient from the first colour to
     * the second.
     */
    public void m_280024_(int x1, int y1, int x2, int y2, int from, int to) { record("fill", x1, y1, x2, y2, null, from); }

    private int text(Font font, String s, int x, int y, int color, boolean shadow) {
        if (s == null) return x;
        int w = font.m_92895_(s);
        record("text", x, y, x + w, y + font.f_92710_, Font.plain(s), color);
        return x + w + (shadow ? 1 : 0);
    }

    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) { return text(font, s, x, y, color, shadow); }
    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) { return text(font, c.getString(), x, y, color, shadow); }
    public int m_280649_(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) { return text(font, Font.text(s), x, y, color, shadow); }
    public void m_280137_(Font font, String s, int x, int y, int color) { text(font, s, x - font.m_92895_(s) / 2, y, color, true); }
    public void m_280653_(Font font, Component c, int x, int y, int color) { m_280137_(font, c.getString(), x, y, color); }

    public void m_280218_(ResourceLocation tex, int x, int y, int u, int v, int w, int h) { record("blit", x, y, x + w, y + h, String.valueOf(tex), 0); }
    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) { record("blit", x, y, x + w, y + h, String.valueOf(tex), 0); }

    public void recordEntity(int x1, int y1, int x2, int y2, String name) { record("entity", x1, y1, x2, y2, name, 0); }

    private void item(String kind, ItemStack stack, int x, int y) {
        if (stack == null || stack.m_41619_()) return;
        record(kind, x, y, x + 16, y + 16, stack.m_41613_() + " " + stack.m_41720_(), 0);
    }

    public void m_280480_(ItemStack stack, int x, int y) { item("item", stack, x, y); }
    public void m_280203_(ItemStack stack, int x, int y) { item("item", stack, x, y); }
    /**
     * Draws nothing, while Minecraft draws the stack count and durability bar over the item.
     */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {}

    public void m_280557_(Font font, Component c, int x, int y) { tooltip(font, List.of(c.getString()), x, y); }
    public void m_280666_(Font font, List<Component> lines, int x, int y) { tooltip(font, lines.stream().map(Component::getString).toList(), x, y); }
    public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) { m_280666_(font, lines, x, y); }
    public void m_280153_(Font font, ItemStack stack, int x, int y) { tooltip(font, List.of(stack.m_41786_().getString()), x, y); }

    /**
     * Posts only the Color event, built with an empty component list, and always places the box at
     * x + 12, y - 12; Minecraft also posts the Pre event and moves the box to keep it on screen.
     */
    private void tooltip(Font font, List<String> lines, int x, int y) {
        if (lines.isEmpty()) return;
        var event = new RenderTooltipEvent.Color(ItemStack.f_41583_, this, x, y, font, 0xF0100010, 0x505000FF, 0x5028007F, List.of());
        MinecraftForge.EVENT_BUS.post(event);
        int w = lines.stream().mapToInt(font::m_92895_).max().orElse(0), tx = x + 12, ty = y - 12;
        record("fill", tx - 3, ty - 3, tx + w + 3, ty + lines.size() * 10 + 1, null, event.getBackgroundStart());
        for (String l : lines) { record("tooltip", tx, ty, tx + font.m_92895_(l), ty + 9, Font.plain(l), -1); ty += 10; }
    }
}
