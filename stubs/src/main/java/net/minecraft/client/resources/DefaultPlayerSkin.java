// Plain stand-in for Minecraft's net.minecraft.client.resources.DefaultPlayerSkin.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    /** The game's 18 default skins: the nine slim ones, then the nine wide ones. */
    private static int index(UUID uuid) { return Math.floorMod(uuid.hashCode(), NAMES.length * 2); }

    private static ResourceLocation texture(int i) {
        return new ResourceLocation("textures/entity/player/" + (i < NAMES.length ? "slim/" : "wide/") + NAMES[i % NAMES.length] + ".png");
    }

    public static ResourceLocation m_118626_() { return texture(NAMES.length + 6); }

    public static ResourceLocation m_118627_(UUID uuid) { return texture(index(uuid)); }
}
