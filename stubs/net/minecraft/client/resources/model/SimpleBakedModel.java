// Stand-in for Minecraft's SimpleBakedModel: a fixed list of unculled quads with its display properties.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class SimpleBakedModel implements BakedModel {
    private final List<BakedQuad> unculledFaces;
    private final boolean hasAmbientOcclusion;
    private final boolean usesBlockLight;
    private final TextureAtlasSprite particleIcon;
    private final ItemTransforms transforms;
    private final ItemOverrides overrides;

    public SimpleBakedModel(List<BakedQuad> unculledFaces, boolean hasAmbientOcclusion, boolean usesBlockLight,
            TextureAtlasSprite particleIcon, ItemTransforms transforms, ItemOverrides overrides) {
        this.unculledFaces = List.copyOf(unculledFaces);
        this.hasAmbientOcclusion = hasAmbientOcclusion;
        this.usesBlockLight = usesBlockLight;
        this.particleIcon = particleIcon;
        this.transforms = transforms;
        this.overrides = overrides;
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
        // Any non-null side gets no quads, since this stub keeps no culled faces; Minecraft's
        // class returns the quads culled against that side.
        return side == null ? unculledFaces : List.of();
    }

    @Override
    public boolean useAmbientOcclusion() {
        return hasAmbientOcclusion;
    }

    @Override
    public boolean isGui3d() {
        // Always false here; Minecraft's class returns the gui3d flag it was built with.
        return false;
    }

    @Override
    public boolean usesBlockLight() {
        return usesBlockLight;
    }

    @Override
    public boolean isCustomRenderer() {
        return false;
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return particleIcon;
    }

    @Override
    public ItemTransforms getTransforms() {
        return transforms;
    }

    @Override
    public ItemOverrides getOverrides() {
        return overrides;
    }
}
