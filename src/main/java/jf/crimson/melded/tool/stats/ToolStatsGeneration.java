package jf.crimson.melded.tool.stats;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts reloads of tool and material data; built tools are stamped with the generation they were built in.
 */
public final class ToolStatsGeneration {
    /**
     * Shared across threads. It starts at zero and goes up by one on each increment.
     */
    private static final AtomicInteger GENERATION = new AtomicInteger();

    private ToolStatsGeneration() {
    }

    public static void increment() {
        GENERATION.incrementAndGet();
    }

    public static int current() {
        return GENERATION.get();
    }
}
