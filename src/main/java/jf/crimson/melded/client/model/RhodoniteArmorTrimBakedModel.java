package jf.crimson.melded.client.model;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

/**
 * Replaces a vanilla armor item model: draws as the vanilla model and hands each stack to
 * {@link RhodoniteArmorTrimModelOverrides}, which shows the rhodonite trim model for a rhodonite
 * trim and otherwise defers to the vanilla model's own overrides.
 */
public final class RhodoniteArmorTrimBakedModel extends BakedModelWrapper<BakedModel> {
    private final ItemOverrides overrides;

    /**
     * The vanilla model is both the drawn base and the model the overrides fall back to.
     */
    public RhodoniteArmorTrimBakedModel(BakedModel vanilla, BakedModel rhodonite) {
        super(vanilla);
        this.overrides = new RhodoniteArmorTrimModelOverrides(vanilla, rhodonite);
    }

    @Override
    public ItemOverrides getOverrides() {
        return overrides;
    }
}
