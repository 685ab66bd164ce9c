// Stand-in for NeoForge's NeoForgeRegistries: NeoForge's own registries, added to BuiltInRegistries.REGISTRY so
// that RegisterEvent is posted for them like for the vanilla ones.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.common.conditions.NotCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

public final class NeoForgeRegistries {
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = create(Keys.ATTACHMENT_TYPES);
    public static final Registry<MapCodec<? extends ICondition>> CONDITION_SERIALIZERS = create(Keys.CONDITION_CODECS);
    public static final Registry<MapCodec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            create(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);

    static {
        // NeoForge's own condition that Melded's data uses.
        Registry.register(CONDITION_SERIALIZERS, ResourceLocation.fromNamespaceAndPath("neoforge", "not"), NotCondition.CODEC);
    }

    private NeoForgeRegistries() {
    }

    // Calling this makes the JVM initialise this class, which creates the registries.
    static void ensureCreated() {
    }

    @SuppressWarnings("unchecked")
    private static <T> Registry<T> create(ResourceKey<Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        WritableRegistry<Registry<?>> root = (WritableRegistry<Registry<?>>) (Registry<?>) BuiltInRegistries.REGISTRY;
        root.register((ResourceKey<Registry<?>>) (ResourceKey<?>) key, registry);
        return registry;
    }

    public static final class Keys {
        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES = key("attachment_types");
        public static final ResourceKey<Registry<MapCodec<? extends ICondition>>> CONDITION_CODECS = key("condition_codecs");
        public static final ResourceKey<Registry<MapCodec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                key("global_loot_modifier_serializers");

        static {
            // Naming a key creates its registry, as NeoForge has them all from the start.
            NeoForgeRegistries.ensureCreated();
        }

        private Keys() {
        }

        private static <T> ResourceKey<Registry<T>> key(String name) {
            return ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", name));
        }
    }
}
