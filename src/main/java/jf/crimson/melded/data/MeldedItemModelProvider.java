/*
 * Builds item models for items that get none from the block-state provider: stairs and slabs, the
 * door, signs, boats, silk and the sapling. blockItem makes an item model that only inherits the
 * block model of the same name, while basicItem gives a flat item/generated model.
 */
package jf.crimson.melded.data;

import jf.crimson.melded.registry.ModItems;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.generators.ItemModelProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public final class MeldedItemModelProvider extends ItemModelProvider {
    public MeldedItemModelProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, "melded", existingFileHelper);
    }

    @Override
    protected void registerModels() {
        blockItem("rosestone_stairs");
        blockItem("rosestone_slab");
        blockItem("polished_rosestone_stairs");
        blockItem("polished_rosestone_slab");
        blockItem("rosestone_tile_stairs");
        blockItem("rosestone_tile_slab");
        blockItem("mulberry_stairs");
        blockItem("mulberry_slab");
        basicItem(ModItems.MULBERRY_DOOR_ITEM.get());
        basicItem(ModItems.MULBERRY_SIGN_ITEM.get());
        basicItem(ModItems.MULBERRY_HANGING_SIGN_ITEM.get());
        basicItem(ModItems.MULBERRY_BOAT.get());
        basicItem(ModItems.MULBERRY_CHEST_BOAT.get());
        basicItem(ModItems.SILK.get());
        // The sapling item stays flat but takes the block texture, so no separate item texture is
        // needed.
        withExistingParent(ModItems.MULBERRY_SAPLING_ITEM.getId().getPath(), mcLoc("item/generated"))
            .texture("layer0", modLoc("block/mulberry_sapling"));
    }

    /**
     * The parent is melded:block/<name>, e.g. block/rosestone_slab, so the name must match a model
     * path the block-state provider writes.
     */
    private void blockItem(final String name) {
        withExistingParent(name, ResourceLocation.fromNamespaceAndPath("melded", "block/" + name));
    }
}
