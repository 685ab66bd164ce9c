/*
 * Groups the baked models for one tool material. The parts are handle, head and special, plus
 * handle and head special variants, and the same five again as "held" versions. Each of those ten
 * also has a glow version, making twenty components. Only handle, head, special and their three
 * held versions carry no @Nullable marker; the other fourteen are marked nullable. The record has
 * no logic; it only holds these models.
 */
package jf.crimson.melded.client.model;

import net.minecraft.client.resources.model.BakedModel;

import org.jetbrains.annotations.Nullable;

public record ToolMaterialModels(BakedModel handle, BakedModel head, BakedModel special,
                                 @Nullable BakedModel handleSpecial, @Nullable BakedModel headSpecial,
                                 BakedModel heldHandle, BakedModel heldHead, BakedModel heldSpecial,
                                 @Nullable BakedModel heldHandleSpecial, @Nullable BakedModel heldHeadSpecial,
                                 @Nullable BakedModel handleGlow, @Nullable BakedModel headGlow,
                                 @Nullable BakedModel specialGlow, @Nullable BakedModel handleSpecialGlow,
                                 @Nullable BakedModel headSpecialGlow, @Nullable BakedModel heldHandleGlow,
                                 @Nullable BakedModel heldHeadGlow, @Nullable BakedModel heldSpecialGlow,
                                 @Nullable BakedModel heldHandleSpecialGlow,
                                 @Nullable BakedModel heldHeadSpecialGlow) {
    @Override
    @Nullable
    public BakedModel handleSpecial() {
        return this.handleSpecial;
    }

    @Override
    @Nullable
    public BakedModel headSpecial() {
        return this.headSpecial;
    }

    @Override
    @Nullable
    public BakedModel heldHandleSpecial() {
        return this.heldHandleSpecial;
    }

    @Override
    @Nullable
    public BakedModel heldHeadSpecial() {
        return this.heldHeadSpecial;
    }

    @Override
    @Nullable
    public BakedModel handleGlow() {
        return this.handleGlow;
    }

    @Override
    @Nullable
    public BakedModel headGlow() {
        return this.headGlow;
    }

    @Override
    @Nullable
    public BakedModel specialGlow() {
        return this.specialGlow;
    }

    @Override
    @Nullable
    public BakedModel handleSpecialGlow() {
        return this.handleSpecialGlow;
    }

    @Override
    @Nullable
    public BakedModel headSpecialGlow() {
        return this.headSpecialGlow;
    }

    @Override
    @Nullable
    public BakedModel heldHandleGlow() {
        return this.heldHandleGlow;
    }

    @Override
    @Nullable
    public BakedModel heldHeadGlow() {
        return this.heldHeadGlow;
    }

    @Override
    @Nullable
    public BakedModel heldSpecialGlow() {
        return this.heldSpecialGlow;
    }

    @Override
    @Nullable
    public BakedModel heldHandleSpecialGlow() {
        return this.heldHandleSpecialGlow;
    }

    @Override
    @Nullable
    public BakedModel heldHeadSpecialGlow() {
        return this.heldHeadSpecialGlow;
    }
}
