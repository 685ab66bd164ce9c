/*
 * One reward entry of a node: an id plus three nullable reward kinds, namely a material tier, a
 * tool unlock and a material unlock. Each factory fills exactly one kind and leaves the others
 * null. The public constructor does not enforce this, so an entry can carry several kinds or none.
 * A null id becomes "reward".
 */
package jf.crimson.melded.challenge.data;

import java.util.Objects;

import jf.crimson.melded.tool.MeldedToolType;

import org.jetbrains.annotations.Nullable;

public final class ChallengeRewardEntryData {
    private String id;
    @Nullable private MaterialTierRewardData material_tier;
    @Nullable private MeldedToolType tool_unlock;
    @Nullable private String material_unlock;

    public ChallengeRewardEntryData(String id, @Nullable MaterialTierRewardData materialTier, @Nullable MeldedToolType toolUnlock, @Nullable String materialUnlock) {
        this.id = Objects.requireNonNullElse(id, "reward");
        this.material_tier = materialTier;
        this.tool_unlock = toolUnlock;
        this.material_unlock = materialUnlock;
    }

    public static ChallengeRewardEntryData materialTier(String id, MaterialTierRewardData reward) {
        return new ChallengeRewardEntryData(id, reward, null, null);
    }

    public static ChallengeRewardEntryData toolUnlock(String id, MeldedToolType toolType) {
        return new ChallengeRewardEntryData(id, null, toolType, null);
    }

    public static ChallengeRewardEntryData materialUnlock(String id, String materialId) {
        return new ChallengeRewardEntryData(id, null, null, materialId);
    }

    public String id() { return this.id; }
    @Nullable public MaterialTierRewardData materialTier() { return this.material_tier; }
    @Nullable public MeldedToolType toolUnlock() { return this.tool_unlock; }
    @Nullable public String materialUnlock() { return this.material_unlock; }

    public ChallengeRewardEntryData copy() {
        // Builds a new entry that shares the same field values; none of them are copied in depth.
        return new ChallengeRewardEntryData(this.id, this.material_tier, this.tool_unlock, this.material_unlock);
    }
}
