/*
 * Keeps a client-side record, per entity UUID, of an expiry game time and a maximum air value.
 * setLock stores or replaces an entry, and getActiveLock or hasActiveLock read it back. An entry
 * is dropped lazily when it is read after the entity has died or the level's game time has reached
 * the expiry.
 */
package jf.crimson.melded.client.modifier;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class ClientSiphonAirLocks {
    /**
     * The map is concurrent and shared. Entries leave it only through getActiveLock, removeLock or
     * clear, so a lock that is never read again stays until then.
     */
    private static final Map<UUID, AirLock> AIR_LOCKS = new ConcurrentHashMap<>();

    private ClientSiphonAirLocks() {}

    public static void setLock(UUID entityId, long expiresAt, int maximumAir) {
        AIR_LOCKS.put(entityId, new AirLock(expiresAt, maximumAir));
    }

    public static void setLock(LivingEntity entity, long expiresAt, int maximumAir) {
        setLock(entity.getUUID(), expiresAt, maximumAir);
    }

    public static AirLock getActiveLock(LivingEntity entity) {
        UUID entityId = entity.getUUID();
        AirLock airLock = AIR_LOCKS.get(entityId);
        if (airLock == null) {
            return null;
        }

        // Expiry is inclusive: a lock with expiresAt 100 is already removed when game time reads
        // 100.
        if (!entity.isAlive() || entity.level().getGameTime() >= airLock.expiresAt()) {
            AIR_LOCKS.remove(entityId);
            return null;
        }

        return airLock;
    }

    public static boolean hasActiveLock(LivingEntity entity) {
        return getActiveLock(entity) != null;
    }

    public static void removeLock(UUID entityId) {
        AIR_LOCKS.remove(entityId);
    }

    public static void removeLock(LivingEntity entity) {
        removeLock(entity.getUUID());
    }

    public static void clear() {
        AIR_LOCKS.clear();
    }

    public record AirLock(long expiresAt, int maximumAir) {}
}
