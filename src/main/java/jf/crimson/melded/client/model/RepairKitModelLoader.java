/*
 * Reads a geometry JSON for loader id melded:repair_kit into a RepairKitGeometry; the loader holds
 * no state, so one shared instance serves every model.
 */
package jf.crimson.melded.client.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;

public final class RepairKitModelLoader implements IGeometryLoader<RepairKitGeometry> {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "repair_kit");
    public static final RepairKitModelLoader INSTANCE = new RepairKitModelLoader();

    private RepairKitModelLoader() {
    }

    @Override
    public RepairKitGeometry read(JsonObject json, JsonDeserializationContext context) throws JsonParseException {
        // Both keys are required. A missing key makes json.get return null and getAsString then
        // throws, and an invalid location makes ResourceLocation.parse throw.
        return new RepairKitGeometry(
                ResourceLocation.parse(json.get("fallback_model").getAsString()),
                ResourceLocation.parse(json.get("texture").getAsString()));
    }
}
