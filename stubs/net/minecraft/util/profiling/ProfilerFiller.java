// Stand-in for Minecraft's ProfilerFiller: profiling sections are accepted and ignored.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    default void startTick() {
    }

    default void endTick() {
    }

    default void push(String name) {
    }

    default void pop() {
    }

    default void popPush(String name) {
        pop();
        push(name);
    }
}
