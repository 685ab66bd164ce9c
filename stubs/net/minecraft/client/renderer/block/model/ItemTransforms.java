// Stand-in for Minecraft's ItemTransforms: the per-display-context transforms of an item model (none are modelled here).
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {
    public static final ItemTransforms NO_TRANSFORMS = new ItemTransforms();

    private ItemTransforms() {
    }
}
