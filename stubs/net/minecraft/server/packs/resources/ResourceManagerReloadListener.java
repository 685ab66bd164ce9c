// Stand-in for Minecraft's ResourceManagerReloadListener: a listener that just reloads on the game executor.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.util.profiling.ProfilerFiller;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    @Override
    default CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager resourceManager,
            ProfilerFiller preparationsProfiler, ProfilerFiller reloadProfiler,
            Executor backgroundExecutor, Executor gameExecutor) {
        // The barrier gets null here, where Minecraft passes Unit.INSTANCE.
        return barrier.wait(null).thenRunAsync(() -> onResourceManagerReload(resourceManager), gameExecutor);
    }

    void onResourceManagerReload(ResourceManager resourceManager);
}
