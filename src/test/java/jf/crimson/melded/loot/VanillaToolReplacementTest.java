package jf.crimson.melded.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.registry.ModItems;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VanillaToolReplacementTest {
    private static final ResourceLocation IRON = melded("iron");
    private static final ResourceLocation WOOD = melded("wood");

    @TempDir
    static Path world;
    static ServerLevel level;

    @BeforeAll
    static void boot() throws IOException {
        // A world data pack lets zombies' tools use only iron and wood (MobToolMaterialRules).
        Path whitelist = world.resolve("datapacks/mobs/data/melded_test/melded/mob_material_whitelist/zombie.json");
        Files.createDirectories(whitelist.getParent());
        // Only zombies are named, and only iron and wood are allowed.
        Files.writeString(whitelist, "{\"mobs\": [\"minecraft:zombie\"], \"materials\": [\"melded:iron\", \"melded:wood\"]}");
        level = Main.startClient(world, "Dev").getSingleplayerServer().overworld();
    }

    private static ResourceLocation melded(String path) {
        return ResourceLocation.fromNamespaceAndPath("melded", path);
    }

    /**
     * One pool per item, so each listed item yields exactly one result, in order. The fixed seed 7
     * makes the roll repeatable.
     */
    private static List<ItemStack> roll(String table, Item... items) {
        LootTable.Builder builder = LootTable.lootTable();
        for (Item item : items) {
            builder.withPool(LootPool.lootPool().add(LootItem.lootTableItem(item)));
        }
        // The table id decides whether the roll counts as a chest table.
        return builder.build().getRandomItems(new LootContext(level, RandomSource.create(7), ResourceLocation.parse(table), ItemStack.EMPTY));
    }

    private static void assertBuilt(ItemStack tool, Item type, ResourceLocation head) {
        assertTrue(tool.is(type), tool.toString());
        assertEquals(head, ModularToolMaterials.getHead(tool));
        assertNotNull(tool.get(ModDataComponents.TOOL_STATS.get()));
        // A maximum damage above 1 shows the stats were applied to the stack.
        assertTrue(tool.getMaxDamage() > 1, "the stats set its durability");
    }

    @Test
    void aChestTableRolledWithAnIronPickaxeYieldsAMeldedPickaxeWithAnIronHead() {
        List<ItemStack> chest = roll("minecraft:chests/simple_dungeon", Items.IRON_PICKAXE, Items.STICK);
        assertBuilt(chest.get(0), ModItems.PICKAXE.get(), IRON);
        // Items that are not tools pass through unchanged and keep their position.
        assertTrue(chest.get(1).is(Items.STICK));

        // Only chest tables are changed.
        assertTrue(roll("minecraft:entities/zombie", Items.IRON_PICKAXE).get(0).is(Items.IRON_PICKAXE));
    }

    @Test
    void villagerToolOffersSellMeldedToolsAtTheVanillaPrice() {
        // Level 3 is the journeyman's list; entries 2 and 3 are the pickaxe and hoe offers checked
        // here.
        VillagerTrades.ItemListing[] journeyman = VillagerTrades.TRADES.get(VillagerProfession.TOOLSMITH).get(3);
        // The trader is null, and the offer is built from the random source alone.
        MerchantOffer pickaxe = journeyman[2].getOffer(null, RandomSource.create(3));
        assertBuilt(pickaxe.getResult(), ModItems.PICKAXE.get(), IRON);
        assertTrue(pickaxe.getItemCostA().itemStack().is(Items.EMERALD));
        assertEquals(3, pickaxe.getItemCostA().count());
        assertBuilt(journeyman[3].getOffer(null, RandomSource.create(3)).getResult(), ModItems.HOE.get(), melded("diamond"));
    }

    @Test
    void aZombieSpawnedNaturallyHoldsAMeldedToolWithinItsMaterialRules() {
        // Twelve spawns exercise several random handle picks; each pick must stay within the
        // whitelist.
        for (int i = 0; i < 12; i++) {
            Zombie zombie = EntityType.ZOMBIE.create(level);
            zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
            // Each zombie gets its own x so no spawn collides with another.
            assertTrue(NaturalSpawner.spawnMob(level, zombie, new BlockPos(i, 64, 0)));
            assertBuilt(zombie.getMainHandItem(), ModItems.SWORD.get(), IRON);
            assertTrue(Set.of(IRON, WOOD).contains(ModularToolMaterials.getHandle(zombie.getMainHandItem())));
        }

        // Not a natural spawn, or a tool no rule names: the vanilla tool stays.
        Zombie summoned = EntityType.ZOMBIE.create(level);
        summoned.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        level.addFreshEntity(summoned);
        assertTrue(summoned.getMainHandItem().is(Items.IRON_SWORD));
        Zombie stoneSword = EntityType.ZOMBIE.create(level);
        stoneSword.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STONE_SWORD));
        // The spawn result is not checked; the point is only that a stone sword stays a stone
        // sword.
        NaturalSpawner.spawnMob(level, stoneSword, BlockPos.ZERO);
        assertTrue(stoneSword.getMainHandItem().is(Items.STONE_SWORD));
    }
}
