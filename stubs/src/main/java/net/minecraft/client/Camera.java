// Plain stand-in for Minecraft's net.minecraft.client.Camera.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

// Follows an entity's eye position and rotation when setup is called.
public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot;
    private final Quaternionf rotation = new Quaternionf();

    private Entity entity;

    /**
     * Ignores level, detached, mirror and partialTick, so there is no third-person offset or
     * interpolation, unlike the game.
     */
    public void m_90575_(net.minecraft.world.level.BlockGetter level, Entity entity, boolean detached, boolean mirror, float partialTick) {
        this.entity = entity;
        this.position = entity.m_146892_();
        m_90572_(entity.m_146908_(), entity.m_146909_());
    }

    protected void m_90572_(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0f);
    }

    public Vec3 m_90583_() { return position; }
    public Entity m_90592_() { return entity; }
    public Quaternionf m_253121_() { return rotation; }
    public float m_90590_() { return yRot; }
}
