// Stand-in for Minecraft's TextureAtlas: the sprites stitched into one atlas (laid out in a row; nothing is uploaded
// to a GPU). An unknown sprite name gives the missing sprite.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");
    public static final ResourceLocation MISSING_TEXTURE = ResourceLocation.withDefaultNamespace("missingno");

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new LinkedHashMap<>();
    private TextureAtlasSprite missingSprite;

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
        // Unlike Minecraft, whose new atlas holds no sprites until its first upload, this one
        // starts with the missing sprite.
        upload(List.of());
    }

    public ResourceLocation location() {
        return location;
    }

    /** Replaces the atlas's sprites with the given ones and the missing sprite, side by side. */
    public void upload(List<SpriteContents> sprites) {
        NativeImage missing = new NativeImage(16, 16, false);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                missing.setPixelRGBA(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
            }
        }
        List<SpriteContents> all = new ArrayList<>(sprites);
        all.add(new SpriteContents(MISSING_TEXTURE, new FrameSize(16, 16), missing, ResourceMetadata.EMPTY));
        int width = all.stream().mapToInt(SpriteContents::width).sum();
        int height = all.stream().mapToInt(SpriteContents::height).max().orElse(1);
        texturesByName.clear();
        int x = 0;
        for (SpriteContents contents : all) {
            texturesByName.put(contents.name(), new TextureAtlasSprite(location, contents, width, height, x, 0));
            x += contents.width();
        }
        missingSprite = texturesByName.get(MISSING_TEXTURE);
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return texturesByName.getOrDefault(name, missingSprite);
    }
}
