// Plain stand-in for Minecraft's net.minecraft.client.model.EntityModel.
package net.minecraft.client.model;

import java.util.function.Function;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> extends Model {
    public boolean f_102610_ = true;

    protected EntityModel(Function<ResourceLocation, RenderType> renderType) { super(renderType); }
}
