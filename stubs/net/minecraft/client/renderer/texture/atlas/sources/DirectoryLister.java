// Stand-in for Minecraft's DirectoryLister: adds every texture under textures/<source>/ as sprite <prefix><name>.
package net.minecraft.client.renderer.texture.atlas.sources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.client.renderer.texture.atlas.SpriteSources;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.server.packs.resources.ResourceManager;

public class DirectoryLister implements SpriteSource {
    public static final MapCodec<DirectoryLister> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.fieldOf("source").forGetter(lister -> lister.sourcePath),
            Codec.STRING.fieldOf("prefix").forGetter(lister -> lister.idPrefix)
    ).apply(instance, DirectoryLister::new));

    private final String sourcePath;
    private final String idPrefix;

    public DirectoryLister(String sourcePath, String idPrefix) {
        this.sourcePath = sourcePath;
        this.idPrefix = idPrefix;
    }

    @Override
    public void run(ResourceManager resourceManager, Output output) {
        FileToIdConverter converter = new FileToIdConverter("textures/" + sourcePath, ".png");
        converter.listMatchingResources(resourceManager).forEach((file, resource) ->
                output.add(converter.fileToId(file).withPrefix(idPrefix), resource));
    }

    @Override
    public SpriteSourceType type() {
        return SpriteSources.DIRECTORY;
    }
}
