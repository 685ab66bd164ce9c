/*
 * Checks that ModularToolBakedModel builds a tool's quads from per-material part models, chosen by
 * the materials stored on the stack. Each fake part is a SimpleBakedModel around one blank
 * BakedQuad, and that quad is recorded under its name so assertions can fetch the exact object
 * back. The test maps iron, wood and copper to part sets and resolves the model's overrides for a
 * pickaxe with an iron head and wooden handle. It then sets a special material that has no entry
 * and expects copper's special part to be drawn.
 */
package jf.crimson.melded.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModularToolBakedModelTest {
    @TempDir
    static Path world;
    /**
     * Filled by part() as fake models are made, under keys such as "wood/handle". JUnit builds a
     * new test instance per test method, so each test starts with an empty map.
     */
    private final Map<String, BakedQuad> quads = new HashMap<>();

    @BeforeAll
    static void boot() {
        Main.startClient(world, "Dev");
    }

    private BakedModel part(String name) {
        // Zeroed vertex data, tint -1, north face and no sprite: the contents never matter,
        // because each call creates a separate quad object that the list assertions tell apart.
        BakedQuad quad = new BakedQuad(new int[32], -1, Direction.NORTH, null, true);
        quads.put(name, quad);
        return new SimpleBakedModel(List.of(quad), false, false, null, ItemTransforms.NO_TRANSFORMS, ItemOverrides.EMPTY);
    }

    private ToolMaterialModels material(String id) {
        // Only the first three slots (handle, head, special) and slots six to eight (their held_
        // variants) get parts; every other slot is null.
        return new ToolMaterialModels(part(id + "/handle"), part(id + "/head"), part(id + "/special"), null, null,
                part(id + "/held_handle"), part(id + "/held_head"), part(id + "/held_special"), null, null,
                null, null, null, null, null, null, null, null, null, null);
    }

    private static ResourceLocation melded(String path) {
        return ResourceLocation.fromNamespaceAndPath("melded", path);
    }

    @Test
    void theToolModelIsComposedOfTheStacksMaterialsAndUnknownOnesDrawAsCopper() {
        BakedModel fallback = part("fallback");
        Map<ResourceLocation, ToolMaterialModels> materials = Map.of(
                melded("iron"), material("iron"), melded("wood"), material("wood"), melded("copper"), material("copper"));
        // The fallback model, the null and false arguments and the material map are the only
        // inputs; nothing else is registered.
        BakedModel model = new ModularToolBakedModel(fallback, null, false, materials);

        ItemStack pickaxe = new ItemStack(ModItems.PICKAXE.get());
        ModularToolMaterials.setHead(pickaxe, melded("iron"));
        ModularToolMaterials.setHandle(pickaxe, melded("wood"));
        // The expected order is handle then head, even though the head material was set first.
        BakedModel resolved = model.getOverrides().resolve(model, pickaxe, Minecraft.getInstance().level, null, 0);
        assertEquals(List.of(quads.get("wood/handle"), quads.get("iron/head")),
                resolved.getQuads(null, null, RandomSource.create(), ModelData.EMPTY, null));

        // melded:unknown is not a key of the materials map, so the special part comes from the
        // copper entry and is appended after handle and head. The second resolve passes a null
        // level.
        ModularToolMaterials.setSpecial(pickaxe, melded("unknown"));
        assertEquals(List.of(quads.get("wood/handle"), quads.get("iron/head"), quads.get("copper/special")),
                model.getOverrides().resolve(model, pickaxe, null, null, 0)
                        .getQuads(null, null, RandomSource.create(), ModelData.EMPTY, null));
    }
}
