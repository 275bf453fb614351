// Plain stand-in for Minecraft's net.minecraft.client.gui.screens.packs.PackSelectionScreen.
package net.minecraft.client.gui.screens.packs;

import java.nio.file.Path;
import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;

public class PackSelectionScreen extends Screen {
    private final PackRepository repository;
    private final Consumer<PackRepository> output;
    private final Path packDir;

    public PackSelectionScreen(PackRepository repository, Consumer<PackRepository> output, Path packDir, Component title) {
        super(title);
        this.repository = repository;
        this.output = output;
        this.packDir = packDir;
    }

    @Override
    protected void m_7856_() {
        // There is only Done and no open-folder button, so packDir is never read.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_())
                .m_252987_(f_96543_ / 2 + 4, f_96544_ - 48, 150, 20).m_253136_());
    }

    @Override
    public void m_7379_() { output.accept(repository); }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280039_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 8, 0xFFFFFF);
        int y = 40;
        // All available pack ids show as one list; the game splits available and selected packs.
        for (String id : repository.m_10523_()) { g.m_280137_(f_96547_, id, f_96543_ / 2, y, 0xFFFFFF); y += 12; }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
