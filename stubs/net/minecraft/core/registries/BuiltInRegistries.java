// Stand-in for Minecraft's BuiltInRegistries: the static registries, filled with the vanilla entries Melded names.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryType;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;

public final class BuiltInRegistries {
    private static final WritableRegistry<WritableRegistry<?>> WRITABLE_REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(Registry.ROOT_REGISTRY_NAME));
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Registry<? extends Registry<?>> REGISTRY = (Registry) WRITABLE_REGISTRY;

    /**
     * These are plain MappedRegistry instances with no default entry, whereas in Minecraft the
     * block, item and entity type registries are defaulted registries that fall back to air, air
     * and pig.
     */
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE);
    public static final Registry<Feature<?>> FEATURE = create(Registries.FEATURE);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = create(Registries.RECIPE_TYPE);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = create(Registries.RECIPE_SERIALIZER);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);
    public static final Registry<GameEvent> GAME_EVENT = create(Registries.GAME_EVENT);
    public static final Registry<MemoryModuleType<?>> MEMORY_MODULE_TYPE = create(Registries.MEMORY_MODULE_TYPE);
    public static final Registry<LootItemConditionType> LOOT_CONDITION_TYPE = create(Registries.LOOT_CONDITION_TYPE);
    public static final Registry<LootPoolEntryType> LOOT_POOL_ENTRY_TYPE = create(Registries.LOOT_POOL_ENTRY_TYPE);
    public static final Registry<LootItemFunctionType> LOOT_FUNCTION_TYPE = create(Registries.LOOT_FUNCTION_TYPE);

    static {
        // The vanilla entries register themselves when their holder classes load.
        load("net.minecraft.world.level.block.Blocks");
        load("net.minecraft.world.item.Items");
        load("net.minecraft.world.entity.EntityType");
        load("net.minecraft.world.entity.ai.attributes.Attributes");
        load("net.minecraft.core.component.DataComponents");
        load("net.minecraft.sounds.SoundEvents");
        load("net.minecraft.world.level.block.entity.BlockEntityType");
        load("net.minecraft.world.item.crafting.RecipeType");
        load("net.minecraft.world.item.crafting.RecipeSerializer");
        load("net.minecraft.world.effect.MobEffects");
        load("net.minecraft.world.level.gameevent.GameEvent");
        load("net.minecraft.world.entity.ai.memory.MemoryModuleType");
        load("net.minecraft.core.particles.ParticleTypes");
        load("net.minecraft.world.level.storage.loot.predicates.MatchTool");
        load("net.minecraft.world.level.storage.loot.entries.LootItem");
        load("net.minecraft.world.level.storage.loot.predicates.AnyOfCondition");
        load("net.minecraft.world.level.storage.loot.predicates.InvertedLootItemCondition");
        load("net.minecraft.world.level.storage.loot.predicates.BonusLevelTableCondition");
        load("net.minecraft.world.level.storage.loot.predicates.LootItemBlockStatePropertyCondition");
        load("net.minecraft.world.level.storage.loot.functions.SetItemCountFunction");
    }

    private BuiltInRegistries() {
    }

    /**
     * No registry made here is ever frozen, so entries can still be added after this class loads,
     * whereas Minecraft freezes its built-in registries at bootstrap and rejects any later
     * registration.
     */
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
