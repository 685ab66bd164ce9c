// Stand-in for Minecraft's VillagerTrades: trade listings (factories of offers) by profession and level; only the
// vanilla tool offers of the toolsmith and weaponsmith are listed.
package net.minecraft.world.entity.npc;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

public final class VillagerTrades {
    /**
     * Every offer here is an unenchanted single item for emeralds with 12 uses, 1 villager xp and
     * a 0.05 price multiplier; Minecraft's higher-level tool offers are enchanted and use fewer
     * uses, more xp and a larger multiplier.
     */
    public static final Map<VillagerProfession, Int2ObjectMap<ItemListing[]>> TRADES = new LinkedHashMap<>(Map.of(
            VillagerProfession.TOOLSMITH, levels(
                    new ItemListing[] {forEmeralds(Items.STONE_AXE, 1), forEmeralds(Items.STONE_SHOVEL, 1),
                        forEmeralds(Items.STONE_PICKAXE, 1), forEmeralds(Items.STONE_HOE, 1)},
                    new ItemListing[0],
                    new ItemListing[] {forEmeralds(Items.IRON_AXE, 1), forEmeralds(Items.IRON_SHOVEL, 2),
                        forEmeralds(Items.IRON_PICKAXE, 3), forEmeralds(Items.DIAMOND_HOE, 4)},
                    new ItemListing[] {forEmeralds(Items.DIAMOND_AXE, 12), forEmeralds(Items.DIAMOND_SHOVEL, 5)},
                    new ItemListing[] {forEmeralds(Items.DIAMOND_PICKAXE, 13)}),
            VillagerProfession.WEAPONSMITH, levels(
                    new ItemListing[] {forEmeralds(Items.IRON_AXE, 3), forEmeralds(Items.IRON_SWORD, 2)},
                    new ItemListing[0],
                    new ItemListing[0],
                    new ItemListing[] {forEmeralds(Items.DIAMOND_AXE, 12)},
                    new ItemListing[] {forEmeralds(Items.DIAMOND_SWORD, 8)})));
    /** Level 1: the generic trades, level 2: the rare ones. */
    public static final Int2ObjectMap<ItemListing[]> WANDERING_TRADER_TRADES = levels(new ItemListing[0], new ItemListing[0]);

    private VillagerTrades() {
    }

    private static ItemListing forEmeralds(Item item, int emeraldCost) {
        return new ItemsForEmeralds(item, emeraldCost, 1, 1);
    }

    private static Int2ObjectMap<ItemListing[]> levels(ItemListing[]... byLevel) {
        Int2ObjectMap<ItemListing[]> levels = new Int2ObjectOpenHashMap<>();
        for (int level = 1; level <= byLevel.length; level++) {
            levels.put(level, byLevel[level - 1]);
        }
        return levels;
    }

    @FunctionalInterface
    public interface ItemListing {
        MerchantOffer getOffer(Entity trader, RandomSource random);
    }

    public static class ItemsForEmeralds implements ItemListing {
        private final ItemStack itemStack;
        private final int emeraldCost;
        private final int maxUses;
        private final int villagerXp;
        private final float priceMultiplier;

        public ItemsForEmeralds(ItemStack itemStack, int emeraldCost, int numberOfItems, int maxUses, int villagerXp) {
            this.itemStack = itemStack.copyWithCount(numberOfItems);
            this.emeraldCost = emeraldCost;
            this.maxUses = maxUses;
            this.villagerXp = villagerXp;
            this.priceMultiplier = 0.05F;
        }

        public ItemsForEmeralds(Item item, int emeraldCost, int numberOfItems, int villagerXp) {
            this(new ItemStack(item), emeraldCost, numberOfItems, 12, villagerXp);
        }

        @Override
        public MerchantOffer getOffer(Entity trader, RandomSource random) {
            return new MerchantOffer(new ItemCost(Items.EMERALD, emeraldCost), Optional.empty(), itemStack.copy(), maxUses,
                    villagerXp, priceMultiplier);
        }
    }
}
