/*
 * Replaces a vanilla armor item's model with a dedicated model when the stack's armor trim
 * material has the registry key melded:rhodonite. Every other stack is passed to the wrapped
 * model's own overrides, so that model's existing override behaviour is unchanged.
 */
package jf.crimson.melded.client.model;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.armortrim.ArmorTrim;

import org.jetbrains.annotations.Nullable;

public final class RhodoniteArmorTrimModelOverrides extends ItemOverrides {
    private static final ResourceLocation RHODONITE = ResourceLocation.fromNamespaceAndPath("melded", "rhodonite");

    private final BakedModel fallback;
    private final ItemOverrides fallbackOverrides;
    private final BakedModel rhodoniteModel;

    public RhodoniteArmorTrimModelOverrides(BakedModel fallback, BakedModel rhodoniteModel) {
        this.fallback = fallback;
        // The wrapped model's overrides are fetched once here rather than on every resolve call.
        this.fallbackOverrides = fallback.getOverrides();
        this.rhodoniteModel = rhodoniteModel;
    }

    @Override
    public BakedModel resolve(BakedModel originalModel, ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
        ArmorTrim trim = stack.get(DataComponents.TRIM);
        // A trim material holder with no registry key gives an empty unwrapKey, which counts as
        // not rhodonite.
        if (trim != null && trim.material().unwrapKey().map(key -> key.location().equals(RHODONITE)).orElse(false)) {
            return this.rhodoniteModel;
        }

        BakedModel resolved = this.fallbackOverrides.resolve(this.fallback, stack, level, entity, seed);
        // A null result from the wrapped overrides means none of them applied, so the unwrapped
        // model is used.
        return resolved == null ? this.fallback : resolved;
    }
}
