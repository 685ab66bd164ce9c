// Stand-in for Minecraft's Brain: a mob's memories, some with a time to live; no behaviours or AI run here.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    private final Map<MemoryModuleType<?>, Long> timeToLive = new HashMap<>();

    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ticks) {
        memories.put(type, value);
        timeToLive.put(type, ticks);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        // Any memory type that is unset gives empty in this stub, whereas Minecraft's Brain throws
        // for a type it was not built with.
        return Optional.ofNullable((U) memories.get(type));
    }

    /** Counts expiring memories down by one tick and forgets those that ran out. */
    public void tick() {
        Iterator<Map.Entry<MemoryModuleType<?>, Long>> iterator = timeToLive.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<MemoryModuleType<?>, Long> entry = iterator.next();
            if (entry.getValue() <= 1) {
                memories.remove(entry.getKey());
                iterator.remove();
            } else {
                entry.setValue(entry.getValue() - 1);
            }
        }
    }
}
