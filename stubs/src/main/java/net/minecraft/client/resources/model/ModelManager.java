// Plain stand-in for Minecraft's net.minecraft.client.resources.model.ModelManager.
package net.minecraft.client.resources.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import org.joml.Vector3f;

/** Bakes the additional models from their JSON under assets/<ns>/models/: only the display transforms are kept. */
public class ModelManager {
    private final BakedModel missingModel = () -> ItemTransforms.f_111786_;
    private final Set<ResourceLocation> additional = new LinkedHashSet<>();
    private final Map<ResourceLocation, BakedModel> bakedRegistry = new HashMap<>();

    public Set<ResourceLocation> additionalModels() { return additional; }

    /** Bakes every additional model, as the resource reload does. */
    public void bake() {
        bakedRegistry.clear();
        for (ResourceLocation id : additional) {
            ItemTransforms t = load(id);
            if (t != null) bakedRegistry.put(id, () -> t);
        }
    }

    private static ItemTransforms load(ResourceLocation id) {
        String path = "assets/" + id.m_135827_() + "/models/" + id.m_135815_() + ".json";
        try (InputStream in = ModelManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            Map<ItemDisplayContext, ItemTransform> map = new HashMap<>();
            // Only this model's own display object is read; the game also resolves display
            // transforms inherited through a model's parent, which are not picked up here.
            JsonObject display = json.getAsJsonObject("display");
            if (display != null) for (ItemDisplayContext c : ItemDisplayContext.values()) {
                JsonObject o = display.getAsJsonObject(c.m_7912_());
                if (o == null) continue;
                Vector3f translation = vec(o.get("translation"), 0).div(16.0F);
                translation.set(clamp(translation.x, 5), clamp(translation.y, 5), clamp(translation.z, 5));
                Vector3f scale = vec(o.get("scale"), 1);
                scale.set(clamp(scale.x, 4), clamp(scale.y, 4), clamp(scale.z, 4));
                map.put(c, new ItemTransform(vec(o.get("rotation"), 0), translation, scale));
            }
            return new ItemTransforms(map);
        } catch (Exception e) {
            org.slf4j.LoggerFactory.getLogger(ModelManager.class).warn("Unable to load model {}: {}", id, e.toString());
            return null;
        }
    }

    private static float clamp(float v, float max) { return Math.max(-max, Math.min(max, v)); }

    private static Vector3f vec(JsonElement e, float fallback) {
        if (e == null) return new Vector3f(fallback);
        JsonArray a = e.getAsJsonArray();
        return new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    }

    public BakedModel getModel(ResourceLocation id) { return bakedRegistry.getOrDefault(id, missingModel); }

    public BakedModel m_119409_() { return missingModel; }
}
