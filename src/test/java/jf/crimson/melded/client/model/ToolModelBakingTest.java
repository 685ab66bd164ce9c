/*
 * Boots a client once and inspects the sprites on the quads of the model the item renderer picks
 * for a stack. sprites() reduces that model to its distinct SpriteContents in quad order.
 * palette() reads the first entry of a named palette image, and each test compares it with the
 * top-left pixel of a sprite's original image. One test rebinds a repair kit from nether brick to
 * gold. The other builds a netherite pickaxe and checks that its handle and head use different
 * palettes.
 */
package jf.crimson.melded.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.item.RepairKitItem;
import jf.crimson.melded.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.atlas.sources.PalettedPermutations;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Item models baked at client start through the geometry loaders, drawing sprites recoloured through palettes. */
class ToolModelBakingTest {
    @TempDir
    static Path world;
    static Minecraft minecraft;

    @BeforeAll
    static void boot() {
        minecraft = Main.startClient(world, "Dev");
    }

    private static ResourceLocation melded(String path) {
        return ResourceLocation.fromNamespaceAndPath("melded", path);
    }

    private static List<SpriteContents> sprites(ItemStack stack) {
        // The model is looked up for the client level and player with seed 0, and quads are taken
        // with no block state or side. distinct() drops repeated sprite contents but keeps
        // first-seen order, so index 0 is the first sprite drawn.
        return minecraft.getItemRenderer().getModel(stack, minecraft.level, minecraft.player, 0)
                .getQuads(null, null, RandomSource.create(), ModelData.EMPTY, null).stream()
                .map(BakedQuad::getSprite).map(sprite -> sprite.contents()).distinct().toList();
    }

    private static int palette(String name) {
        // The palette image lives at melded:item/palettes/<name>; only its first colour is
        // compared.
        return PalettedPermutations.loadPaletteEntryFromImage(minecraft.getResourceManager(), melded("item/palettes/" + name))[0];
    }

    @Test
    void aRepairKitDrawsTheSpriteOfItsBoundMaterialRecolouredThroughThatPalette() {
        ItemStack kit = RepairKitItem.createNetherBrickKit();
        assertEquals(melded("item/repair_kit_netherbrick"), sprites(kit).getFirst().name());

        // Setting the material on the same stack changes the sprite name, so the model is chosen
        // per call from the stack's current material.
        RepairKitItem.setMaterial(kit, melded("gold"));
        SpriteContents gold = sprites(kit).getFirst();
        assertEquals(melded("item/repair_kit_gold"), gold.name());
        assertEquals(palette("gold"), gold.getOriginalImage().getPixelRGBA(0, 0));
    }

    @Test
    void netheriteToolHandlesAreRecolouredThroughTheNetheriteHandlePalette() {
        ItemStack pickaxe = new ItemStack(ModItems.PICKAXE.get());
        ModularToolMaterials.setHead(pickaxe, melded("netherite"));
        ModularToolMaterials.setHandle(pickaxe, melded("netherite"));
        List<SpriteContents> sprites = sprites(pickaxe);
        assertEquals(List.of(melded("item/pickaxe/pickaxe_handle_netherite"), melded("item/pickaxe/pickaxe_head_netherite")),
                sprites.stream().map(SpriteContents::name).toList());
        // Index 0 is the handle and index 1 is the head, following the order asserted just above.
        assertEquals(palette("netherite_handle"), sprites.get(0).getOriginalImage().getPixelRGBA(0, 0));
        assertEquals(palette("netherite"), sprites.get(1).getOriginalImage().getPixelRGBA(0, 0));
    }
}
