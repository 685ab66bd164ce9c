/*
 * Holds one node of a challenge tab: its id, display text, icon, grid position, a list of
 * challenge entries and a list of rewards. Every constructor ends in the first one, which runs
 * both lists through normalizeChallenges and normalizeRewards, so null entries are dropped and
 * challenge ids are unique within the node. The three nullable single-value fields, which no
 * constructor sets, are folded into the lists lazily. challenges() and rewards() merge them on
 * read and then clear them, and the single-value getters and copy() read through those two
 * methods. As a result, the list getters change the object and hand back its live lists rather
 * than copies.
 */
package jf.crimson.melded.challenge.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class ChallengeNodeData {
    private String id;
    private String name;
    private String description;
    private String icon;
    private int x;
    private int y;
    private boolean id_manually_edited;
    private List<ChallengeEntryData> challenges;
    private List<ChallengeRewardEntryData> rewards;
    /**
     * Single-value challenge and reward fields; a list getter turns them into entries only when
     * its list is empty, and discards them otherwise.
     */
    @Nullable private MineBlocksChallengeData mine_blocks_challenge;
    @Nullable private KillMobsChallengeData kill_mobs_challenge;
    @Nullable private MaterialTierRewardData material_tier_reward;

    /**
     * A null id throws NullPointerException. A null name or description becomes "", and a null
     * icon becomes "minecraft:stone".
     */
    public ChallengeNodeData(String id, String name, String description, String icon, int x, int y, boolean idManuallyEdited, List<ChallengeEntryData> challenges, List<ChallengeRewardEntryData> rewards) {
        this.id = Objects.requireNonNull(id);
        this.name = Objects.requireNonNullElse(name, "");
        this.description = Objects.requireNonNullElse(description, "");
        this.icon = Objects.requireNonNullElse(icon, "minecraft:stone");
        this.x = x;
        this.y = y;
        this.id_manually_edited = idManuallyEdited;
        this.challenges = normalizeChallenges(challenges, null, null);
        this.rewards = normalizeRewards(rewards, null);
    }

    public ChallengeNodeData(String id, String name, String description, String icon, int x, int y, boolean idManuallyEdited, List<ChallengeEntryData> challenges, @Nullable MaterialTierRewardData materialTierReward) {
        // A null materialTierReward yields an empty reward list; a non-null one yields a single
        // entry with the id "material_tier_1".
        this(id, name, description, icon, x, y, idManuallyEdited, challenges, normalizeRewards(null, materialTierReward));
    }

    public ChallengeNodeData(String id, String name, String description, String icon, int x, int y, boolean idManuallyEdited, @Nullable MineBlocksChallengeData mineBlocksChallenge, @Nullable KillMobsChallengeData killMobsChallenge, @Nullable MaterialTierRewardData materialTierReward) {
        // Builds up to two entries, "mine_blocks_1" then "kill_mobs_1", and leaves out whichever
        // argument is null.
        this(id, name, description, icon, x, y, idManuallyEdited, normalizeChallenges(null, mineBlocksChallenge, killMobsChallenge), normalizeRewards(null, materialTierReward));
    }

    public String id() { return this.id; }
    public String name() { return this.name; }
    public String description() { return this.description; }
    public String icon() { return this.icon; }
    public int x() { return this.x; }
    public int y() { return this.y; }
    public boolean idManuallyEdited() { return this.id_manually_edited; }
    /**
     * Callers receive the node's own list, so adding or removing entries through it changes the
     * node. If the list already holds entries, the single-value fields are cleared without being
     * added.
     */
    public List<ChallengeEntryData> challenges() {
        // Fold any legacy single-challenge fields into the list, then clear them
        this.challenges = normalizeChallenges(this.challenges, this.mine_blocks_challenge, this.kill_mobs_challenge);
        this.mine_blocks_challenge = null;
        this.kill_mobs_challenge = null;
        return this.challenges;
    }

    /**
     * Works the same way as challenges(): it merges the single reward only into an empty list,
     * clears the field, and returns the live list.
     */
    public List<ChallengeRewardEntryData> rewards() {
        this.rewards = normalizeRewards(this.rewards, this.material_tier_reward);
        this.material_tier_reward = null;
        return this.rewards;
    }

    @Nullable
    public MineBlocksChallengeData mineBlocksChallenge() {
        // When several entries carry a mining part, the first one in list order wins.
        for (ChallengeEntryData challenge : challenges()) if (challenge.mineBlocks() != null) return challenge.mineBlocks();
        return null;
    }

    @Nullable
    public KillMobsChallengeData killMobsChallenge() {
        for (ChallengeEntryData challenge : challenges()) if (challenge.killMobs() != null) return challenge.killMobs();
        return null;
    }

    @Nullable
    public MaterialTierRewardData materialTierReward() {
        for (ChallengeRewardEntryData reward : rewards()) if (reward.materialTier() != null) return reward.materialTier();
        return null;
    }

    public ResourceLocation resourceId() {
        // Uses the node id as the path under the "melded" namespace; an id that is not a valid
        // resource path makes this throw.
        return ResourceLocation.fromNamespaceAndPath("melded", this.id);
    }

    public ChallengeNodeData copy() {
        // Reads through challenges() and rewards(), so the single-value fields are folded into
        // this node before the copy is made. Each entry is copied by its own copy(), and the
        // constructor re-wraps the unmodifiable stream lists into mutable ones.
        return new ChallengeNodeData(
                this.id,
                this.name,
                this.description,
                this.icon,
                this.x,
                this.y,
                this.id_manually_edited,
                challenges().stream().map(ChallengeEntryData::copy).toList(),
                rewards().stream().map(ChallengeRewardEntryData::copy).toList());
    }

    private static List<ChallengeEntryData> normalizeChallenges(@Nullable List<ChallengeEntryData> values, @Nullable MineBlocksChallengeData legacyMining, @Nullable KillMobsChallengeData legacyKills) {
        List<ChallengeEntryData> result = new ArrayList<>();
        if (values != null) {
            Set<String> usedIds = new HashSet<>();
            int index = 1;
            for (ChallengeEntryData value : values) {
                if (value == null) {
                    // A null entry still uses up an index, so each fallback id passed to
                    // normalized matches the entry's position; for [a, null, b], b is offered
                    // "challenge_3".
                    index++;
                    continue;
                }
                ChallengeEntryData normalized = value.normalized("challenge_" + index);
                String baseId = normalized.id();
                String uniqueId = baseId;
                int suffix = 2;
                // Append a numeric suffix until the id is unique within this node
                while (!usedIds.add(uniqueId)) uniqueId = baseId + "_" + suffix++;
                // Calls withId only when the id changed, so entries that were already unique stay
                // exactly as normalized returned them.
                if (!uniqueId.equals(normalized.id())) normalized = normalized.withId(uniqueId);
                result.add(normalized);
                index++;
            }
        }
        // The legacy values are used only when the list gives no entries at all, including when
        // every entry is null.
        if (result.isEmpty()) {
            if (legacyMining != null) result.add(ChallengeEntryData.mining("mine_blocks_1", legacyMining));
            if (legacyKills != null) result.add(ChallengeEntryData.kills("kill_mobs_1", legacyKills));
        }
        return new ArrayList<>(result);
    }

    private static List<ChallengeRewardEntryData> normalizeRewards(@Nullable List<ChallengeRewardEntryData> values, @Nullable MaterialTierRewardData legacyTierReward) {
        List<ChallengeRewardEntryData> result = new ArrayList<>();
        if (values != null) {
            // Unlike challenges, rewards are only stripped of nulls, and their ids are not made
            // unique.
            for (ChallengeRewardEntryData value : values) if (value != null) result.add(value);
        }
        if (result.isEmpty() && legacyTierReward != null) result.add(ChallengeRewardEntryData.materialTier("material_tier_1", legacyTierReward));
        return new ArrayList<>(result);
    }
}
