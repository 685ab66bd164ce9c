/*
 * Parses a modular tool model's JSON into a ModularToolGeometry. The four base keys are required
 * and the four held keys are optional, with two rules between the held keys: the three held
 * textures must appear all together or not at all, and when they appear, held_model must be
 * present too. held_model alone is accepted; it then bakes a held transform model, but the
 * geometry has no held layers.
 */
package jf.crimson.melded.client.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;

public final class ModularToolModelLoader implements IGeometryLoader<ModularToolGeometry> {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "modular_tool");
    /**
     * The only instance, since the constructor is private.
     */
    public static final ModularToolModelLoader INSTANCE = new ModularToolModelLoader();

    private ModularToolModelLoader() {
    }

    @Override
    public ModularToolGeometry read(JsonObject json, JsonDeserializationContext context) throws JsonParseException {
        ResourceLocation fallbackModel = readRequiredLocation(json, "fallback_model");
        ResourceLocation handleTexture = readRequiredLocation(json, "handle_texture");
        ResourceLocation headTexture = readRequiredLocation(json, "head_texture");
        ResourceLocation specialTexture = readRequiredLocation(json, "special_texture");
        // An optional key that is present goes through the same validation as a required one, so a
        // malformed value still fails.
        ResourceLocation heldModel = json.has("held_model") ? readRequiredLocation(json, "held_model") : null;
        ResourceLocation heldHandleTexture = json.has("held_handle_texture") ? readRequiredLocation(json, "held_handle_texture") : null;
        ResourceLocation heldHeadTexture = json.has("held_head_texture") ? readRequiredLocation(json, "held_head_texture") : null;
        ResourceLocation heldSpecialTexture = json.has("held_special_texture") ? readRequiredLocation(json, "held_special_texture") : null;
        boolean hasAnyHeldTexture = heldHandleTexture != null || heldHeadTexture != null || heldSpecialTexture != null;
        boolean hasAllHeldTextures = heldHandleTexture != null && heldHeadTexture != null && heldSpecialTexture != null;
        // Rejects a partial set. For example, only held_head_texture given fails here.
        if (hasAnyHeldTexture && !hasAllHeldTextures) {
            throw new JsonParseException("Held modular textures must define held_handle_texture, held_head_texture, and held_special_texture together");
        }
        if (hasAllHeldTextures && heldModel == null) {
            throw new JsonParseException("Held modular textures require held_model for transforms");
        }
        return new ModularToolGeometry(
                fallbackModel,
                handleTexture,
                headTexture,
                specialTexture,
                heldModel,
                heldHandleTexture,
                heldHeadTexture,
                heldSpecialTexture
        );
    }

    /**
     * Fails with a JsonParseException that names the key when it is absent or its string is not a
     * valid ResourceLocation. tryParse returns null in that case instead of throwing.
     */
    private static ResourceLocation readRequiredLocation(JsonObject json, String key) {
        if (!json.has(key)) {
            throw new JsonParseException("Melded modular tool model is missing " + key);
        }
        String value = json.get(key).getAsString();
        ResourceLocation location = ResourceLocation.tryParse(value);
        if (location == null) {
            throw new JsonParseException("Invalid resource location for " + key + ": " + value);
        }
        return location;
    }
}
