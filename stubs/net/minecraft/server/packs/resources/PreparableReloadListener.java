// Stand-in for Minecraft's PreparableReloadListener: prepares off-thread, waits at the barrier, then applies.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {
    CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager resourceManager,
            ProfilerFiller preparationsProfiler, ProfilerFiller reloadProfiler,
            Executor backgroundExecutor, Executor gameExecutor);

    default String getName() {
        return getClass().getSimpleName();
    }

    @FunctionalInterface
    interface PreparationBarrier {
        <T> CompletableFuture<T> wait(T value);
    }
}
