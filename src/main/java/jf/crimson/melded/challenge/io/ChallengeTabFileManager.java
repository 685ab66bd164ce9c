/*
 * Stores a world's challenge tabs as JSON files under the world's melded/challenge_tabs directory
 * and loads them back. Tabs in the melded namespace sit directly in that directory, and tabs in
 * other namespaces sit in a subdirectory named after the namespace. An older layout with melded
 * tabs under a melded subdirectory is still read, but a flat file wins over it. Saves go through a
 * temporary file and a move, then remove the nested copy. Deletes rename the file to a .disabled
 * name, which isDisabled later reports.
 */
package jf.crimson.melded.challenge.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.data.ChallengeTabIds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class ChallengeTabFileManager {
  private static final String EXTENSION = ".tab";

  private final Path directory;

  public ChallengeTabFileManager(MinecraftServer server) {
    this.directory = server.getWorldPath(LevelResource.ROOT).resolve("melded").resolve("challenge_tabs");
  }

  public Map<ResourceLocation, ChallengeTabData> loadAll() {
    Map<ResourceLocation, ChallengeTabData> result = new LinkedHashMap<>();

    // Creating the directory first lets a new world return an empty map instead of failing on the
    // first listing.
    try {
      Files.createDirectories(directory);

      loadFlatMeldedFiles(result);

      // Each subdirectory is read as a namespace. The *.tab glob used in every listing never
      // matches .tab.disabled or .tab.tmp names, so deleted tabs and leftover temporary writes
      // stay out of the result.
      try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(directory, Files::isDirectory)) {
        for (Path namespaceDirectory : namespaces) {
          loadNamespaceDirectory(namespaceDirectory, result);
        }
      }
    } catch (IOException ignored) {
      // Return whatever was loaded before the failure.
    }

    return result;
  }

  private void loadFlatMeldedFiles(Map<ResourceLocation, ChallengeTabData> result) throws IOException {
    try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory, "*" + EXTENSION)) {
      for (Path file : stream) {
        loadOne(file, "melded", result);
      }
    }
  }

  private void loadNamespaceDirectory(Path namespaceDirectory, Map<ResourceLocation, ChallengeTabData> result) throws IOException {
    String namespace = namespaceDirectory.getFileName().toString();
    if (!ResourceLocation.isValidNamespace(namespace)) return;

    try (DirectoryStream<Path> stream = Files.newDirectoryStream(namespaceDirectory, "*" + EXTENSION)) {
      for (Path file : stream) {
        ResourceLocation id = getFileId(file, namespace);
        if (id == null) continue;

        // A flat melded/*.tab takes precedence over a legacy melded/melded/*.tab with the same id.
        if (namespace.equals("melded")) {
          // For melded:alpha this checks challenge_tabs/alpha.tab, and when that file exists,
          // challenge_tabs/melded/alpha.tab is skipped.
          Path flatFile = getCanonicalPath(id);
          if (Files.exists(flatFile)) continue;
        }

        loadOne(file, namespace, result);
      }
    }
  }

  private void loadOne(Path file, String namespace, Map<ResourceLocation, ChallengeTabData> result) {
    ResourceLocation id = getFileId(file, namespace);
    if (id == null) return;

    try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
      ChallengeTabData tab = ChallengeTabJson.readFile(id, reader);
      ChallengeTabValidator.validate(tab);
      result.put(id, tab);
    } catch (Exception ignored) {
      // Keep loading the rest of the world's tab files.
    }
  }

  private ResourceLocation getFileId(Path file, String namespace) {
    String filename = file.getFileName().toString();
    if (!filename.endsWith(EXTENSION)) return null;

    // Example: mining.tab in the ore folder gives ore:mining. A name rejected by
    // ChallengeTabIds.isSafe yields null, and the caller skips the file.
    String idPath = filename.substring(0, filename.length() - EXTENSION.length());
    if (!ChallengeTabIds.isSafe(idPath)) return null;

    return ResourceLocation.fromNamespaceAndPath(namespace, idPath);
  }

  public void save(ChallengeTabData tab) throws IOException {
    // Validation runs before any disk access, so an invalid tab throws and the existing file stays
    // as it was.
    ChallengeTabValidator.validate(tab);

    ResourceLocation id = tab.id();
    Path target = getCanonicalPath(id);
    Files.createDirectories(target.getParent());

    // Writing to a sibling .tmp file and then moving it over the target leaves the old file intact
    // if the write fails. The move is atomic where the file system supports it and otherwise falls
    // back to a plain replacing move.
    Path temporary = target.resolveSibling(target.getFileName().toString() + ".tmp");
    try (BufferedWriter writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
      writer.write(ChallengeTabJson.writeFile(tab));
      writer.newLine();
    }

    try {
      Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    } catch (AtomicMoveNotSupportedException ignored) {
      Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
    }

    // The new flat file would only shadow a nested legacy copy, so that copy is removed, along
    // with its folder once the folder is empty.
    if (id.getNamespace().equals("melded")) {
      deleteLegacyNestedActiveFile(id);
    }
  }

  public void delete(ResourceLocation id) throws IOException {
    if (!ChallengeTabValidator.isSafeTabId(id)) {
      throw new IllegalArgumentException("Unsafe tab id: " + id);
    }

    Path source = getCanonicalPath(id);
    if (!Files.exists(source) && id.getNamespace().equals("melded")) {
      Path legacyNested = getLegacyNestedMeldedPath(id);
      if (Files.exists(legacyNested)) source = legacyNested;
    }

    if (!Files.exists(source)) return;

    // Deletion only renames the file: alpha.tab becomes alpha.tab.disabled, or alpha.tab.disabled.
    // plus the current time in milliseconds when that name is taken, so earlier deleted copies
    // survive.
    Path disabled = source.resolveSibling(source.getFileName().toString() + ".disabled");
    if (Files.exists(disabled)) {
      disabled = source.resolveSibling(source.getFileName().toString() + ".disabled." + System.currentTimeMillis());
    }

    Files.move(source, disabled);
  }

  /** Whether the world has a deleted (.disabled) copy of the tab. */
  public boolean isDisabled(ResourceLocation id) {
    Path file = getCanonicalPath(id);
    // The glob matches both the plain and the timestamped .disabled names. A missing folder throws
    // an IOException, which is reported as not disabled.
    try (DirectoryStream<Path> stream = Files.newDirectoryStream(file.getParent(), file.getFileName() + ".disabled*")) {
      return stream.iterator().hasNext();
    } catch (IOException ignored) {
      return false;
    }
  }

  /**
   * melded:alpha maps to challenge_tabs/alpha.tab, and ore:mining maps to
   * challenge_tabs/ore/mining.tab.
   */
  private Path getCanonicalPath(ResourceLocation id) {
    if (id.getNamespace().equals("melded")) return directory.resolve(id.getPath() + EXTENSION);

    return directory.resolve(id.getNamespace()).resolve(id.getPath() + EXTENSION);
  }

  private Path getLegacyNestedMeldedPath(ResourceLocation id) {
    return directory.resolve("melded").resolve(id.getPath() + EXTENSION);
  }

  private void deleteLegacyNestedActiveFile(ResourceLocation id) throws IOException {
    Path legacy = getLegacyNestedMeldedPath(id);
    if (!Files.exists(legacy)) return;

    Files.delete(legacy);

    Path parent = legacy.getParent();
    if (parent != null && Files.isDirectory(parent) && isDirectoryEmpty(parent)) {
      Files.delete(parent);
    }
  }

  private boolean isDirectoryEmpty(Path path) throws IOException {
    try (DirectoryStream<Path> stream = Files.newDirectoryStream(path)) {
      return !stream.iterator().hasNext();
    }
  }
}
