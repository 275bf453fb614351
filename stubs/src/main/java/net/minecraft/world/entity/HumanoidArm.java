// Plain stand-in for Minecraft's net.minecraft.world.entity.HumanoidArm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT(0, "options.mainHand.left"), RIGHT(1, "options.mainHand.right");

    private final int id;
    private final String key;
    HumanoidArm(int id, String key) { this.id = id; this.key = key; }
}
