/*
 * Chooses a baked model for each tool stack. It reads the stack's handle, head and special
 * material ids, builds a composite from the matching ToolMaterialModels layers, and caches the
 * result per material triple. An item composite is always built. A separate held composite, paired
 * with it in a ContextualToolModel, is built only when held layers and a held transform model both
 * exist.
 */
package jf.crimson.melded.client.model;

import java.util.HashMap;
import java.util.Map;

import jf.crimson.melded.item.ModularToolMaterials;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class ModularToolModelOverrides extends ItemOverrides {
    /**
     * Stands in for any material id missing from materialModels. If it is missing as well, the
     * lookup returns null and the stack gets the fallback model.
     */
    private static final ResourceLocation DEFAULT_MATERIAL = ResourceLocation.fromNamespaceAndPath("melded", "copper");

    private final BakedModel fallback;
    @Nullable
    private final BakedModel heldTransformModel;
    private final boolean hasHeldLayers;
    private final Map<ResourceLocation, ToolMaterialModels> materialModels;
    /**
     * One entry per distinct material triple. Nothing here removes entries.
     */
    private final Map<ToolModelKey, BakedModel> cache = new HashMap<>();

    public ModularToolModelOverrides(BakedModel fallback, @Nullable BakedModel heldTransformModel, boolean hasHeldLayers, Map<ResourceLocation, ToolMaterialModels> materialModels) {
        this.fallback = fallback;
        this.heldTransformModel = heldTransformModel;
        this.hasHeldLayers = hasHeldLayers;
        this.materialModels = materialModels;
    }

    @Override
    public BakedModel resolve(BakedModel originalModel, ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
        ToolModelKey key = new ToolModelKey(
                ModularToolMaterials.getHandle(stack),
                ModularToolMaterials.getHead(stack),
                ModularToolMaterials.getSpecial(stack)
        );
        // The key ignores level, entity and seed, so every stack with the same three materials
        // shares one built model.
        return cache.computeIfAbsent(key, this::buildModel);
    }

    private BakedModel buildModel(ToolModelKey key) {
        ToolMaterialModels handleMaterial = getMaterialModels(key.handleMaterial());
        ToolMaterialModels headMaterial = getMaterialModels(key.headMaterial());
        // Handle and head are required. A null id, or an unknown id with no default material,
        // yields the fallback model.
        if (handleMaterial == null || headMaterial == null) {
            return fallback;
        }
        ToolMaterialModels specialMaterial = key.specialMaterial() == null ? null : getMaterialModels(key.specialMaterial());
        // A special id that is present but cannot be resolved also yields the fallback model,
        // rather than a tool drawn without its special part.
        if (key.specialMaterial() != null && specialMaterial == null) {
            return fallback;
        }
        boolean hasSpecial = specialMaterial != null;
        // A handle or head "_special" variant replaces the plain layer only when a special
        // material is present and that variant was baked. The glow choice below follows the same
        // test, so a layer and its glow always come from the same variant.
        BakedModel selectedHandle = hasSpecial && handleMaterial.handleSpecial() != null ? handleMaterial.handleSpecial() : handleMaterial.handle();
        BakedModel selectedHead = hasSpecial && headMaterial.headSpecial() != null ? headMaterial.headSpecial() : headMaterial.head();
        BakedModel selectedSpecial = hasSpecial ? specialMaterial.special() : null;
        BakedModel selectedHandleGlow = hasSpecial && handleMaterial.handleSpecial() != null ? handleMaterial.handleSpecialGlow() : handleMaterial.handleGlow();
        BakedModel selectedHeadGlow = hasSpecial && headMaterial.headSpecial() != null ? headMaterial.headSpecialGlow() : headMaterial.headGlow();
        BakedModel selectedSpecialGlow = hasSpecial ? specialMaterial.specialGlow() : null;
        // The seventh argument is the handle layer here and heldTransformModel for the held
        // composite.
        BakedModel itemComposite = new CompositeToolPartModel(
                selectedHandle,
                selectedHead,
                selectedSpecial,
                selectedHandleGlow,
                selectedHeadGlow,
                selectedSpecialGlow,
                selectedHandle
        );
        // The held composite also needs heldTransformModel. Without either, every context uses the
        // item composite.
        if (!hasHeldLayers || heldTransformModel == null) {
            return itemComposite;
        }

        // The held slots are chosen with the same rules as the item slots. With no separate held
        // textures they hold the same baked layers as the item slots.
        BakedModel selectedHeldHandle = hasSpecial && handleMaterial.heldHandleSpecial() != null ? handleMaterial.heldHandleSpecial() : handleMaterial.heldHandle();
        BakedModel selectedHeldHead = hasSpecial && headMaterial.heldHeadSpecial() != null ? headMaterial.heldHeadSpecial() : headMaterial.heldHead();
        BakedModel selectedHeldSpecial = hasSpecial ? specialMaterial.heldSpecial() : null;
        BakedModel selectedHeldHandleGlow = hasSpecial && handleMaterial.heldHandleSpecial() != null ? handleMaterial.heldHandleSpecialGlow() : handleMaterial.heldHandleGlow();
        BakedModel selectedHeldHeadGlow = hasSpecial && headMaterial.heldHeadSpecial() != null ? headMaterial.heldHeadSpecialGlow() : headMaterial.heldHeadGlow();
        BakedModel selectedHeldSpecialGlow = hasSpecial ? specialMaterial.heldSpecialGlow() : null;
        BakedModel heldComposite = new CompositeToolPartModel(
                selectedHeldHandle,
                selectedHeldHead,
                selectedHeldSpecial,
                selectedHeldHandleGlow,
                selectedHeldHeadGlow,
                selectedHeldSpecialGlow,
                heldTransformModel
        );
        return new ContextualToolModel(itemComposite, heldComposite);
    }

    @Nullable
    private ToolMaterialModels getMaterialModels(@Nullable ResourceLocation material) {
        // A null id is never looked up, so it never falls back to the default material.
        if (material == null) {
            return null;
        }
        ToolMaterialModels models = materialModels.get(material);
        if (models != null) {
            return models;
        }
        // Unknown materials render with the default material's models
        return materialModels.get(DEFAULT_MATERIAL);
    }

    /**
     * Record equality covers all three ids, nulls included. A stack without a special material
     * gets its own key, distinct from the same stack with one.
     */
    private record ToolModelKey(@Nullable ResourceLocation handleMaterial, @Nullable ResourceLocation headMaterial, @Nullable ResourceLocation specialMaterial) {
    }
}
