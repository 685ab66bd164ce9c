// Stand-in for NeoForge's IBakedModelExtension: the model-data, render-type and transform hooks NeoForge adds to BakedModel.
package net.neoforged.neoforge.client.extensions;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

public interface IBakedModelExtension {
    private BakedModel self() {
        return (BakedModel) this;
    }

    default List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random,
            ModelData data, @Nullable RenderType renderType) {
        return self().getQuads(state, side, random);
    }

    // No display transforms are modelled here, so the pose stack is left as it is.
    default BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack, boolean applyLeftHandTransform) {
        return self();
    }

    default List<RenderType> getRenderTypes(ItemStack itemStack, boolean fabulous) {
        // Every stack gets the block atlas's translucent entity type here, while NeoForge picks a
        // fallback type from the stack and the model.
        return List.of(RenderType.entityTranslucent(TextureAtlas.LOCATION_BLOCKS));
    }

    default List<BakedModel> getRenderPasses(ItemStack itemStack, boolean fabulous) {
        return List.of(self());
    }
}
