// Plain stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantments.
package net.minecraft.world.item.enchantment;

/**
 * Holds six vanilla enchantments only, each at its vanilla maximum level.
 */
public class Enchantments {
    private static Enchantment e(String id, int max) { return new Enchantment("minecraft:" + id, max); }

    public static final Enchantment f_44977_ = e("sharpness", 5);
    public static final Enchantment f_44982_ = e("looting", 3);
    public static final Enchantment f_44984_ = e("efficiency", 5);
    public static final Enchantment f_44986_ = e("unbreaking", 3);
    public static final Enchantment f_44987_ = e("fortune", 3);
    public static final Enchantment f_44962_ = e("mending", 1);

    public static void bootstrap() {}
}
