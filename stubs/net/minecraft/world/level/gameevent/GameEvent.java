// Stand-in for Minecraft's GameEvent: a vibration-producing world event kind.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public record GameEvent(int notificationRadius) {
    public static final Holder.Reference<GameEvent> BLOCK_CHANGE = register("block_change");
    public static final Holder.Reference<GameEvent> BLOCK_DESTROY = register("block_destroy");
    public static final Holder.Reference<GameEvent> PRIME_FUSE = register("prime_fuse");

    private static Holder.Reference<GameEvent> register(String name) {
        return Registry.registerForHolder(BuiltInRegistries.GAME_EVENT,
                ResourceKey.create(BuiltInRegistries.GAME_EVENT.key(), ResourceLocation.withDefaultNamespace(name)), new GameEvent(16));
    }

    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context of(Entity sourceEntity) {
            return new Context(sourceEntity, null);
        }

        public static Context of(BlockState affectedState) {
            return new Context(null, affectedState);
        }

        public static Context of(Entity sourceEntity, BlockState affectedState) {
            return new Context(sourceEntity, affectedState);
        }
    }
}
