/*
 * Builds the final tab list from two sources. Datapack tabs that are not disabled in the world
 * come first, and world tabs replace any with the same id. The result is sorted by the saved
 * order, with unlisted tabs after.
 */
package jf.crimson.melded.challenge.io;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jf.crimson.melded.challenge.data.ChallengeTabData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

public final class ChallengeTabRepository {
  private ChallengeTabRepository() {}

  public static List<ChallengeTabData> loadMerged(MinecraftServer server) {
    Map<ResourceLocation, ChallengeTabData> merged = new LinkedHashMap<>();

    ChallengeTabFileManager files = new ChallengeTabFileManager(server);
    ChallengeTabDatapackLoader.loadedTabs().forEach((id, tab) -> {
      if (!files.isDisabled(id)) merged.put(id, tab.copy());
    });

    // A world tab replaces the value stored under an existing id, but that id keeps its original
    // position in the LinkedHashMap.
    files.loadAll().forEach((id, tab) -> merged.put(id, tab.copy()));

    List<ResourceLocation> savedOrder = new ChallengeTabOrderFileManager(server).load();
    List<ChallengeTabData> orderedTabs = new ArrayList<>();
    Set<ResourceLocation> addedIds = new LinkedHashSet<>();

    // Example: merged a, b, c with saved order c, x, a gives c, a, b, and x is skipped because it
    // is unknown.
    for (ResourceLocation id : savedOrder) {
      ChallengeTabData tab = merged.get(id);
      if (tab == null) continue;

      if (addedIds.add(id)) orderedTabs.add(tab);
    }

    for (var entry : merged.entrySet()) {
      if (addedIds.add(entry.getKey())) orderedTabs.add(entry.getValue());
    }

    return List.copyOf(orderedTabs);
  }
}
