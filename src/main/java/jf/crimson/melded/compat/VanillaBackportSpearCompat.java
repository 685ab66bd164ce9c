/*
 * Gives an item stack a use-effects data component that belongs to the optional mod with id
 * vanillabackport, reaching that mod's classes only by reflection so this code runs without them.
 * applySprintSafeUseEffects first checks that the mod is loaded, then runs initialize once to look
 * up the component type and the component's constructor. When any lookup fails, the cached fields
 * stay unset and every later call leaves stacks untouched.
 */
package jf.crimson.melded.compat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class VanillaBackportSpearCompat {
    private static final String MOD_ID = "vanillabackport";
    /**
     * Set before the lookup starts, so a failed lookup is never retried; available turns true only
     * after both reflective handles are resolved.
     */
    private static boolean initialized;
    private static boolean available;
    private static DataComponentType<Object> useEffectsType;
    private static Constructor<?> useEffectsConstructor;

    private VanillaBackportSpearCompat() {
    }

    public static void applySprintSafeUseEffects(ItemStack stack) {
        if (!ModList.get().isLoaded(MOD_ID)) {
            return;
        }
        initialize();
        if (!available || useEffectsType == null || useEffectsConstructor == null) {
            return;
        }
        try {
            // Builds the component through the cached three-argument constructor with fixed
            // values; the stack is left as is if construction throws.
            Object useEffects = useEffectsConstructor.newInstance(true, true, 1.0F);
            stack.set(useEffectsType, useEffects);
        } catch (ReflectiveOperationException ignored) {
            // Leave the stack unchanged if the component cannot be created.
        }
    }

    @SuppressWarnings("rawtypes")
    private static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            Class<?> componentsClass = Class.forName("com.blackgear.vanillabackport.common.registries.items.ModDataComponents");
            Field useEffectsField = componentsClass.getField("USE_EFFECTS");
            // The field is static, so the receiver is null; its value must be a Supplier yielding
            // a DataComponentType, or initialize returns early and the compat stays off.
            Object supplierObject = useEffectsField.get(null);
            if (!(supplierObject instanceof Supplier<?> supplier)) {
                return;
            }
            Object componentType = supplier.get();
            if (!(componentType instanceof DataComponentType<?>)) {
                return;
            }
            useEffectsType = (DataComponentType) componentType;

            Class<?> useEffectsClass = Class.forName("com.blackgear.vanillabackport.common.level.components.UseEffects");
            useEffectsConstructor = useEffectsClass.getConstructor(boolean.class, boolean.class, float.class);
            available = true;
        } catch (ReflectiveOperationException ignored) {
            // Expected classes are missing; compat stays disabled.
        }
    }
}
