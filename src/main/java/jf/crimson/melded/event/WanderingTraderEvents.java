/*
 * Adds one generic trade to the wandering trader's offers, selling mulberry saplings for emeralds.
 */
package jf.crimson.melded.event;

import jf.crimson.melded.registry.ModItems;

import net.minecraft.world.entity.npc.VillagerTrades;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.village.WandererTradesEvent;

@EventBusSubscriber(modid = "melded")
public final class WanderingTraderEvents {
    private WanderingTraderEvents() {
    }

    @SubscribeEvent
    public static void addTrades(WandererTradesEvent event) {
        // Generic trades go into the trader's common offer pool; here 10 emeralds buy 4 saplings.
        event.getGenericTrades().add(new VillagerTrades.ItemsForEmeralds(
                ModItems.MULBERRY_SAPLING_ITEM.get(),
                10,
                4,
                12
        ));
    }
}
