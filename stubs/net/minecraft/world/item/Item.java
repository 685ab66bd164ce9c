// Stand-in for Minecraft's Item: an item kind with the properties it was built with.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final int DEFAULT_MAX_STACK_SIZE = 64;

    private final Properties properties;
    private String descriptionId;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.getResourceKey(this)
                .flatMap(BuiltInRegistries.ITEM::getHolder)
                .orElseThrow(() -> new IllegalStateException("Item is not registered: " + this));
    }

    public int getDefaultMaxStackSize() {
        return properties.maxStackSize;
    }

    public int getMaxDamage() {
        return properties.maxDamage;
    }

    public boolean canBeDepleted() {
        return properties.maxDamage > 0;
    }

    public boolean isFireResistant() {
        return properties.fireResistant;
    }

    public Item getCraftingRemainingItem() {
        return properties.craftingRemainingItem;
    }

    public boolean hasCraftingRemainingItem() {
        return properties.craftingRemainingItem != null;
    }

    public Map<DataComponentType<?>, Object> defaultComponents() {
        return properties.components;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return false;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            descriptionId = id == null ? "item.unregistered" : id.toLanguageKey("item");
        }
        return descriptionId;
    }

    public String getDescriptionId(ItemStack stack) {
        return getDescriptionId();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId(stack));
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public static class Properties {
        int maxStackSize = DEFAULT_MAX_STACK_SIZE;
        int maxDamage;
        boolean fireResistant;
        Item craftingRemainingItem;
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

        public Properties stacksTo(int size) {
            if (maxDamage > 0) {
                throw new IllegalStateException("Unable to have damage AND stack.");
            }
            this.maxStackSize = size;
            return this;
        }

        public Properties durability(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties fireResistant() {
            this.fireResistant = true;
            return this;
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
