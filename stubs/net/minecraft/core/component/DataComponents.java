// Stand-in for Minecraft's DataComponents: the vanilla component types Melded names.
package net.minecraft.core.component;

import java.util.function.UnaryOperator;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.armortrim.ArmorTrim;

public final class DataComponents {
    public static final DataComponentType<ArmorTrim> TRIM = register("trim", builder -> builder);

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> setup) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name, setup.apply(DataComponentType.builder()).build());
    }
}
