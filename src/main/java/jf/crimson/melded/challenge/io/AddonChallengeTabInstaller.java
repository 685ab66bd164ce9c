package jf.crimson.melded.challenge.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import jf.crimson.melded.challenge.data.ChallengeTabData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Copies datapack-bundled tabs into the world's challenge_tabs folder. A tab the world has deleted
 * is never reinstalled, and an existing world file is replaced only by a newer bundled version.
 */
public final class AddonChallengeTabInstaller {
  private static final String TAB_EXTENSION = ".tab";
  private static final String DISABLED_SUFFIX = ".disabled";

  private AddonChallengeTabInstaller() {}

  public static void installMissing(MinecraftServer server) {
    Path root = server.getWorldPath(LevelResource.ROOT).resolve("melded").resolve("challenge_tabs");
    for (var entry : ChallengeTabDatapackLoader.loadedTabs().entrySet()) {
      installOrRefresh(root, entry.getKey(), entry.getValue());
    }
  }

  /**
   * Order matters. The disabled check runs before migration so a deleted tab is not revived.
   * Migration runs before the exists check so a legacy file counts as already installed.
   */
  private static void installOrRefresh(Path root, ResourceLocation id, ChallengeTabData bundledTab) {
    if (!ChallengeTabValidator.isSafeTabId(id)) return;

    Path canonicalTarget = getCanonicalTarget(root, id);
    Path canonicalDirectory = canonicalTarget.getParent();
    String fileName = id.getPath() + TAB_EXTENSION;
    // Deletion leaves name.tab.disabled or name.tab.disabled.<millis>; either one blocks the
    // install.
    if (hasDisabledForm(canonicalDirectory, fileName)) return;

    Path legacyTarget = getLegacyNestedMeldedTarget(root, id);
    if (legacyTarget != null && hasDisabledForm(legacyTarget.getParent(), fileName)) return;

    migrateLegacyMeldedTab(canonicalTarget, legacyTarget);

    if (Files.exists(canonicalTarget)) {
      ChallengeTabData worldTab = readTab(id, canonicalTarget);
      // An unreadable world file (null) is kept, not overwritten. Equal or newer versions are left
      // alone; world version 2 with bundled 3 gets rewritten.
      if (worldTab == null || worldTab.version() >= bundledTab.version()) return;
    }

    writeTab(canonicalTarget, bundledTab);
  }

  private static Path getCanonicalTarget(Path root, ResourceLocation id) {
    // melded:foo maps to challenge_tabs/foo.tab; other:foo maps to challenge_tabs/other/foo.tab.
    if (id.getNamespace().equals("melded")) return root.resolve(id.getPath() + TAB_EXTENSION);
    return root.resolve(id.getNamespace()).resolve(id.getPath() + TAB_EXTENSION);
  }

  private static Path getLegacyNestedMeldedTarget(Path root, ResourceLocation id) {
    if (!id.getNamespace().equals("melded")) return null;

    return root.resolve("melded").resolve(id.getPath() + TAB_EXTENSION);
  }

  private static void migrateLegacyMeldedTab(Path canonicalTarget, Path legacyTarget) {
    // Migrates only when the flat file is absent and the legacy one exists, so an existing flat
    // file is never replaced.
    if (legacyTarget == null || Files.exists(canonicalTarget) || !Files.exists(legacyTarget)) return;

    try {
      Files.createDirectories(canonicalTarget.getParent());
      Files.move(legacyTarget, canonicalTarget, StandardCopyOption.REPLACE_EXISTING);

      Path legacyDirectory = legacyTarget.getParent();
      // The legacy directory is removed only once empty, so other legacy tabs in it stay.
      if (legacyDirectory != null && Files.isDirectory(legacyDirectory) && isDirectoryEmpty(legacyDirectory)) {
        Files.delete(legacyDirectory);
      }
    } catch (IOException ignored) {
      // Leave the old file in place if migration cannot complete.
    }
  }

  private static ChallengeTabData readTab(ResourceLocation id, Path path) {
    try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
      return ChallengeTabJson.readFile(id, reader);
    } catch (Exception ignored) {
      return null;
    }
  }

  private static void writeTab(Path target, ChallengeTabData tab) {
    try {
      Files.createDirectories(target.getParent());

      // Writing to a .tmp sibling first means a failed write leaves the existing target untouched.
      Path temporary = target.resolveSibling(target.getFileName().toString() + ".tmp");
      try (BufferedWriter writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
        writer.write(ChallengeTabJson.writeFile(tab));
        writer.newLine();
      }

      Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException ignored) {
      // Ignore automatic install failures.
    }
  }

  private static boolean hasDisabledForm(Path directory, String fileName) {
    if (directory == null) return false;

    Path disabled = directory.resolve(fileName + DISABLED_SUFFIX);
    if (Files.exists(disabled)) return true;

    if (!Files.isDirectory(directory)) return false;

    // The glob also catches the timestamped form written when a plain .disabled already exists.
    try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory, fileName + DISABLED_SUFFIX + ".*")) {
      return stream.iterator().hasNext();
    } catch (IOException ignored) {
      return false;
    }
  }

  private static boolean isDirectoryEmpty(Path directory) throws IOException {
    try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory)) {
      return !stream.iterator().hasNext();
    }
  }
}
