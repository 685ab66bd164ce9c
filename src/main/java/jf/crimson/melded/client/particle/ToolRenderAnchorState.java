/*
 * Keeps a process-wide map from entity id to the last reported main-hand render frame.
 * `updateMainHand` writes a frame with normalized axes and a wall-clock timestamp. `getMainHand`
 * reads a frame and drops it if it is stale. `clear` and `clearAll` remove entries. Entries are
 * only evicted when read or explicitly cleared.
 */
package jf.crimson.melded.client.particle;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Stores the latest render transform for an entity's main-hand item, so world-space particles can
 * follow where the item is drawn. Entries older than {@link #MAXIMUM_ANCHOR_AGE_MILLISECONDS} are
 * discarded on lookup.
 */
public final class ToolRenderAnchorState {
    /**
     * With this limit, an anchor updated 300 milliseconds ago is treated as absent.
     */
    private static final long MAXIMUM_ANCHOR_AGE_MILLISECONDS = 250L;
    private static final Map<Integer, Anchor> MAIN_HAND_ANCHORS = new HashMap<>();

    private ToolRenderAnchorState() {
    }

    public static void updateMainHand(int entityId, Vec3 position, Vec3 right, Vec3 up, Vec3 forward) {
        // Each update replaces any earlier anchor for the same id. Degenerate axes fall back to
        // world X, Y and Z.
        MAIN_HAND_ANCHORS.put(entityId, new Anchor(
                position,
                normalizeOrFallback(right, new Vec3(1.0, 0.0, 0.0)),
                normalizeOrFallback(up, new Vec3(0.0, 1.0, 0.0)),
                normalizeOrFallback(forward, new Vec3(0.0, 0.0, 1.0)),
                System.currentTimeMillis()));
    }

    public static Anchor getMainHand(int entityId) {
        Anchor anchor = MAIN_HAND_ANCHORS.get(entityId);
        if (anchor == null) {
            return null;
        }

        // Eviction is lazy: a stale entry is removed here on read, and the caller gets null
        // exactly as if it had never existed.
        if (System.currentTimeMillis() - anchor.updatedAt() > MAXIMUM_ANCHOR_AGE_MILLISECONDS) {
            MAIN_HAND_ANCHORS.remove(entityId);
            return null;
        }

        return anchor;
    }

    public static void clear(int entityId) {
        MAIN_HAND_ANCHORS.remove(entityId);
    }

    public static void clearAll() {
        MAIN_HAND_ANCHORS.clear();
    }

    private static Vec3 normalizeOrFallback(Vec3 vector, Vec3 fallback) {
        // A vector shorter than 1e-4 (squared length under 1e-8) has no reliable direction, so the
        // fallback axis is used instead.
        if (vector.lengthSqr() < 1.0E-8) {
            return fallback;
        }

        return vector.normalize();
    }

    public record Anchor(Vec3 position, Vec3 right, Vec3 up, Vec3 forward, long updatedAt) {
        /**
         * This maps an offset in the anchor's right/up/forward basis to world space. For example,
         * (0, 0.5, 0) becomes the position plus half the up axis.
         */
        public Vec3 transformLocalOffset(Vec3 localOffset) {
            return this.position
                    .add(this.right.scale(localOffset.x))
                    .add(this.up.scale(localOffset.y))
                    .add(this.forward.scale(localOffset.z));
        }
    }
}
