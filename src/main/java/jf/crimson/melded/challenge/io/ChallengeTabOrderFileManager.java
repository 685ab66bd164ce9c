/*
 * Keeps an ordered list of tab ids in a tab.order text file in the world's challenge tab
 * directory, one id per line. The name does not end in .tab, so the tab loader never reads it as a
 * tab.
 */
package jf.crimson.melded.challenge.io;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class ChallengeTabOrderFileManager {
  private final Path orderFile;

  public ChallengeTabOrderFileManager(MinecraftServer server) {
    this.orderFile = server.getWorldPath(LevelResource.ROOT)
        .resolve("melded")
        .resolve("challenge_tabs")
        .resolve("tab.order");
  }

  public List<ResourceLocation> load() {
    if (!Files.isRegularFile(orderFile)) return List.of();

    try {
      Set<ResourceLocation> result = new LinkedHashSet<>();

      // Blank lines and unparseable ids are skipped. The LinkedHashSet keeps a repeated id at its
      // first position, and any read error yields an empty list.
      for (String line : Files.readAllLines(orderFile, StandardCharsets.UTF_8)) {
        String value = line.trim();
        if (value.isEmpty()) continue;

        ResourceLocation id = ResourceLocation.tryParse(value);
        if (id != null) result.add(id);
      }

      return List.copyOf(result);
    } catch (IOException ignored) {
      return List.of();
    }
  }

  public void save(List<ResourceLocation> order) throws IOException {
    Files.createDirectories(orderFile.getParent());

    List<String> lines = new ArrayList<>();
    // Duplicates are dropped in favour of their first position, and Files.write replaces any
    // previous contents.
    Set<ResourceLocation> unique = new LinkedHashSet<>(order);

    for (ResourceLocation id : unique) {
      lines.add(id.toString());
    }

    Files.write(orderFile, lines, StandardCharsets.UTF_8);
  }
}
