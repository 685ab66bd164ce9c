/*
 * Collects the challenge tabs shipped in resource packs on each resource reload and publishes them
 * as one immutable map. Every matching .tab resource is parsed and validated on its own, so a
 * broken file drops only that tab, and the finished map replaces the previous one in a single
 * assignment.
 */
package jf.crimson.melded.challenge.io;

import java.io.BufferedReader;
import java.util.LinkedHashMap;
import java.util.Map;

import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.data.ChallengeTabIds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public final class ChallengeTabDatapackLoader implements ResourceManagerReloadListener {
  public static final ResourceLocation LISTENER_ID = ResourceLocation.fromNamespaceAndPath("melded", "challenge_tabs");

  /**
   * Volatile and only ever replaced wholesale, so a reader sees either the whole previous reload
   * or the whole new one, never a half-filled map.
   */
  private static volatile Map<ResourceLocation, ChallengeTabData> loaded = Map.of();

  @Override
  public void onResourceManagerReload(ResourceManager manager) {
    Map<ResourceLocation, ChallengeTabData> result = new LinkedHashMap<>();

    Map<ResourceLocation, Resource> resources = manager.listResources(
        "melded/challenge_tabs",
        id -> id.getPath().endsWith(".tab")
    );

    String prefix = "melded/challenge_tabs/";

    for (var entry : resources.entrySet()) {
      ResourceLocation resourceId = entry.getKey();
      String path = resourceId.getPath();
      if (!path.startsWith(prefix) || !path.endsWith(".tab")) continue;

      // Strips the folder prefix and the extension, so mypack:melded/challenge_tabs/mining.tab
      // becomes the tab id mypack:mining, keeping the pack's namespace.
      String filename = path.substring(prefix.length(), path.length() - ".tab".length());
      if (!ChallengeTabIds.isSafe(filename)) continue;

      ResourceLocation tabId = ResourceLocation.fromNamespaceAndPath(resourceId.getNamespace(), filename);
      try (BufferedReader reader = entry.getValue().openAsReader()) {
        ChallengeTabData tab = ChallengeTabJson.readFile(tabId, reader);
        ChallengeTabValidator.validate(tab);
        result.put(tabId, tab);
      } catch (Exception ignored) {
        // Keep loading other tabs.
      }
    }

    // The copy is immutable, and its iteration order is unspecified, unlike the LinkedHashMap it
    // is built from.
    loaded = Map.copyOf(result);
  }

  public static Map<ResourceLocation, ChallengeTabData> loadedTabs() {
    return loaded;
  }
}
