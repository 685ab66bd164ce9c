// Stand-in for NeoForge's VillagerTradingManager: when a server is about to start, the vanilla trades are copied
// into mutable lists, offered to VillagerTradesEvent (per profession) and WandererTradesEvent, and written back.
package net.neoforged.neoforge.common;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.npc.VillagerTrades.ItemListing;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import net.neoforged.neoforge.event.village.WandererTradesEvent;

public final class VillagerTradingManager {
    private static final Map<VillagerProfession, Int2ObjectMap<ItemListing[]>> VANILLA_TRADES = new LinkedHashMap<>(VillagerTrades.TRADES);
    private static final Int2ObjectMap<ItemListing[]> WANDERER_TRADES = new Int2ObjectOpenHashMap<>(VillagerTrades.WANDERING_TRADER_TRADES);

    private VillagerTradingManager() {
    }

    public static void loadTrades() {
        List<ItemListing> generic = new ArrayList<>(Arrays.asList(WANDERER_TRADES.getOrDefault(1, new ItemListing[0])));
        List<ItemListing> rare = new ArrayList<>(Arrays.asList(WANDERER_TRADES.getOrDefault(2, new ItemListing[0])));
        NeoForge.EVENT_BUS.post(new WandererTradesEvent(generic, rare));
        VillagerTrades.WANDERING_TRADER_TRADES.put(1, generic.toArray(ItemListing[]::new));
        VillagerTrades.WANDERING_TRADER_TRADES.put(2, rare.toArray(ItemListing[]::new));

        // Only the professions that were in VillagerTrades.TRADES when this class loaded get a
        // VillagerTradesEvent in this stub, whereas NeoForge posts one for every registered
        // profession, even those with no vanilla trades.
        VANILLA_TRADES.forEach((profession, trades) -> {
            Int2ObjectMap<List<ItemListing>> mutable = new Int2ObjectOpenHashMap<>();
            for (int level = 1; level <= 5; level++) {
                mutable.put(level, new ArrayList<>(Arrays.asList(trades.getOrDefault(level, new ItemListing[0]))));
            }
            NeoForge.EVENT_BUS.post(new VillagerTradesEvent(mutable, profession));
            Int2ObjectMap<ItemListing[]> posted = new Int2ObjectOpenHashMap<>();
            mutable.forEach((level, listings) -> posted.put(level.intValue(), listings.toArray(ItemListing[]::new)));
            VillagerTrades.TRADES.put(profession, posted);
        });
    }
}
