// Stand-in for Minecraft's EntityType: an entity kind with its factory and size.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player",
            Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F));
    public static final EntityType<ItemEntity> ITEM = register("item",
            Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<PrimedTnt> TNT = register("tnt",
            Builder.<PrimedTnt>of(PrimedTnt::new, MobCategory.MISC).sized(0.98F, 0.98F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt",
            Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<Zombie> ZOMBIE = register("zombie",
            Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F), EntityTypeTags.UNDEAD);
    public static final EntityType<Hoglin> HOGLIN = register("hoglin",
            Builder.<Hoglin>of(Hoglin::new, MobCategory.MONSTER).sized(1.3965F, 1.4F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    @SafeVarargs
    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder, TagKey<EntityType<?>>... tags) {
        EntityType<T> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), builder.build(name));
        for (TagKey<EntityType<?>> tag : tags) {
            // Tags are attached here in code, whereas Minecraft binds entity type tags from data
            // pack tag files when they load.
            type.builtInRegistryHolder().addTag(tag);
        }
        return type;
    }

    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return builtInRegistryHolder().is(tag);
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        // An unregistered type makes this throw IllegalStateException, while Minecraft returns a
        // holder it creates when the type is constructed.
        return BuiltInRegistries.ENTITY_TYPE.getResourceKey(this)
                .flatMap(BuiltInRegistries.ENTITY_TYPE::getHolder)
                .orElseThrow(() -> new IllegalStateException("Entity type is not registered: " + this));
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
            descriptionId = id == null ? "entity.unregistered" : id.toLanguageKey("entity");
        }
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "EntityType{unregistered}" : id.toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            // The range is ignored in this stub; Minecraft's builder stores it for the built type.
            return this;
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory, category, width, height);
        }
    }
}
