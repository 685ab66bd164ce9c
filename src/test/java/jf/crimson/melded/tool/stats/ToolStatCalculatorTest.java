/*
 * Checks how tool stats are combined from a tool definition and part materials. Setup registers
 * the default special modifiers, then loads one pickaxe definition and three materials from JSON
 * strings through readNetwork, the way synced data would arrive. build looks these up, works out
 * modifier levels with iron as both head and handle plus an optional special material, and passes
 * both to ToolStatCalculator. The tests check the base numbers and that the weightless and
 * reaching specials change only their own stats.
 */
package jf.crimson.melded.tool.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jf.crimson.melded.material.ToolMaterialDataLoader;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.modifier.data.ToolModifierCalculator;
import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.modifier.registry.SpecialModifierRegistry;
import jf.crimson.melded.tool.ToolDefinition;
import jf.crimson.melded.tool.ToolDefinitionDataLoader;
import jf.crimson.melded.tool.ToolDefinitionRegistry;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ToolStatCalculatorTest {
    /**
     * A material template: the first %s is the ingredient item and the second adds extra JSON
     * fields after stats, or nothing when empty.
     */
    private static final String PART = "{\"ingredient\":{\"item\":\"minecraft:%s\"},\"tier\":2,"
            + "\"stats\":{\"head\":{\"durability\":250,\"mining_level\":2,\"attack_damage_modifier\":2.0,"
            + "\"crit_chance_modifier\":0.05},\"handle\":{\"durability_multiplier\":1.2,\"enchantability_modifier\":3,"
            + "\"reach_modifier\":0.25,\"attack_speed_modifier\":-0.2,\"mining_speed_multiplier\":1.5}}%s}";

    @BeforeAll
    static void loadData() {
        // Registered first, since two of the materials read below name melded:weightless and
        // melded:reaching.
        SpecialModifierRegistry.registerDefaults();
        ToolDefinitionDataLoader.readNetwork("{\"melded:pickaxe\":{\"part_counts\":{\"head\":3,\"special\":1,\"handle\":2},"
                + "\"base_attack_damage\":1,\"base_attack_speed\":1.2,\"uses_mining_stats\":true,\"base_mining_speed\":4,"
                + "\"base_reach\":0,\"base_enchantability\":10,\"base_crit_chance\":0.01}}");
        // All three materials share the same head and handle stats, so any difference between
        // their results comes only from the special modifier and its level.
        ToolMaterialDataLoader.readNetwork("{\"melded:iron\":" + PART.formatted("stone", "")
                + ",\"melded:feather\":" + PART.formatted("flint",
                        ",\"special_modifier\":\"melded:weightless\",\"modifier_levels\":{\"special\":1}")
                + ",\"melded:ender\":" + PART.formatted("emerald",
                        ",\"special_modifier\":\"melded:reaching\",\"modifier_levels\":{\"special\":2}") + "}");
    }

    private static ToolStats build(String special) {
        ToolDefinition pickaxe = ToolDefinitionRegistry.get(ResourceLocation.fromNamespaceAndPath("melded", "pickaxe"));
        ToolMaterialDefinition iron = ToolMaterialRegistry.get(ResourceLocation.fromNamespaceAndPath("melded", "iron"));
        // A null special name gives a null special material, which is passed on to both
        // calculators.
        ToolMaterialDefinition extra = special == null ? null
                : ToolMaterialRegistry.get(ResourceLocation.fromNamespaceAndPath("melded", special));
        ToolModifierData modifiers = ToolModifierCalculator.calculate(iron, iron, extra);
        return ToolStatCalculator.calculate(pickaxe, iron, iron, extra, modifiers);
    }

    @Test
    void statsComeFromTheBaseValuesTheHeadAndTheHandle() {
        ToolStats stats = build(null);
        // 250 head durability times the 1.2 handle multiplier gives 300.
        assertEquals(300, stats.durability());
        assertEquals(2, stats.miningLevel());
        // Base damage 1 plus the head's 2.0 gives 3.0; likewise enchantability 10 + 3 = 13 and
        // reach 0 + 0.25.
        assertEquals(3.0, stats.attackDamage(), 1e-9);
        assertEquals(13, stats.enchantability());
        assertEquals(0.5, stats.enchantEffectiveness(), 1e-9);
        assertEquals(0.25, stats.reach(), 1e-9);
        // Base speed 1.2 plus the handle's -0.2 gives 1.0; mining speed is base 4 times 1.5, so
        // 6.0; crit chance is 0.01 + 0.05, so 0.06.
        assertEquals(1.0, stats.attackSpeed(), 1e-9);
        assertEquals(6.0, stats.miningSpeed(), 1e-9);
        assertEquals(0.06, stats.critChance(), 1e-9);
    }

    @Test
    void specialModifiersChangeOnlyTheStatsTheyName() {
        ToolStats plain = build(null);
        ToolStats weightless = build("feather");
        // 210 is 70% of the plain 300.
        assertEquals(210, weightless.durability());
        assertEquals(plain.miningSpeed() + 2.0, weightless.miningSpeed(), 1e-9);
        assertEquals(plain.reach(), weightless.reach(), 1e-9);

        ToolStats reaching = build("ender");
        // At special level 2, reaching adds 1.0 reach and leaves durability alone.
        assertEquals(plain.reach() + 1.0, reaching.reach(), 1e-9);
        assertEquals(plain.durability(), reaching.durability());
    }
}
