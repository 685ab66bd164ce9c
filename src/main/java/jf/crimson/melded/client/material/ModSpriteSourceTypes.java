/*
 * Wraps ToolMaterialSpriteSource.CODEC in a single static SpriteSourceType constant for texture
 * atlas sprite sources.
 */
package jf.crimson.melded.client.material;

import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;

public final class ModSpriteSourceTypes {
    public static final SpriteSourceType TOOL_MATERIALS = new SpriteSourceType(ToolMaterialSpriteSource.CODEC);

    private ModSpriteSourceTypes() {
    }
}
