// Stand-in for Minecraft's DataGenerator: the providers of a data run, run in the order added into one output folder.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataGenerator {
    private final PackOutput packOutput;
    private final Map<String, DataProvider> providersToRun = new LinkedHashMap<>();

    public DataGenerator(Path outputFolder) {
        this.packOutput = new PackOutput(outputFolder);
    }

    public PackOutput getPackOutput() {
        return packOutput;
    }

    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run && providersToRun.putIfAbsent(provider.getName(), provider) != null) {
            throw new IllegalStateException("Duplicate provider: " + provider.getName());
        }
        return provider;
    }

    public void run() throws IOException {
        // Writes every file on every run, whereas Minecraft's generator uses a hash cache to skip
        // unchanged files.
        CachedOutput output = (path, data) -> {
            Files.createDirectories(path.getParent());
            Files.write(path, data);
        };
        for (DataProvider provider : providersToRun.values()) {
            provider.run(output).join();
        }
    }
}
