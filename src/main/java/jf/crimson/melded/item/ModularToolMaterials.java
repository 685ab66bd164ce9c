/*
 * Reads and writes three material ids on a stack, each in its own data component. The getters
 * return null when their component is absent, and the setters overwrite any earlier value. Only
 * the special material can be taken off again, through clearSpecial.
 */
package jf.crimson.melded.item;

import jf.crimson.melded.registry.ModDataComponents;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The head, handle and special materials a tool stack is built from, kept in its data components.
 */
public final class ModularToolMaterials {
    private ModularToolMaterials() {
    }

    @Nullable
    public static ResourceLocation getHead(ItemStack stack) {
        return stack.get(ModDataComponents.HEAD_MATERIAL.get());
    }

    @Nullable
    public static ResourceLocation getHandle(ItemStack stack) {
        return stack.get(ModDataComponents.HANDLE_MATERIAL.get());
    }

    @Nullable
    public static ResourceLocation getSpecial(ItemStack stack) {
        return stack.get(ModDataComponents.SPECIAL_MATERIAL.get());
    }

    public static void setHead(ItemStack stack, ResourceLocation material) {
        stack.set(ModDataComponents.HEAD_MATERIAL.get(), material);
    }

    public static void setHandle(ItemStack stack, ResourceLocation material) {
        stack.set(ModDataComponents.HANDLE_MATERIAL.get(), material);
    }

    public static void setSpecial(ItemStack stack, ResourceLocation material) {
        stack.set(ModDataComponents.SPECIAL_MATERIAL.get(), material);
    }

    /**
     * Removing the component rather than setting it makes getSpecial return null again.
     */
    public static void clearSpecial(ItemStack stack) {
        stack.remove(ModDataComponents.SPECIAL_MATERIAL.get());
    }
}
