// Stand-in for Minecraft's data-generation Main: loads the mods, posts GatherDataEvent and runs the providers the mods
// added, writing their files under --output (default "generated"). --client, --server or --all choose the providers.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        List<String> options = List.of(args);
        int output = options.indexOf("--output");
        Path folder = Path.of(output >= 0 && output + 1 < args.length ? args[output + 1] : "generated");
        boolean all = options.contains("--all");
        boolean client = all || options.contains("--client");
        boolean server = all || options.contains("--server");
        ModLoader.loadMods(Dist.CLIENT);
        DataGenerator generator = new DataGenerator(folder);
        // This lookup holds only the built-in registries, whereas Minecraft's data run also
        // supplies data-driven ones such as biomes and enchantments.
        CompletableFuture<HolderLookup.Provider> lookup =
                CompletableFuture.completedFuture(RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
        ModLoader.postModBusEvent(new GatherDataEvent(generator, new ExistingFileHelper(), lookup, client, server));
        generator.run();
        System.out.println("Data generated in " + folder.toAbsolutePath());
    }
}
