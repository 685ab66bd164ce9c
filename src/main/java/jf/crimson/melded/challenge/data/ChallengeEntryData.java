/*
 * Holds one challenge node's id plus optional branches, one per challenge kind. Normalized keeps
 * only the first non-null branch, in a fixed priority: mine blocks, kill mobs, obtain item, enter
 * biome, enter structure, have tier, reach Y level, use ability. Each factory method fills a
 * single branch, and requiredCount derives the progress target from the same ordering. Normalized
 * turns any stored state, including empty or malformed values, into one clamped branch with
 * defaults. withId and copy rebuild the object while passing the same branch references.
 */
package jf.crimson.melded.challenge.data;

import java.util.Objects;

import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Persisted node challenge data.
 * <p>
 * Exactly one challenge branch should be populated for a normalized challenge entry.
 */
public final class ChallengeEntryData {
    /**
     * Fields are mutable and not final, so id() still guards against null or blank values even
     * though the constructor replaces a null id.
     */
    private String id;
    private @Nullable MineBlocksChallengeData mine_blocks;
    private @Nullable KillMobsChallengeData kill_mobs;
    private @Nullable ObtainItemChallengeData obtain_item;
    private @Nullable EnterBiomeChallengeData enter_biome;
    private @Nullable EnterStructureChallengeData enter_structure;
    private @Nullable HaveTierChallengeData have_tier;
    private @Nullable ReachYLevelChallengeData reach_y_level;
    private @Nullable UseAbilityChallengeData use_ability;

    public ChallengeEntryData(
        String id,
        @Nullable MineBlocksChallengeData mineBlocks,
        @Nullable KillMobsChallengeData killMobs,
        @Nullable ObtainItemChallengeData obtainItem,
        @Nullable EnterBiomeChallengeData enterBiome,
        @Nullable EnterStructureChallengeData enterStructure,
        @Nullable HaveTierChallengeData haveTier,
        @Nullable ReachYLevelChallengeData reachYLevel,
        @Nullable UseAbilityChallengeData useAbility
    ) {
        // Only null is replaced here; a blank id is kept and is handled later by id() or
        // normalized.
        this.id = Objects.requireNonNullElse(id, "challenge");
        this.mine_blocks = mineBlocks;
        this.kill_mobs = killMobs;
        this.obtain_item = obtainItem;
        this.enter_biome = enterBiome;
        this.enter_structure = enterStructure;
        this.have_tier = haveTier;
        this.reach_y_level = reachYLevel;
        this.use_ability = useAbility;
    }

    /**
     * Two-branch form for mine and kill data. Passing both builds an entry with two branches set,
     * which requiredCount and normalized both resolve in favour of mine blocks.
     */
    public ChallengeEntryData(String id, @Nullable MineBlocksChallengeData mineBlocks, @Nullable KillMobsChallengeData killMobs) {
        this(id, mineBlocks, killMobs, null, null, null, null, null, null);
    }

    public static ChallengeEntryData mining(String id, MineBlocksChallengeData challenge) {
        return new ChallengeEntryData(id, challenge, null, null, null, null, null, null, null);
    }

    public static ChallengeEntryData kills(String id, KillMobsChallengeData challenge) {
        return new ChallengeEntryData(id, null, challenge, null, null, null, null, null, null);
    }

    public static ChallengeEntryData obtainItem(String id, ObtainItemChallengeData challenge) {
        return new ChallengeEntryData(id, null, null, challenge, null, null, null, null, null);
    }

    public static ChallengeEntryData enterBiome(String id, EnterBiomeChallengeData challenge) {
        return new ChallengeEntryData(id, null, null, null, challenge, null, null, null, null);
    }

    public static ChallengeEntryData enterStructure(String id, EnterStructureChallengeData challenge) {
        return new ChallengeEntryData(id, null, null, null, null, challenge, null, null, null);
    }

    public static ChallengeEntryData haveTier(String id, HaveTierChallengeData challenge) {
        return new ChallengeEntryData(id, null, null, null, null, null, challenge, null, null);
    }

    public static ChallengeEntryData reachYLevel(String id, ReachYLevelChallengeData challenge) {
        return new ChallengeEntryData(id, null, null, null, null, null, null, challenge, null);
    }

    public static ChallengeEntryData useAbility(String id, UseAbilityChallengeData challenge) {
        return new ChallengeEntryData(id, null, null, null, null, null, null, null, challenge);
    }

    /**
     * Returns the placeholder challenge for a null or blank id, including blank ids passed through
     * the constructor.
     */
    public String id() {
        return this.id == null || this.id.isBlank() ? "challenge" : this.id;
    }

    public @Nullable MineBlocksChallengeData mineBlocks() {
        return this.mine_blocks;
    }

    public @Nullable KillMobsChallengeData killMobs() {
        return this.kill_mobs;
    }

    public @Nullable ObtainItemChallengeData obtainItem() {
        return this.obtain_item;
    }

    public @Nullable EnterBiomeChallengeData enterBiome() {
        return this.enter_biome;
    }

    public @Nullable EnterStructureChallengeData enterStructure() {
        return this.enter_structure;
    }

    public @Nullable HaveTierChallengeData haveTier() {
        return this.have_tier;
    }

    public @Nullable ReachYLevelChallengeData reachYLevel() {
        return this.reach_y_level;
    }

    public @Nullable UseAbilityChallengeData useAbility() {
        return this.use_ability;
    }

    /**
     * Checks branches in the same priority as normalized. Count branches clamp to at least 1, so a
     * stored count of 0 or -3 still needs one completion. Every other branch, or no branch at all,
     * needs exactly one.
     */
    public int requiredCount() {
        if (this.mine_blocks != null) {
            return Math.max(1, this.mine_blocks.count());
        }
        if (this.kill_mobs != null) {
            return Math.max(1, this.kill_mobs.count());
        }
        if (this.obtain_item != null) {
            return Math.max(1, this.obtain_item.count());
        }
        if (this.use_ability != null) {
            return Math.max(1, this.use_ability.count());
        }
        if (this.enter_biome != null
            || this.enter_structure != null
            || this.have_tier != null
            || this.reach_y_level != null) {
            return 1;
        }
        return 1;
    }

    /**
     * The new id goes through the constructor, so passing null yields challenge. Branch objects
     * are shared with this entry, not copied.
     */
    public ChallengeEntryData withId(String newId) {
        return new ChallengeEntryData(
            newId,
            this.mine_blocks,
            this.kill_mobs,
            this.obtain_item,
            this.enter_biome,
            this.enter_structure,
            this.have_tier,
            this.reach_y_level,
            this.use_ability
        );
    }

    /**
     * A null or blank id takes fallbackId, and if that is also null the constructor turns it into
     * challenge. Tiers are clamped to 1..5, so 7 becomes 5 and 0 becomes 1; counts become at least
     * 1.
     */
    public ChallengeEntryData normalized(String fallbackId) {
        String normalizedId = this.id == null || this.id.isBlank() ? fallbackId : this.id;
        if (this.mine_blocks != null) {
            return mining(normalizedId, new MineBlocksChallengeData(
                Math.max(1, this.mine_blocks.count()),
                Math.max(1, Math.min(5, this.mine_blocks.minimumTier())),
                this.mine_blocks.toolType()
            ));
        }
        if (this.kill_mobs != null) {
            String entityId = this.kill_mobs.entityId();
            // An entity id that is non-blank but not parseable is dropped to null. A null or blank
            // value passes through unchanged.
            if (entityId != null && !entityId.isBlank() && ResourceLocation.tryParse(entityId.trim()) == null) {
                entityId = null;
            }
            return kills(normalizedId, new KillMobsChallengeData(
                Math.max(1, this.kill_mobs.count()),
                Math.max(1, Math.min(5, this.kill_mobs.minimumTier())),
                this.kill_mobs.toolType(),
                entityId
            ));
        }
        if (this.obtain_item != null) {
            String itemId = this.obtain_item.itemId();
            // Unlike entity ids, a missing or unparseable item id is replaced with a default. The
            // stored value is trimmed, so ' minecraft:dirt ' becomes 'minecraft:dirt'.
            if (itemId == null || ResourceLocation.tryParse(itemId.trim()) == null) {
                itemId = "minecraft:stone";
            }
            return obtainItem(normalizedId, new ObtainItemChallengeData(itemId.trim(), Math.max(1, this.obtain_item.count())));
        }
        if (this.enter_biome != null) {
            String biomeId = this.enter_biome.biomeId();
            if (biomeId == null || ResourceLocation.tryParse(biomeId.trim()) == null) {
                biomeId = "minecraft:plains";
            }
            return enterBiome(normalizedId, new EnterBiomeChallengeData(biomeId.trim()));
        }
        if (this.enter_structure != null) {
            String structureId = this.enter_structure.structureId();
            if (structureId == null || ResourceLocation.tryParse(structureId.trim()) == null) {
                structureId = "minecraft:village_plains";
            }
            return enterStructure(normalizedId, new EnterStructureChallengeData(structureId.trim()));
        }
        if (this.have_tier != null) {
            return haveTier(normalizedId, new HaveTierChallengeData(
                Math.max(1, Math.min(5, this.have_tier.tier())),
                this.have_tier.toolType()
            ));
        }
        if (this.reach_y_level != null) {
            String direction = this.reach_y_level.direction();
            if (!"above".equals(direction) && !"below".equals(direction)) {
                direction = "above";
            }
            // The y value passes through without clamping. Only the direction is checked: anything
            // other than exactly above or below, including null or a different letter case,
            // becomes above.
            return reachYLevel(normalizedId, new ReachYLevelChallengeData(this.reach_y_level.y(), direction));
        }
        if (this.use_ability != null) {
            String ability = this.use_ability.ability();
            // Any value outside the four exact lowercase names, including null, falls back to
            // strip.
            if (!"strip".equals(ability) && !"till".equals(ability) && !"path".equals(ability) && !"wax".equals(ability)) {
                ability = "strip";
            }
            var toolType = this.use_ability.toolType();
            if (toolType == null) {
                toolType = MeldedToolType.AXE;
            }
            return useAbility(normalizedId, new UseAbilityChallengeData(
                Math.max(1, this.use_ability.count()),
                Math.max(1, Math.min(5, this.use_ability.minimumTier())),
                toolType,
                ability
            ));
        }
        // An entry with every branch null becomes a one-block mining challenge at tier 1 for the
        // pickaxe type.
        return mining(normalizedId, new MineBlocksChallengeData(1, 1, MeldedToolType.PICKAXE));
    }

    /**
     * Passes the raw id, so a blank id stays blank while a null id becomes challenge. Branch
     * objects are shared, not duplicated.
     */
    public ChallengeEntryData copy() {
        return new ChallengeEntryData(
            this.id,
            this.mine_blocks,
            this.kill_mobs,
            this.obtain_item,
            this.enter_biome,
            this.enter_structure,
            this.have_tier,
            this.reach_y_level,
            this.use_ability
        );
    }
}
