// Stand-in for Minecraft's EntityRendererProvider: builds an entity renderer from the shared renderer context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /**
     * Holds only two renderer parts; Minecraft's context also carries the dispatchers, item
     * renderer, resource manager and font.
     */
    class Context {
        private final ItemInHandRenderer itemInHandRenderer;
        private final EntityModelSet modelSet;

        public Context(ItemInHandRenderer itemInHandRenderer, EntityModelSet modelSet) {
            this.itemInHandRenderer = itemInHandRenderer;
            this.modelSet = modelSet;
        }

        public ItemInHandRenderer getItemInHandRenderer() {
            return itemInHandRenderer;
        }

        public EntityModelSet getModelSet() {
            return modelSet;
        }

        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return modelSet.bakeLayer(layer);
        }
    }
}
