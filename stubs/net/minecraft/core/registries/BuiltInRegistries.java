// Stand-in for Minecraft's BuiltInRegistries: the static registries, filled with the vanilla entries Melded names.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;

public final class BuiltInRegistries {
    private static final WritableRegistry<WritableRegistry<?>> WRITABLE_REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(Registry.ROOT_REGISTRY_NAME));
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Registry<? extends Registry<?>> REGISTRY = (Registry) WRITABLE_REGISTRY;

    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE);
    public static final Registry<Feature<?>> FEATURE = create(Registries.FEATURE);

    static {
        // The vanilla entries register themselves when their holder classes load.
        load("net.minecraft.world.level.block.Blocks");
        load("net.minecraft.world.item.Items");
        load("net.minecraft.world.entity.EntityType");
        load("net.minecraft.world.entity.ai.attributes.Attributes");
        load("net.minecraft.core.component.DataComponents");
    }

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        @SuppressWarnings("unchecked")
        ResourceKey<WritableRegistry<?>> rootKey = (ResourceKey<WritableRegistry<?>>) (ResourceKey<?>) key;
        WRITABLE_REGISTRY.register(rootKey, registry);
        return registry;
    }

    private static void load(String className) {
        try {
            Class.forName(className, true, BuiltInRegistries.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
