/*
 * Registers two boat entity types, one plain and one with a chest, under the "melded" namespace.
 * Both share the same hitbox and tracking range and build their entities through constructor
 * references when the registry event runs the suppliers. register attaches ENTITY_TYPES to the mod
 * event bus and must be called before either holder is read.
 */
package jf.crimson.melded.registry;

import jf.crimson.melded.entity.MulberryBoat;
import jf.crimson.melded.entity.MulberryChestBoat;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(
            Registries.ENTITY_TYPE,
            "melded"
    );

    /**
     * The hitbox is 1.375 blocks wide and 0.5625 tall, the same as vanilla boats; a tracking range
     * of 10 is counted in chunks, so clients see the boat up to 160 blocks away.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MulberryBoat>> MULBERRY_BOAT = ENTITY_TYPES.register("mulberry_boat",
            () -> EntityType.Builder.<MulberryBoat>of(MulberryBoat::new, MobCategory.MISC)
                    .sized(1.375f, 0.5625f)
                    .clientTrackingRange(10)
                    .build("melded:mulberry_boat")
    );

    /**
     * The id passed to build must match the registered name, here melded:mulberry_chest_boat.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MulberryChestBoat>> MULBERRY_CHEST_BOAT = ENTITY_TYPES.register("mulberry_chest_boat",
            () -> EntityType.Builder.<MulberryChestBoat>of(MulberryChestBoat::new, MobCategory.MISC)
                    .sized(1.375f, 0.5625f)
                    .clientTrackingRange(10)
                    .build("melded:mulberry_chest_boat")
    );

    private ModEntities() {
    }

    /**
     * Call once with the mod event bus; a second call on the same register is rejected.
     */
    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }
}
