/*
 * Starts a dedicated server with mods loaded, then asks each level-1 wandering trader listing for
 * an offer. The test passes if any offer sells four mulberry saplings for ten emeralds.
 */
package jf.crimson.melded.event;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import jf.crimson.melded.registry.ModItems;

import net.minecraft.server.Main;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WanderingTraderEventsTest {
    @TempDir
    static Path world;

    @BeforeAll
    static void boot() {
        // Mods are loaded for the dedicated-server side before the server starts.
        ModLoader.loadMods(Dist.DEDICATED_SERVER);
        Main.startServer(world);
    }

    @Test
    void theWanderingTraderSellsFourMulberrySaplingsForTenEmeralds() {
        // Each listing builds its offer with a null trader and a new random source.
        // ItemStack.matches needs the result to be exactly four saplings, and the first cost must
        // be ten emeralds.
        assertTrue(Arrays.stream(VillagerTrades.WANDERING_TRADER_TRADES.get(1))
                .map(listing -> listing.getOffer(null, RandomSource.create()))
                .anyMatch(offer -> ItemStack.matches(offer.getResult(), new ItemStack(ModItems.MULBERRY_SAPLING_ITEM.get(), 4))
                        && offer.getItemCostA().itemStack().is(Items.EMERALD) && offer.getItemCostA().count() == 10));
    }
}
