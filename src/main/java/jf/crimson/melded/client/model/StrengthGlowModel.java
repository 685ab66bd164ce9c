/*
 * Draws an item as stacked layers with per-layer emissivity. Each map entry pairs a light value
 * (the key) with a baked model. getQuads merges the quads of every layer after stamping that value
 * into them. Transforms, the particle sprite and the gui-3d flag come from a separate transform
 * source. Ambient occlusion and block light are off, there are no overrides, and it renders as one
 * pass, so any per-stack model choice must be made by whatever hands out this model.
 */
package jf.crimson.melded.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.QuadTransformers;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

public final class StrengthGlowModel implements IDynamicBakedModel {
    /**
     * Each key is the light value given to QuadTransformers.settingEmissivity for that layer's
     * quads.
     */
    private final Map<Integer, BakedModel> layers;
    private final BakedModel transformSource;

    public StrengthGlowModel(Map<Integer, BakedModel> layers, BakedModel transformSource) {
        // The layers are copied into an immutable map. Map.copyOf gives no iteration order, so
        // layers are not drawn in the order the caller built them.
        this.layers = Map.copyOf(layers);
        this.transformSource = transformSource;
    }

    @Override
    public List<BakedQuad> getQuads(
            @Nullable BlockState state,
            @Nullable Direction side,
            RandomSource random,
            ModelData modelData,
            @Nullable RenderType renderType) {
        List<BakedQuad> quads = new ArrayList<>();
        for (Map.Entry<Integer, BakedModel> entry : this.layers.entrySet()) {
            // Every layer is asked for its quads with a null render type, so all of its quads are
            // included whatever render type this call asked for.
            quads.addAll(QuadTransformers.settingEmissivity(entry.getKey()).process(entry.getValue().getQuads(state, side, random, modelData, null)));
        }
        return quads;
    }

    @Override
    public boolean useAmbientOcclusion() {
        return false;
    }

    @Override
    public boolean isGui3d() {
        return this.transformSource.isGui3d();
    }

    @Override
    public boolean usesBlockLight() {
        return false;
    }

    @Override
    public boolean isCustomRenderer() {
        return false;
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return this.transformSource.getParticleIcon();
    }

    @Override
    public ItemTransforms getTransforms() {
        return this.transformSource.getTransforms();
    }

    @Override
    public ItemOverrides getOverrides() {
        return ItemOverrides.EMPTY;
    }

    @Override
    public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
        // Returning only this model gives one render pass in which getQuads already holds every
        // layer.
        return List.of(this);
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack, boolean leftHand) {
        // The source's transform is applied to the pose stack, but this model is returned, so the
        // layered quads are what get drawn.
        this.transformSource.applyTransform(displayContext, poseStack, leftHand);
        return this;
    }
}
