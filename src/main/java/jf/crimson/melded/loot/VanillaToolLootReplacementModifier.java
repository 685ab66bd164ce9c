/*
 * Turns vanilla tools into modular melded tools, both in chest loot and for callers in this
 * package. Chest loot goes through doApply, which looks up each stack's item in a fixed table from
 * vanilla tool to tool type and head material, then rebuilds it. The package-level factories
 * either take a forced head or pick one of an exact tier at random. Every path ends in a
 * createTool overload. It picks a handle, and maybe a special part, no higher in tier than the
 * head, then writes materials, modifiers, stats and mining data onto a fresh stack and copies the
 * original's enchantments. An empty stack means no tool could be built, and doApply then keeps the
 * original.
 */
package jf.crimson.melded.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import jf.crimson.melded.config.MeldedServerConfig;
import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.item.ModularToolStats;
import jf.crimson.melded.material.ResolvedToolMaterial;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.material.ToolPartType;
import jf.crimson.melded.modifier.data.ToolModifierCalculator;
import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.ModularToolMining;
import jf.crimson.melded.tool.ToolDefinition;
import jf.crimson.melded.tool.ToolDefinitionRegistry;
import jf.crimson.melded.tool.stats.ToolStatCalculator;
import jf.crimson.melded.tool.stats.ToolStats;
import jf.crimson.melded.tool.stats.ToolStatsGeneration;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

public final class VanillaToolLootReplacementModifier extends LootModifier {
    /**
     * The codec carries only the loot conditions handled by LootModifier; the modifier has no
     * fields of its own.
     */
    public static final MapCodec<VanillaToolLootReplacementModifier> CODEC = RecordCodecBuilder.mapCodec(instance -> LootModifier.codecStart(instance).apply(instance, VanillaToolLootReplacementModifier::new));
    /**
     * Passed as an excluded material by the three-argument createRandomToolForTier. That keeps it
     * out of both the head pick and the handle pick.
     */
    private static final ResourceLocation RHODONITE = materialId("rhodonite");
    /**
     * Built once when the class loads: six tiers times five tools gives 30 entries. Each one maps
     * a vanilla item to a tool type and a head material id.
     */
    private static final Map<Item, Replacement> REPLACEMENTS = createReplacements();

    public VanillaToolLootReplacementModifier(final LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(final ObjectArrayList<ItemStack> generatedLoot, final LootContext context) {
        // The config is read on every call, so changing it affects loot rolled from then on.
        if (!MeldedServerConfig.replaceChestLoot()) return generatedLoot;
        final ResourceLocation lootTableId = context.getQueriedLootTableId();
        // Only the path is checked, so any namespace's "chests/..." table qualifies. For example,
        // "minecraft:chests/simple_dungeon" passes and "minecraft:entities/zombie" does not. A
        // null table id leaves the loot unchanged.
        if (lootTableId == null || !lootTableId.getPath().startsWith("chests/")) return generatedLoot;

        // Slots are replaced in place, so the list size and the order of the other stacks stay the
        // same.
        for (int index = 0; index < generatedLoot.size(); index++) {
            final ItemStack original = generatedLoot.get(index);
            final Replacement replacement = REPLACEMENTS.get(original.getItem());
            if (replacement == null) continue;

            // Resolves to the varargs overload with no excluded materials, so the half-chance
            // special roll applies. Only enchantments are taken from the original; its count and
            // other components are not copied.
            final ItemStack converted = createTool(replacement.toolType(), replacement.headMaterial(), original, context.getRandom(), 0.5F);
            if (!converted.isEmpty()) generatedLoot.set(index, converted);
        }

        return generatedLoot;
    }

    /**
     * The head material is forced here; only the head's registry entry and the exclusion list are
     * checked. The handle is always random, and the special is random with the given chance.
     */
    private static ItemStack createTool(final MeldedToolType toolType, final ResourceLocation headMaterialId, final ItemStack original, final RandomSource random, final float specialChance, final ResourceLocation... excludedMaterials) {
        final ToolDefinition toolDefinition = ToolDefinitionRegistry.get(toolType.id());
        final ToolMaterialDefinition headDefinition = ToolMaterialRegistry.get(headMaterialId);
        if (toolDefinition == null || headDefinition == null) return ItemStack.EMPTY;
        if (isExcluded(headMaterialId, excludedMaterials)) return ItemStack.EMPTY;
        // The head's tier caps the other parts. With a head of tier 2, handle and special
        // candidates are those with tier 2 or lower.
        final int maximumMaterialTier = headDefinition.tier();
        final ResolvedToolMaterial handleMaterial = selectRandomMaterial(toolType, ToolPartType.HANDLE, maximumMaterialTier, random, excludedMaterials);
        if (handleMaterial == null) return ItemStack.EMPTY;

        ResolvedToolMaterial specialMaterial = null;
        // nextFloat returns a value in [0, 1), so a chance of 0.5 adds a special about half the
        // time. A chance of 0.0 never adds one. If no special matches, the tool is still built
        // without one.
        if (random.nextFloat() < specialChance) {
            specialMaterial = selectRandomMaterial(toolType, ToolPartType.SPECIAL, maximumMaterialTier, random, excludedMaterials);
        }

        final ToolMaterialDefinition handleDefinition = handleMaterial.definition();
        final ToolMaterialDefinition specialDefinition = specialMaterial == null ? null : specialMaterial.definition();
        final ItemStack result = toolType.createStack();
        if (result.isEmpty()) return ItemStack.EMPTY;

        ModularToolMaterials.setHead(result, headMaterialId);
        ModularToolMaterials.setHandle(result, handleMaterial.id());
        // Clearing keeps the stored special in line with the null special passed to the
        // calculators below.
        if (specialMaterial != null) ModularToolMaterials.setSpecial(result, specialMaterial.id());
        else ModularToolMaterials.clearSpecial(result);
        // Modifiers must be computed before stats, because ToolStatCalculator takes them as an
        // input.
        final ToolModifierData modifiers = ToolModifierCalculator.calculate(headDefinition, handleDefinition, specialDefinition);
        result.set(ModDataComponents.TOOL_MODIFIERS.get(), modifiers);
        modifiers.applyToTool(result);
        final ToolStats stats = ToolStatCalculator.calculate(toolDefinition, headDefinition, handleDefinition, specialDefinition, modifiers);
        ModularToolStats.apply(result, stats);
        ModularToolMining.apply(result, toolType, stats.miningSpeed(), stats.miningLevel());
        result.set(ModDataComponents.TOOL_STATS_GENERATION.get(), ToolStatsGeneration.current());
        copyEnchantments(original, result);
        return result;
    }

    /**
     * Returns an empty stack for any item that is not a mapped vanilla tool, so callers can tell
     * "not a tool" from a built replacement.
     */
    static ItemStack replaceVanillaTool(final ItemStack original, final RandomSource random, final float specialChance) {
        final Replacement replacement = REPLACEMENTS.get(original.getItem());
        if (replacement == null) return ItemStack.EMPTY;
        return createTool(replacement.toolType(), replacement.headMaterial(), original, random, specialChance);
    }

    /**
     * Creates a tool with a random head material of the requested tier, never using rhodonite.
     * No special material is added.
     */
    static ItemStack createRandomToolForTier(final MeldedToolType toolType, final int tier, final RandomSource random) {
        return createRandomToolForTier(toolType, tier, random, RHODONITE);
    }

    /**
     * The tier is used only when no head is forced. A null head picks one of exactly that tier;
     * null handle or special ids fall back to random picks. A forced part that is unknown, unfit
     * for the part, rejected by the filter or excluded makes the whole result empty.
     */
    static ItemStack createToolFromMobRule(final MeldedToolType toolType, final int tier, final ResourceLocation headMaterialId, final ResourceLocation handleMaterialId, final ResourceLocation specialMaterialId, final ItemStack original, final RandomSource random, final float specialChance, final Predicate<ResourceLocation> materialFilter) {
        ResourceLocation selectedHead = headMaterialId;
        if (selectedHead == null) {
            final ResolvedToolMaterial headMaterial = selectRandomTierMaterial(toolType, ToolPartType.HEAD, tier, random, materialFilter);
            if (headMaterial == null) return ItemStack.EMPTY;
            selectedHead = headMaterial.id();
        }
        return createTool(toolType, selectedHead, handleMaterialId, specialMaterialId, original, random, specialChance, materialFilter);
    }

    /**
     * The head is drawn from materials of exactly this tier that pass the filter. The handle and
     * special are then capped by that head's tier and filtered the same way.
     */
    static ItemStack createRandomToolForTier(final MeldedToolType toolType, final int tier, final ItemStack original, final RandomSource random, final float specialChance, final Predicate<ResourceLocation> materialFilter) {
        final ResolvedToolMaterial headMaterial = selectRandomTierMaterial(toolType, ToolPartType.HEAD, tier, random, materialFilter);
        if (headMaterial == null) return ItemStack.EMPTY;
        return createTool(toolType, headMaterial.id(), original, random, specialChance, materialFilter);
    }

    /**
     * Special chance is 0.0 and the original is empty, so the tool gets no special and no
     * enchantments.
     */
    static ItemStack createRandomToolForTier(final MeldedToolType toolType, final int tier, final RandomSource random, final ResourceLocation... excludedMaterials) {
        final ResolvedToolMaterial headMaterial = selectRandomTierMaterial(toolType, ToolPartType.HEAD, tier, random, excludedMaterials);
        if (headMaterial == null) return ItemStack.EMPTY;
        return createTool(toolType, headMaterial.id(), ItemStack.EMPTY, random, 0.0F, excludedMaterials);
    }

    static ItemStack createToolWithForcedHead(final MeldedToolType toolType, final ResourceLocation headMaterialId, final RandomSource random, final ResourceLocation... excludedMaterials) {
        return createTool(toolType, headMaterialId, ItemStack.EMPTY, random, 0.0F, excludedMaterials);
    }

    static ItemStack createToolWithForcedHead(final MeldedToolType toolType, final ResourceLocation headMaterialId, final ItemStack original, final RandomSource random, final float specialChance, final Predicate<ResourceLocation> materialFilter) {
        // A head rejected by the filter gives an empty stack without touching the random source.
        if (!materialFilter.test(headMaterialId)) return ItemStack.EMPTY;
        return createTool(toolType, headMaterialId, original, random, specialChance, materialFilter);
    }

    /**
     * Delegates with null handle and special ids, so both are chosen at random.
     */
    private static ItemStack createTool(final MeldedToolType toolType, final ResourceLocation headMaterialId, final ItemStack original, final RandomSource random, final float specialChance, final Predicate<ResourceLocation> materialFilter, final ResourceLocation... excludedMaterials) {
        return createTool(toolType, headMaterialId, null, null, original, random, specialChance, materialFilter, excludedMaterials);
    }

    private static ItemStack createTool(final MeldedToolType toolType, final ResourceLocation headMaterialId, final ResourceLocation handleMaterialId, final ResourceLocation specialMaterialId, final ItemStack original, final RandomSource random, final float specialChance, final Predicate<ResourceLocation> materialFilter, final ResourceLocation... excludedMaterials) {
        final ToolDefinition toolDefinition = ToolDefinitionRegistry.get(toolType.id());
        final ToolMaterialDefinition headDefinition = ToolMaterialRegistry.get(headMaterialId);
        // Unlike the head-only overload above, this one also requires the head to be valid for
        // this tool type's HEAD part and to pass the filter.
        if (toolDefinition == null || headDefinition == null || !headDefinition.canUseFor(toolType.id(), ToolPartType.HEAD) || !materialFilter.test(headMaterialId)) return ItemStack.EMPTY;
        if (isExcluded(headMaterialId, excludedMaterials)) return ItemStack.EMPTY;

        final int maximumMaterialTier = headDefinition.tier();
        final ResolvedToolMaterial handleMaterial = handleMaterialId == null
                ? selectRandomMaterial(toolType, ToolPartType.HANDLE, maximumMaterialTier, random, materialFilter, excludedMaterials)
                : resolveForcedMaterial(toolType, ToolPartType.HANDLE, handleMaterialId, materialFilter, excludedMaterials);
        if (handleMaterial == null) return ItemStack.EMPTY;

        ResolvedToolMaterial specialMaterial = specialMaterialId == null ? null : resolveForcedMaterial(toolType, ToolPartType.SPECIAL, specialMaterialId, materialFilter, excludedMaterials);
        // A forced special that cannot be resolved fails the whole tool instead of silently
        // dropping the special.
        if (specialMaterialId != null && specialMaterial == null) return ItemStack.EMPTY;
        // The chance roll only happens when no special is forced, so a forced special consumes no
        // extra random value.
        if (specialMaterialId == null && random.nextFloat() < specialChance) {
            specialMaterial = selectRandomMaterial(toolType, ToolPartType.SPECIAL, maximumMaterialTier, random, materialFilter, excludedMaterials);
        }

        final ToolMaterialDefinition handleDefinition = handleMaterial.definition();
        final ToolMaterialDefinition specialDefinition = specialMaterial == null ? null : specialMaterial.definition();
        final ItemStack result = toolType.createStack();
        if (result.isEmpty()) return ItemStack.EMPTY;

        ModularToolMaterials.setHead(result, headMaterialId);
        ModularToolMaterials.setHandle(result, handleMaterial.id());
        if (specialMaterial != null) ModularToolMaterials.setSpecial(result, specialMaterial.id());
        else ModularToolMaterials.clearSpecial(result);
        final ToolModifierData modifiers = ToolModifierCalculator.calculate(headDefinition, handleDefinition, specialDefinition);
        result.set(ModDataComponents.TOOL_MODIFIERS.get(), modifiers);
        modifiers.applyToTool(result);
        final ToolStats stats = ToolStatCalculator.calculate(toolDefinition, headDefinition, handleDefinition, specialDefinition, modifiers);
        ModularToolStats.apply(result, stats);
        ModularToolMining.apply(result, toolType, stats.miningSpeed(), stats.miningLevel());
        result.set(ModDataComponents.TOOL_STATS_GENERATION.get(), ToolStatsGeneration.current());
        copyEnchantments(original, result);
        return result;
    }

    /**
     * Returns null unless the id is registered, allowed for this tool type and part, accepted by
     * the filter and not excluded.
     */
    private static ResolvedToolMaterial resolveForcedMaterial(final MeldedToolType toolType, final ToolPartType part, final ResourceLocation materialId, final Predicate<ResourceLocation> materialFilter, final ResourceLocation... excludedMaterials) {
        final ToolMaterialDefinition definition = ToolMaterialRegistry.get(materialId);
        if (definition == null || !definition.canUseFor(toolType.id(), part) || !materialFilter.test(materialId) || isExcluded(materialId, excludedMaterials)) return null;
        return new ResolvedToolMaterial(materialId, definition);
    }

    /**
     * Matches the tier exactly, unlike selectRandomMaterial, which accepts any tier up to a
     * maximum.
     */
    private static ResolvedToolMaterial selectRandomTierMaterial(final MeldedToolType toolType, final ToolPartType part, final int tier, final RandomSource random, final ResourceLocation... excludedMaterials) {
        final List<ResolvedToolMaterial> validMaterials = ToolMaterialRegistry.getValidForPart(toolType.id(), part).stream()
                .filter(material -> material.definition().tier() == tier)
                .filter(material -> !isExcluded(material.id(), excludedMaterials))
                .toList();
        // The empty check is needed because nextInt requires a positive bound; an empty list
        // yields null for the caller to handle.
        if (validMaterials.isEmpty()) return null;
        // Every remaining candidate has an equal chance, and the order comes from the registry
        // list.
        return validMaterials.get(random.nextInt(validMaterials.size()));
    }

    private static ResolvedToolMaterial selectRandomTierMaterial(final MeldedToolType toolType, final ToolPartType part, final int tier, final RandomSource random, final Predicate<ResourceLocation> materialFilter, final ResourceLocation... excludedMaterials) {
        final List<ResolvedToolMaterial> validMaterials = ToolMaterialRegistry.getValidForPart(toolType.id(), part).stream()
                .filter(material -> material.definition().tier() == tier)
                .filter(material -> materialFilter.test(material.id()))
                .filter(material -> !isExcluded(material.id(), excludedMaterials))
                .toList();
        if (validMaterials.isEmpty()) return null;
        return validMaterials.get(random.nextInt(validMaterials.size()));
    }

    /**
     * Tier is an upper bound here. A maximum of 3 admits tiers 3, 2 and any lower.
     */
    private static ResolvedToolMaterial selectRandomMaterial(final MeldedToolType toolType, final ToolPartType part, final int maximumTier, final RandomSource random, final ResourceLocation... excludedMaterials) {
        final List<ResolvedToolMaterial> validMaterials = ToolMaterialRegistry.getValidForPart(toolType.id(), part).stream()
                .filter(material -> material.definition().tier() <= maximumTier)
                .filter(material -> !isExcluded(material.id(), excludedMaterials))
                .toList();
        if (validMaterials.isEmpty()) return null;
        return validMaterials.get(random.nextInt(validMaterials.size()));
    }

    private static ResolvedToolMaterial selectRandomMaterial(final MeldedToolType toolType, final ToolPartType part, final int maximumTier, final RandomSource random, final Predicate<ResourceLocation> materialFilter, final ResourceLocation... excludedMaterials) {
        final List<ResolvedToolMaterial> validMaterials = ToolMaterialRegistry.getValidForPart(toolType.id(), part).stream()
                .filter(material -> material.definition().tier() <= maximumTier)
                .filter(material -> materialFilter.test(material.id()))
                .filter(material -> !isExcluded(material.id(), excludedMaterials))
                .toList();
        if (validMaterials.isEmpty()) return null;
        return validMaterials.get(random.nextInt(validMaterials.size()));
    }

    /**
     * Linear scan using ResourceLocation equality on namespace and path. An empty exclusion array
     * excludes nothing.
     */
    private static boolean isExcluded(final ResourceLocation materialId, final ResourceLocation... excludedMaterials) {
        for (final ResourceLocation excludedMaterial : excludedMaterials) {
            if (materialId.equals(excludedMaterial)) return true;
        }
        return false;
    }

    private static void copyEnchantments(final ItemStack original, final ItemStack replacement) {
        // Enchantments are copied only when the original has a non-empty set; otherwise the new
        // stack keeps whatever createStack gave it.
        final ItemEnchantments enchantments = original.get(DataComponents.ENCHANTMENTS);
        if (enchantments != null && !enchantments.isEmpty()) {
            replacement.set(DataComponents.ENCHANTMENTS, enchantments);
        }
    }

    private static Map<Item, Replacement> createReplacements() {
        // Filled through an identity map, then frozen with Map.copyOf so the shared table cannot
        // change after class loading.
        final Map<Item, Replacement> replacements = new IdentityHashMap<>();
        addTier(replacements, Items.WOODEN_SWORD, Items.WOODEN_PICKAXE, Items.WOODEN_AXE, Items.WOODEN_SHOVEL, Items.WOODEN_HOE, "wood");
        addTier(replacements, Items.STONE_SWORD, Items.STONE_PICKAXE, Items.STONE_AXE, Items.STONE_SHOVEL, Items.STONE_HOE, "stone");
        addTier(replacements, Items.IRON_SWORD, Items.IRON_PICKAXE, Items.IRON_AXE, Items.IRON_SHOVEL, Items.IRON_HOE, "iron");
        addTier(replacements, Items.GOLDEN_SWORD, Items.GOLDEN_PICKAXE, Items.GOLDEN_AXE, Items.GOLDEN_SHOVEL, Items.GOLDEN_HOE, "gold");
        addTier(replacements, Items.DIAMOND_SWORD, Items.DIAMOND_PICKAXE, Items.DIAMOND_AXE, Items.DIAMOND_SHOVEL, Items.DIAMOND_HOE, "diamond");
        addTier(replacements, Items.NETHERITE_SWORD, Items.NETHERITE_PICKAXE, Items.NETHERITE_AXE, Items.NETHERITE_SHOVEL, Items.NETHERITE_HOE, "netherite");
        return Map.copyOf(replacements);
    }

    /**
     * All five tools of one vanilla tier share the same head material id.
     */
    private static void addTier(final Map<Item, Replacement> replacements, final Item sword, final Item pickaxe, final Item axe, final Item shovel, final Item hoe, final String material) {
        final ResourceLocation materialId = materialId(material);
        replacements.put(sword, new Replacement(MeldedToolType.SWORD, materialId));
        replacements.put(pickaxe, new Replacement(MeldedToolType.PICKAXE, materialId));
        replacements.put(axe, new Replacement(MeldedToolType.AXE, materialId));
        replacements.put(shovel, new Replacement(MeldedToolType.SHOVEL, materialId));
        replacements.put(hoe, new Replacement(MeldedToolType.HOE, materialId));
    }

    private static ResourceLocation materialId(final String path) {
        // Every material id built here lives in the "melded" namespace.
        return ResourceLocation.fromNamespaceAndPath("melded", path);
    }

    /**
     * Pairs the modular tool type with the head material that replaces a given vanilla item.
     */
    private record Replacement(MeldedToolType toolType, ResourceLocation headMaterial) {
    }
}
