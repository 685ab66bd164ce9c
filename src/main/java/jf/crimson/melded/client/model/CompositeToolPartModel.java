/*
 * Builds an item model that draws a tool from up to three part models (handle, head, special) in a
 * cutout base pass and an optional translucent glow pass. The outer model wraps each set of parts
 * in a private pass model bound to one render type, then sends each quad request to the matching
 * pass; a null render type gathers quads from both. Transforms, lighting flags and the particle
 * sprite come from one shared transform source. Glow quads are copied with each vertex pushed
 * slightly outward along the face normal, and the glow pass turns off ambient occlusion and block
 * light.
 */
package jf.crimson.melded.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

public final class CompositeToolPartModel implements IDynamicBakedModel {
    /**
     * Parts with no glow are drawn with this render type. Its identity is compared with == in
     * getQuads, so callers must pass this same instance.
     */
    private static final RenderType BASE_RENDER_TYPE =
        RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS);
    /**
     * Glow parts are drawn with this render type. It is compared by identity in the same way as
     * the base type.
     */
    private static final RenderType GLOW_RENDER_TYPE =
        RenderType.entityTranslucent(TextureAtlas.LOCATION_BLOCKS);
    /**
     * Distance each glow vertex moves along its face's direction vector. For a quad facing UP
     * (step 0,1,0), every y grows by 0.00005 and x and z stay the same.
     */
    private static final float GLOW_OFFSET = 0.00005f;

    private final BakedModel transformSource;
    private final BakedModel basePass;
    /**
     * Null when no glow part model was given to the constructor.
     */
    private final @Nullable BakedModel glowPass;

    public CompositeToolPartModel(
        BakedModel handle,
        BakedModel head,
        @Nullable BakedModel special,
        @Nullable BakedModel glowHandle,
        @Nullable BakedModel glowHead,
        @Nullable BakedModel glowSpecial,
        BakedModel transformSource
    ) {
        this.transformSource = transformSource;
        // The base pass is always built. ToolPartPassModel skips any part that is null.
        this.basePass = new ToolPartPassModel(handle, head, special, transformSource, BASE_RENDER_TYPE, false);
        // A glow pass exists when at least one glow part is present. For example, if only glowHead
        // is given, the pass has null handle and special slots and yields only head quads.
        if (glowHandle != null || glowHead != null || glowSpecial != null) {
            this.glowPass = new ToolPartPassModel(glowHandle, glowHead, glowSpecial, transformSource, GLOW_RENDER_TYPE, true);
        } else {
            this.glowPass = null;
        }
    }

    /**
     * Lists the base pass first, then the glow pass if there is one. This is the same order as the
     * render types that getRenderTypes returns.
     */
    public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
        if (glowPass == null) {
            return List.of(basePass);
        }
        return List.of(basePass, glowPass);
    }

    @Override
    public List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
        if (glowPass == null) {
            return List.of(BASE_RENDER_TYPE);
        }
        return List.of(BASE_RENDER_TYPE, GLOW_RENDER_TYPE);
    }

    @Override
    public List<BakedQuad> getQuads(
        @Nullable BlockState state,
        @Nullable Direction side,
        RandomSource random,
        ModelData modelData,
        @Nullable RenderType renderType
    ) {
        List<BakedQuad> quads = new ArrayList<>();
        // A null render type means the caller wants every quad, so both passes contribute. A
        // render type that is neither constant yields an empty list.
        if (renderType == null || renderType == BASE_RENDER_TYPE) {
            // Passes the pass's own constant rather than the requested value, so the pass's
            // identity filter accepts the request even when it was null.
            quads.addAll(basePass.getQuads(state, side, random, modelData, BASE_RENDER_TYPE));
        }
        if (glowPass != null && (renderType == null || renderType == GLOW_RENDER_TYPE)) {
            quads.addAll(glowPass.getQuads(state, side, random, modelData, GLOW_RENDER_TYPE));
        }
        return quads;
    }

    /**
     * Exposed so ContextualToolModel can pair this model's passes with those of another composite.
     */
    public BakedModel basePass() {
        return basePass;
    }

    public @Nullable BakedModel glowPass() {
        return glowPass;
    }

    @Override
    public boolean useAmbientOcclusion() {
        return transformSource.useAmbientOcclusion();
    }

    @Override
    public boolean isGui3d() {
        return transformSource.isGui3d();
    }

    @Override
    public boolean usesBlockLight() {
        return transformSource.usesBlockLight();
    }

    @Override
    public boolean isCustomRenderer() {
        return false;
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return transformSource.getParticleIcon();
    }

    @Override
    public ItemTransforms getTransforms() {
        return transformSource.getTransforms();
    }

    @Override
    public ItemOverrides getOverrides() {
        // No overrides, so the item stack never swaps this model for another.
        return ItemOverrides.EMPTY;
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack, boolean leftHand) {
        // Only the pose is changed, by the transform source. Returning this keeps both passes of
        // this model as the ones drawn.
        transformSource.applyTransform(displayContext, poseStack, leftHand);
        return this;
    }

    /**
     * A single render pass. It joins the quads of up to three optional part models under one
     * render type, and the emissive flag marks it as the glow pass.
     */
    private static final class ToolPartPassModel implements IDynamicBakedModel {
        private final @Nullable BakedModel handle;
        private final @Nullable BakedModel head;
        private final @Nullable BakedModel special;
        private final BakedModel transformSource;
        private final RenderType renderType;
        private final boolean emissive;

        private ToolPartPassModel(
            @Nullable BakedModel handle,
            @Nullable BakedModel head,
            @Nullable BakedModel special,
            BakedModel transformSource,
            RenderType renderType,
            boolean emissive
        ) {
            this.handle = handle;
            this.head = head;
            this.special = special;
            this.transformSource = transformSource;
            this.renderType = renderType;
            this.emissive = emissive;
        }

        @Override
        public List<BakedQuad> getQuads(
            @Nullable BlockState state,
            @Nullable Direction side,
            RandomSource random,
            ModelData modelData,
            @Nullable RenderType requestedRenderType
        ) {
            // Any specific render type other than this pass's own gets no quads. A null request is
            // treated as a match.
            if (requestedRenderType != null && requestedRenderType != renderType) {
                return List.of();
            }
            List<BakedQuad> quads = new ArrayList<>();
            // Quads are appended in the order handle, head, special.
            addModelQuads(quads, handle, state, side, random, modelData, emissive);
            addModelQuads(quads, head, state, side, random, modelData, emissive);
            addModelQuads(quads, special, state, side, random, modelData, emissive);
            return quads;
        }

        @Override
        public List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
            return List.of(renderType);
        }

        private static void addModelQuads(
            List<BakedQuad> destination,
            @Nullable BakedModel model,
            @Nullable BlockState state,
            @Nullable Direction side,
            RandomSource random,
            ModelData modelData,
            boolean emissive
        ) {
            if (model == null) {
                return;
            }
            // Each part is asked with a null render type, so it returns all of its quads.
            // Filtering by type has already happened at the pass level.
            List<BakedQuad> source = model.getQuads(state, side, random, modelData, null);
            // The base pass reuses the part's quads unchanged. Only the emissive pass builds new
            // offset copies.
            if (!emissive) {
                destination.addAll(source);
                return;
            }
            for (BakedQuad quad : source) {
                destination.add(offsetQuad(quad, GLOW_OFFSET));
            }
        }

        // Moves every vertex slightly along the face normal so the glow layer sits just above the base layer.
        private static BakedQuad offsetQuad(BakedQuad quad, float amount) {
            // The vertex array is cloned so the source quad's own data is not moved.
            int[] vertices = quad.getVertices().clone();
            Direction direction = quad.getDirection();
            float offsetX = direction.getStepX() * amount;
            float offsetY = direction.getStepY() * amount;
            float offsetZ = direction.getStepZ() * amount;
            // Ints per vertex, worked out on the assumption that a quad has four vertices. For
            // example, a 32-int array gives a stride of 8, and x, y and z are the first three ints
            // of each vertex.
            int stride = vertices.length / 4;
            for (int vertex = 0; vertex < 4; vertex++) {
                int base = vertex * stride;
                // Positions are stored as raw float bits in the int array. They are decoded,
                // shifted, and then encoded back.
                float x = Float.intBitsToFloat(vertices[base]);
                float y = Float.intBitsToFloat(vertices[base + 1]);
                float z = Float.intBitsToFloat(vertices[base + 2]);
                vertices[base] = Float.floatToRawIntBits(x + offsetX);
                vertices[base + 1] = Float.floatToRawIntBits(y + offsetY);
                vertices[base + 2] = Float.floatToRawIntBits(z + offsetZ);
            }
            // Tint index, direction, sprite, shade and ambient-occlusion flag are copied over
            // unchanged. Only the positions differ from the source quad.
            return new BakedQuad(
                vertices,
                quad.getTintIndex(),
                quad.getDirection(),
                quad.getSprite(),
                quad.isShade(),
                quad.hasAmbientOcclusion()
            );
        }

        @Override
        public boolean useAmbientOcclusion() {
            // The glow pass turns off ambient occlusion and block light so world lighting does not
            // darken it. The base pass follows the transform source.
            return emissive ? false : transformSource.useAmbientOcclusion();
        }

        @Override
        public boolean isGui3d() {
            return transformSource.isGui3d();
        }

        @Override
        public boolean usesBlockLight() {
            return emissive ? false : transformSource.usesBlockLight();
        }

        @Override
        public boolean isCustomRenderer() {
            return false;
        }

        @Override
        public TextureAtlasSprite getParticleIcon() {
            // Uses the sprite of the first part that is present, checked in the order handle,
            // head, special. If all three are null, it falls back to the transform source.
            if (handle != null) {
                return handle.getParticleIcon();
            }
            if (head != null) {
                return head.getParticleIcon();
            }
            if (special != null) {
                return special.getParticleIcon();
            }
            return transformSource.getParticleIcon();
        }

        @Override
        public ItemTransforms getTransforms() {
            return transformSource.getTransforms();
        }

        @Override
        public ItemOverrides getOverrides() {
            return ItemOverrides.EMPTY;
        }

        @Override
        public BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack, boolean leftHand) {
            transformSource.applyTransform(displayContext, poseStack, leftHand);
            return this;
        }
    }
}
