// Plain stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemTransform.
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ItemTransform {
    public static final ItemTransform f_111754_ = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1, 1, 1));
    public final Vector3f f_111755_;
    public final Vector3f f_111756_;
    public final Vector3f f_111757_;

    public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
        this.f_111755_ = new Vector3f(rotation);
        this.f_111756_ = new Vector3f(translation);
        this.f_111757_ = new Vector3f(scale);
    }

    public void m_111763_(boolean leftHand, PoseStack pose) {
        if (this == f_111754_) return;
        float rx = f_111755_.x(), ry = f_111755_.y(), rz = f_111755_.z();
        if (leftHand) { ry = -ry; rz = -rz; }
        int s = leftHand ? -1 : 1;
        pose.m_252880_(s * f_111756_.x(), f_111756_.y(), f_111756_.z());
        pose.m_252781_(new Quaternionf().rotationXYZ(rx * ((float) Math.PI / 180F), ry * ((float) Math.PI / 180F), rz * ((float) Math.PI / 180F)));
        pose.m_85841_(f_111757_.x(), f_111757_.y(), f_111757_.z());
    }
}
