// Stand-in for Minecraft's DataComponents: the vanilla component types Melded names.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import java.util.function.UnaryOperator;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Unit;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    /**
     * Accepts any int and has no network codec, whereas Minecraft's max_damage takes only positive
     * ints, damage takes only non-negative ones, and both are network-synchronized.
     */
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", builder -> builder.persistent(Codec.INT));
    public static final DataComponentType<Integer> DAMAGE = register("damage", builder -> builder.persistent(Codec.INT));
    /**
     * Registered with no codec, so isTransient() is true here, whereas Minecraft gives the
     * enchantments, attribute_modifiers, tool and trim components persistent codecs.
     */
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", builder -> builder);
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", builder -> builder);
    public static final DataComponentType<Unit> FIRE_RESISTANT = register("fire_resistant", builder -> builder.persistent(Unit.CODEC));
    public static final DataComponentType<Tool> TOOL = register("tool", builder -> builder);
    public static final DataComponentType<ArmorTrim> TRIM = register("trim", builder -> builder);

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> setup) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name, setup.apply(DataComponentType.builder()).build());
    }
}
