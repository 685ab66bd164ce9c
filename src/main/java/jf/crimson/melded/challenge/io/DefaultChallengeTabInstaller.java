package jf.crimson.melded.challenge.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import jf.crimson.melded.Melded;
import jf.crimson.melded.challenge.data.ChallengeTabData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Copies bundled challenge tabs into the server world's challenge tab folder,
 * replacing world copies whose version is older.
 */
public final class DefaultChallengeTabInstaller {
    private static final String DEFAULTS_PATH = "defaults/challenge_tabs";

    private DefaultChallengeTabInstaller() {
    }

    /**
     * Runs on every call, not only for an empty folder. It adds missing tabs and replaces world
     * tabs with a lower version. I/O and URI errors end the install silently.
     */
    public static void installIfEmpty(MinecraftServer server) {
        Path worldFolder = server.getWorldPath(LevelResource.ROOT).resolve("melded").resolve("challenge_tabs");

        URL resource = Melded.class.getClassLoader().getResource(DEFAULTS_PATH);
        if (resource == null) return;

        try {
            Files.createDirectories(worldFolder);
            URI uri = resource.toURI();
            if ("jar".equals(uri.getScheme())) {
                installFromJar(uri, worldFolder);
            } else {
                installFromDirectory(Path.of(uri), worldFolder);
            }
        } catch (IOException | URISyntaxException ignored) {
        }
    }

    /**
     * A jar resource URI looks like "jar:file:/x.jar!/defaults/challenge_tabs". The part before
     * "!/" is the jar's file system URI.
     */
    private static void installFromJar(URI resourceUri, Path worldFolder) throws IOException {
        String uriText = resourceUri.toString();
        int separator = uriText.indexOf("!/");
        if (separator < 0) return;

        URI jarUri = URI.create(uriText.substring(0, separator));
        Map<String, String> environment = new HashMap<>();
        try (FileSystem fileSystem = FileSystems.newFileSystem(jarUri, environment)) {
            installFromDirectory(fileSystem.getPath("/" + DEFAULTS_PATH), worldFolder);
        } catch (FileSystemAlreadyExistsException exception) {
            installFromDirectory(FileSystems.getFileSystem(jarUri).getPath("/" + DEFAULTS_PATH), worldFolder);
        }
    }

    private static void installFromDirectory(Path sourceFolder, Path worldFolder) throws IOException {
        if (!Files.isDirectory(sourceFolder)) return;

        try (Stream<Path> files = Files.list(sourceFolder)) {
            files.filter(Files::isRegularFile)
                    .forEach(source -> installSource(source, worldFolder));
        }
    }

    private static void installSource(Path source, Path worldFolder) {
        String fileName = source.getFileName().toString();
        // tab.order is copied only when absent, so a world's own order file is never overwritten.
        if (fileName.equals("tab.order")) {
            Path destination = worldFolder.resolve(fileName);
            if (!Files.exists(destination)) {
                copyFile(source, destination);
            }
            return;
        }

        Path namespaceFolder = worldFolder.resolve("melded");
        // A "name.tab.disabled" or "name.tab.disabled.<suffix>" file in the tab folder or the
        // melded subfolder blocks installing that tab.
        if (!fileName.endsWith(".tab")
                || hasDisabledForm(worldFolder, fileName)
                || hasDisabledForm(namespaceFolder, fileName)) {
            return;
        }

        // Drops the ".tab" suffix, e.g. "mining.tab" becomes id melded:mining.
        String tabPath = fileName.substring(0, fileName.length() - 4);
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("melded", tabPath);
        ChallengeTabData bundledTab = readTab(id, source);
        if (bundledTab == null) {
            return;
        }

        Path destination = worldFolder.resolve(fileName);
        Path namespacedDestination = namespaceFolder.resolve(fileName);
        // A tab in the melded subfolder moves up only if the top folder has none. Files.move
        // without options fails if the target exists, so this check guards it.
        if (!Files.exists(destination) && Files.exists(namespacedDestination)) {
            moveFile(namespacedDestination, destination);
        }
        if (Files.exists(destination)) {
            ChallengeTabData worldTab = readTab(id, destination);
            // An unreadable world tab, or one with an equal or higher version, is left untouched.
            if (worldTab == null || worldTab.version() >= bundledTab.version()) {
                return;
            }
        }

        // Writes the parsed and re-serialized tab, not the bundled file's raw bytes.
        writeTab(destination, bundledTab);
    }

    private static ChallengeTabData readTab(ResourceLocation id, Path path) {
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return ChallengeTabJson.readFile(id, reader);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static void writeTab(Path destination, ChallengeTabData tab) {
        try {
            Files.createDirectories(destination.getParent());
            // Writing to a sibling temp file and then moving it means a failed write leaves the
            // existing destination intact.
            Path temporary = destination.resolveSibling(destination.getFileName() + ".tmp");
            try (BufferedWriter writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
                writer.write(ChallengeTabJson.writeFile(tab));
                writer.newLine();
            }

            Files.move(temporary, destination, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ignored) {
        }
    }

    private static boolean hasDisabledForm(Path directory, String fileName) {
        Path disabled = directory.resolve(fileName + ".disabled");
        if (Files.exists(disabled)) {
            return true;
        }

        if (!Files.isDirectory(directory)) {
            return false;
        }

        try (DirectoryStream<Path> stream = Files.newDirectoryStream(
                directory,
                fileName + ".disabled.*"
        )) {
            // Any file matching the glob counts. A listing error counts as not disabled.
            return stream.iterator().hasNext();
        } catch (IOException ignored) {
            return false;
        }
    }

    private static void moveFile(Path source, Path destination) {
        try {
            Files.move(source, destination);
        } catch (IOException ignored) {
        }
    }

    private static void copyFile(Path source, Path destination) {
        try {
            Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ignored) {
        }
    }
}
