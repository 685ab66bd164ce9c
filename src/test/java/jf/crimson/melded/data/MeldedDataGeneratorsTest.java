/*
 * Runs the data generator once with --all into a temporary directory, then reads its JSON output.
 * The first test spot-checks blockstates, item and block models, loot tables, tags and recipes by
 * following fixed JSON paths. The second compares the whole output tree with the checked-in
 * src/generated/resources. It first compares the sorted list of relative file paths, then each
 * file parsed as JSON. Any file added, lost or changed in meaning fails there.
 */
package jf.crimson.melded.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.data.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MeldedDataGeneratorsTest {
    @TempDir
    static Path output;

    @BeforeAll
    static void generate() throws IOException {
        // --all turns on every provider, so client assets and server data are both written.
        Main.main(new String[] {"--all", "--output", output.toString()});
    }

    private static JsonObject json(String file) throws IOException {
        // getAsJsonObject throws if the file's top level is not an object.
        return JsonParser.parseString(Files.readString(output.resolve(file))).getAsJsonObject();
    }

    @Test
    void aDataRunWritesMeldedsBlockStatesModelsTagsLootAndRecipes() throws IOException {
        JsonObject log = json("assets/melded/blockstates/mulberry_log.json").getAsJsonObject("variants");
        assertEquals("melded:block/mulberry_log", log.getAsJsonObject("axis=y").get("model").getAsString());
        assertEquals("melded:block/mulberry_log_horizontal", log.getAsJsonObject("axis=x").get("model").getAsString());
        // The x axis uses the horizontal model turned 90 degrees around y. The y axis uses the
        // plain model without rotation.
        assertEquals(90, log.getAsJsonObject("axis=x").get("y").getAsInt());
        assertEquals("melded:block/mulberry_trapdoor",
                json("assets/melded/models/item/mulberry_trapdoor.json").get("parent").getAsString());
        assertEquals("melded:block/mulberry_planks",
                json("assets/melded/models/block/mulberry_stairs_inner.json").getAsJsonObject("textures").get("side").getAsString());
        assertEquals("melded:silk_block", json("data/melded/loot_table/blocks/silk_block.json").getAsJsonArray("pools")
                .get(0).getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject().get("name").getAsString());
        // The melding table must be the first value of the axe-mineable tag.
        assertEquals("melded:melding_table", json("data/minecraft/tags/block/mineable/axe.json").getAsJsonArray("values")
                .get(0).getAsString());

        // The chunk recipes are Melded's own: they do not replace vanilla's sandstone recipe.
        JsonObject sandstone = json("data/melded/recipe/sandstone.json");
        assertEquals("minecraft:crafting_shaped", sandstone.get("type").getAsString());
        assertEquals("melded:sandstone_chunk", sandstone.getAsJsonObject("key").getAsJsonObject("s").get("item").getAsString());
        assertEquals("minecraft:sandstone", sandstone.getAsJsonObject("result").get("id").getAsString());
        // No recipe is written under the minecraft namespace at all.
        assertFalse(Files.exists(output.resolve("data/minecraft/recipe")));
        assertEquals("minecraft:stonecutting", json("data/melded/recipe/rosestone_slab_from_stonecutting.json").get("type").getAsString());
    }

    @Test
    void theShippedGeneratedResourcesAreWhatADataRunWrites() throws IOException {
        // A relative path, resolved against the working directory the tests run in.
        Path shipped = Path.of("src/generated/resources");
        List<Path> generated = files(output);
        // Comparing path lists first means an extra or missing file fails here, before any
        // contents are compared.
        assertEquals(generated, files(shipped), "run the README's data command again");
        for (Path file : generated) {
            // As JSON: the order of a recipe's key entries may differ from one run to the next.
            assertEquals(JsonParser.parseString(Files.readString(output.resolve(file))),
                    JsonParser.parseString(Files.readString(shipped.resolve(file))), file.toString());
        }
    }

    private static List<Path> files(Path root) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            // Paths are made relative so both trees give comparable lists. They are sorted because
            // Files.walk gives no fixed order within a directory. The stream is closed by the try
            // block, which releases the open directory handles.
            return files.filter(Files::isRegularFile).map(root::relativize).sorted().toList();
        }
    }
}
