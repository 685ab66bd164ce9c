package jf.crimson.melded;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jf.crimson.melded.material.ToolMaterialDataLoader;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Test materials for special modifiers that no shipped material carries: each is laid in with its own vanilla item
 * and joins the loaded materials as a material sync does ({@link ToolMaterialDataLoader#readNetwork}).
 */
public final class ModifierMaterials {
    /**
     * Each new test material takes the next unused item in this order. A run can therefore hold at
     * most as many distinct test materials as there are items here; one more fails on the list
     * lookup.
     */
    private static final List<Item> INGREDIENTS = List.of(Items.STONE, Items.OBSIDIAN, Items.DIORITE, Items.SANDSTONE,
            Items.RED_SANDSTONE, Items.CHEST, Items.CHAIN, Items.BARRIER, Items.FLINT, Items.EMERALD, Items.STRING,
            Items.BOOK, Items.OAK_BOAT, Items.OAK_CHEST_BOAT, Items.WOODEN_SWORD, Items.WOODEN_SHOVEL,
            Items.WOODEN_PICKAXE, Items.WOODEN_AXE, Items.STONE_SWORD, Items.STONE_SHOVEL, Items.STONE_PICKAXE,
            Items.STONE_AXE, Items.GOLDEN_SWORD, Items.GOLDEN_SHOVEL, Items.GOLDEN_PICKAXE, Items.GOLDEN_AXE,
            Items.IRON_SWORD, Items.IRON_SHOVEL, Items.IRON_PICKAXE, Items.IRON_AXE);
    private static final Map<String, Item> USED = new LinkedHashMap<>();

    private ModifierMaterials() {
    }

    /** One item that, laid in as the special part, gives the tool the modifier at the level. */
    public static ItemStack special(ResourceLocation modifier, int level) {
        JsonObject json = new JsonObject();
        json.addProperty("tier", 1);
        // With head and handle both disallowed, the material can only be laid in as the special
        // part.
        json.addProperty("allow_head", false);
        json.addProperty("allow_handle", false);
        json.addProperty("special_modifier", modifier.toString());
        JsonObject levels = new JsonObject();
        levels.addProperty("special", level);
        json.add("modifier_levels", levels);
        // The name joins path and level, so each modifier and level pair gets its own material and
        // item.
        return new ItemStack(add(modifier.getPath() + "_" + level, json));
    }

    /** Adds a test material (ingredient filled in) and returns the item it is laid in with. */
    public static Item add(String name, JsonObject material) {
        // Asking for a known name again reuses its item. A new name takes the next free item,
        // because the size is read before the entry is stored.
        Item item = USED.computeIfAbsent(name, unused -> INGREDIENTS.get(USED.size()));
        JsonObject ingredient = new JsonObject();
        ingredient.addProperty("item", BuiltInRegistries.ITEM.getKey(item).toString());
        material.add("ingredient", ingredient);
        // All loaded materials are written out and read back with the new one added, as a network
        // sync would do. Earlier test materials stay because they are part of what was written.
        JsonObject all = JsonParser.parseString(ToolMaterialDataLoader.writeNetwork()).getAsJsonObject();
        all.add("melded_test:" + name, material);
        ToolMaterialDataLoader.readNetwork(all.toString());
        return item;
    }
}
