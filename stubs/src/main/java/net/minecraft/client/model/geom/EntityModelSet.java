// Plain stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.PlayerModel;

public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<ModelPart>> roots = new HashMap<>();

    public EntityModelSet() {
        roots.put(ModelLayers.f_171162_, () -> PlayerModel.createRoot(false));
        roots.put(ModelLayers.f_171166_, () -> PlayerModel.createRoot(true));
    }

    public ModelPart m_171103_(ModelLayerLocation layer) {
        Supplier<ModelPart> root = roots.get(layer);
        // Only the wide and slim player layers exist here, so any other layer throws, where the
        // game finds every layer it has loaded.
        if (root == null) throw new IllegalArgumentException("No model for layer " + layer);
        return root.get();
    }
}
