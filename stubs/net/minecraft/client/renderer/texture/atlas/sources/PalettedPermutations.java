// Stand-in for Minecraft's PalettedPermutations: only the palette loader Melded calls (reads a palette PNG's pixels).
package net.minecraft.client.renderer.texture.atlas.sources;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Minecraft's class is also a sprite source; this stub cannot be created and offers only the
 * palette loader.
 */
public final class PalettedPermutations {
    private PalettedPermutations() {
    }

    public static int[] loadPaletteEntryFromImage(ResourceManager resourceManager, ResourceLocation palette) {
        ResourceLocation file = SpriteSource.TEXTURE_ID_CONVERTER.idToFile(palette);
        Resource resource = resourceManager.getResource(file)
                .orElseThrow(() -> new IllegalArgumentException("Missing palette texture " + file));
        try (InputStream stream = resource.open(); NativeImage image = NativeImage.read(stream)) {
            return image.getPixelsRGBA();
        } catch (IOException exception) {
            throw new IllegalArgumentException("Failed to load palette image " + file, exception);
        }
    }
}
