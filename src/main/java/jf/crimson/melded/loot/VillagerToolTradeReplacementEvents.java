/*
 * Wraps every villager trade listing so that, when a listing yields a vanilla tool, the offer's
 * result becomes a modular tool built by replaceVanillaTool. Prices, use counts, experience and
 * demand stay the same. The wrapping happens once per trades event, and the replacement happens
 * later, each time a wrapped listing produces an offer.
 */
package jf.crimson.melded.loot;

import java.util.List;

import jf.crimson.melded.config.MeldedServerConfig;

import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;

@EventBusSubscriber(modid = "melded")
public final class VillagerToolTradeReplacementEvents {
    private VillagerToolTradeReplacementEvents() {
    }

    /**
     * Lowest priority lets this handler run after other handlers, so listings they added get
     * wrapped too.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void replaceVanillaToolTrades(final VillagerTradesEvent event) {
        if (!MeldedServerConfig.replaceVillagerTrades()) return;
        for (final List<VillagerTrades.ItemListing> trades : event.getTrades().values()) {
            for (int index = 0; index < trades.size(); index++) {
                final VillagerTrades.ItemListing originalListing = trades.get(index);
                // Each lambda captures its own originalListing, so the wrapper delegates to the
                // listing that was in this slot.
                trades.set(index, (trader, random) -> {
                    final MerchantOffer originalOffer = originalListing.getOffer(trader, random);
                    if (originalOffer == null) return null;
                    // The config is checked again when the offer is made, so turning the option
                    // off later yields plain vanilla offers from already-wrapped listings.
                    if (!MeldedServerConfig.replaceVillagerTrades()) return originalOffer;

                    final ItemStack replacement = VanillaToolLootReplacementModifier.replaceVanillaTool(originalOffer.getResult(), random, 0.5F);
                    if (replacement.isEmpty()) return originalOffer;

                    final MerchantOffer replacementOffer = new MerchantOffer(originalOffer.getItemCostA(), originalOffer.getItemCostB(), replacement, originalOffer.getUses(), originalOffer.getMaxUses(), originalOffer.getXp(), originalOffer.getPriceMultiplier(), originalOffer.getDemand());
                    // The special price difference is copied separately because the constructor
                    // used above does not take it.
                    replacementOffer.setSpecialPriceDiff(originalOffer.getSpecialPriceDiff());
                    return replacementOffer;
                });
            }
        }
    }
}
