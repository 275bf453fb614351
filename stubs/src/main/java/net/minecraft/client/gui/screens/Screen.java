// Plain stand-in for Minecraft's net.minecraft.client.gui.screens.Screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component f_96539_;
    protected final List<GuiEventListener> f_96540_ = new ArrayList<>();
    public final List<Renderable> f_169369_ = new ArrayList<>();
    protected Minecraft f_96541_;
    public int f_96543_, f_96544_;
    protected Font f_96547_;
    private boolean initialized;

    protected Screen(Component title) { this.f_96539_ = title; }

    public Component m_96636_() { return f_96539_; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(f_169369_)) r.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 256 && m_6913_()) { m_7379_(); return true; }
        // Tab and arrow keys do not move focus here, unlike Minecraft's screen.
        return super.m_7933_(key, scan, mods);
    }

    public boolean m_6913_() { return true; }
    public void m_7379_() { f_96541_.m_91152_(null); }
    public boolean m_7043_() { return true; }
    public void m_86600_() {}
    public void m_7861_() {}
    protected void m_7856_() {}

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        f_169369_.add(widget);
        f_96540_.add(widget);
        return widget;
    }

    protected <T extends GuiEventListener> T m_7787_(T widget) { f_96540_.add(widget); return widget; }

    protected void m_169411_(GuiEventListener widget) {
        if (widget instanceof Renderable r) f_169369_.remove(r);
        f_96540_.remove(widget);
    }

    protected void m_169413_() { f_169369_.clear(); f_96540_.clear(); }

    private void addEventWidget(GuiEventListener l) {
        if (l instanceof Renderable r) f_169369_.add(r);
        f_96540_.add(l);
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() { return f_96540_; }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        if (!initialized) {
            if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, f_96540_, this::addEventWidget, this::m_169411_)))
                m_7856_();
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, f_96540_, this::addEventWidget, this::m_169411_));
        } else {
            m_232761_();
        }
        initialized = true;
    }

    protected void m_232761_() {
        m_169413_();
        m_7522_(null);
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, f_96540_, this::addEventWidget, this::m_169411_)))
            m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, f_96540_, this::addEventWidget, this::m_169411_));
    }

    public void m_6574_(Minecraft minecraft, int width, int height) {
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }

    public void m_280273_(GuiGraphics g) {
        if (f_96541_.f_91073_ != null) g.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
        else m_280039_(g);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.BackgroundRendered(this, g));
    }

    /**
     * Fills one solid colour; Minecraft's tiles a darkened dirt texture across the screen.
     */
    public void m_280039_(GuiGraphics g) { g.m_280509_(0, 0, f_96543_, f_96544_, 0xFF2E2117); }

    public static List<Component> m_280152_(Minecraft minecraft, ItemStack stack) {
        // Always passes the same fixed tooltip flag; Minecraft's picks advanced or normal from the
        // advanced-tooltips option.
        return stack.m_41651_(minecraft.f_91074_, TooltipFlag.f_256752_);
    }

    public static boolean m_96638_() { return KeyboardHandler.held(340) || KeyboardHandler.held(344); }
    public static boolean m_96637_() { return KeyboardHandler.held(341) || KeyboardHandler.held(345); }
}
