// Plain stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;

// The world pass of a frame: entities, then block entities, near the camera, into the no-op buffers, with the
// render-stage events between them.
public class LevelRenderer {
    private static final double RANGE = 64.0;
    private final Minecraft minecraft;
    private int ticks;

    public LevelRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    /**
     * Unlike Minecraft, this pass draws no sky, terrain, particles or weather and culls by a fixed
     * 64-block radius rather than frustum and render distance, so the last three stage events
     * follow nothing drawn.
     */
    public void m_109599_(PoseStack pose, float partialTick, long nanos, boolean outline, Camera camera, GameRenderer gameRenderer,
                          LightTexture light, Matrix4f projection) {
        ClientLevel level = minecraft.f_91073_;
        Vec3 cam = camera.m_90583_();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        minecraft.f_91062_.world.clear();
        minecraft.m_91290_().m_114408_(camera.m_253121_());
        stage(RenderLevelStageEvent.Stage.AFTER_SKY, pose, projection, partialTick, camera);
        for (Entity e : level.m_104735_()) {
            // Also skipped in third person, where Minecraft draws the camera's entity.
            if (e == camera.m_90592_() || e.m_20238_(cam) > RANGE * RANGE) continue; // first person: the camera's own entity is not drawn
            Vec3 at = e.m_20318_(partialTick);
            minecraft.m_91290_().m_114384_(e, at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_,
                    e.m_146908_(), partialTick, pose, buffers, LightTexture.f_173040_);
        }
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, projection, partialTick, camera);
        for (BlockEntity be : level.blockEntitiesForRendering()) {
            if (Vec3.m_82512_(be.m_58899_()).m_82557_(cam) > RANGE * RANGE) continue;
            pose.m_85836_();
            pose.m_85837_(be.m_58899_().m_123341_() - cam.f_82479_, be.m_58899_().m_123342_() - cam.f_82480_, be.m_58899_().m_123343_() - cam.f_82481_);
            minecraft.m_167982_().m_112267_(be, partialTick, pose, buffers);
            pose.m_85849_();
        }
        stage(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, pose, projection, partialTick, camera);
        buffers.m_109911_();
        stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, projection, partialTick, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_WEATHER, pose, projection, partialTick, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, pose, projection, partialTick, camera);
        ticks++;
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack pose, Matrix4f projection, float partialTick, Camera camera) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, projection, ticks, partialTick, camera));
    }
}
