/*
 * Describes a recipe's tool output by four ids (tool type, head material, handle material and an
 * optional special material) and turns them into item stacks. The record is read from recipe JSON
 * through CODEC and sent over the network through STREAM_CODEC. createPreviewStack only writes the
 * material ids onto a fresh stack of the tool type. createStack first checks that the tool
 * definition and every named material are registered, then computes modifiers and stats and writes
 * them onto the stack. Both methods return ItemStack.EMPTY when a lookup fails, so callers test
 * isEmpty rather than null.
 */
package jf.crimson.melded.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import jf.crimson.melded.enchantment.EnchantEffectiveness;
import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.item.ModularToolStats;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;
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

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record MeldedToolRecipeResult(ResourceLocation tool, ResourceLocation head, ResourceLocation handle, Optional<ResourceLocation> special) {
    /**
     * The special key uses optionalFieldOf, so JSON without "special" decodes to Optional.empty
     * instead of failing; tool, head and handle are required.
     */
    public static final Codec<MeldedToolRecipeResult> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("tool").forGetter(MeldedToolRecipeResult::tool),
            ResourceLocation.CODEC.fieldOf("head").forGetter(MeldedToolRecipeResult::head),
            ResourceLocation.CODEC.fieldOf("handle").forGetter(MeldedToolRecipeResult::handle),
            ResourceLocation.CODEC.optionalFieldOf("special").forGetter(MeldedToolRecipeResult::special)
    ).apply(instance, MeldedToolRecipeResult::new));

    /**
     * Field order fixes the wire layout: tool, head, handle, then special as a presence flag
     * followed by the id when present, and both sides of the connection rely on that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MeldedToolRecipeResult> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC,
            MeldedToolRecipeResult::tool,
            ResourceLocation.STREAM_CODEC,
            MeldedToolRecipeResult::head,
            ResourceLocation.STREAM_CODEC,
            MeldedToolRecipeResult::handle,
            ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC),
            MeldedToolRecipeResult::special,
            MeldedToolRecipeResult::new
    );

    /**
     * Needs only the tool type to be registered; the material ids are written without consulting
     * the material registry, so an unknown material still gives a non-empty stack that carries no
     * computed stats.
     */
    public ItemStack createPreviewStack() {
        MeldedToolType toolType = MeldedToolType.get(this.tool);
        if (toolType == null) {
            return ItemStack.EMPTY;
        }

        ItemStack result = toolType.createStack();
        if (result.isEmpty()) {
            return ItemStack.EMPTY;
        }

        ModularToolMaterials.setHead(result, this.head);
        ModularToolMaterials.setHandle(result, this.handle);
        if (this.special.isPresent()) {
            ModularToolMaterials.setSpecial(result, this.special.get());
        } else {
            ModularToolMaterials.clearSpecial(result);
        }
        return result;
    }

    /**
     * Every lookup runs before the stack is created, so a missing registration returns EMPTY
     * without doing any stat work.
     */
    public ItemStack createStack() {
        MeldedToolType toolType = MeldedToolType.get(this.tool);
        if (toolType == null) {
            return ItemStack.EMPTY;
        }

        ToolDefinition toolDefinition = ToolDefinitionRegistry.get(this.tool);
        if (toolDefinition == null) {
            return ItemStack.EMPTY;
        }

        ToolMaterialDefinition headDefinition = ToolMaterialRegistry.get(this.head);
        ToolMaterialDefinition handleDefinition = ToolMaterialRegistry.get(this.handle);
        // specialDefinition is null both when no special is named and when the named id is
        // unregistered; the check below uses isPresent to tell these apart.
        ToolMaterialDefinition specialDefinition = this.special.map(ToolMaterialRegistry::get).orElse(null);
        // Example: special = Optional.of(x) with x unregistered gives a null definition while
        // isPresent is true, so the result is EMPTY; an empty special passes null on to the
        // calculators as the no-special case.
        if (headDefinition == null || handleDefinition == null || (this.special.isPresent() && specialDefinition == null)) {
            return ItemStack.EMPTY;
        }

        ItemStack result = toolType.createStack();
        if (result.isEmpty()) {
            return ItemStack.EMPTY;
        }

        ModularToolMaterials.setHead(result, this.head);
        ModularToolMaterials.setHandle(result, this.handle);
        if (this.special.isPresent()) {
            ModularToolMaterials.setSpecial(result, this.special.get());
        } else {
            ModularToolMaterials.clearSpecial(result);
        }

        // Modifiers come first because the stat calculator takes them as input; enchant
        // effectiveness is then recomputed from the special part and modifiers, with the
        // calculated value as its base, and the tool type's extension gets the last word on the
        // stats.
        ToolModifierData modifiers = ToolModifierCalculator.calculate(headDefinition, handleDefinition, specialDefinition);
        ToolStats stats = ToolStatCalculator.calculate(toolDefinition, headDefinition, handleDefinition, specialDefinition, modifiers);
        stats = stats.withEnchantEffectiveness(EnchantEffectiveness.effectivenessForParts(specialDefinition, modifiers, stats.enchantEffectiveness()));
        stats = toolType.extension().modifyCalculatedStats(result, toolDefinition, headDefinition, handleDefinition, specialDefinition, modifiers, stats);
        // A null from the extension rejects the craft.
        if (stats == null) {
            return ItemStack.EMPTY;
        }

        // Components go on in this order: the modifier data, the stats, the modifiers' own
        // effects, mining speed and level, then the extension hook once all stats are on the
        // stack, and the ToolStatsGeneration.current() stamp last.
        result.set(ModDataComponents.TOOL_MODIFIERS.get(), modifiers);
        ModularToolStats.apply(result, stats);
        modifiers.applyToTool(result);
        ModularToolMining.apply(result, toolType, stats.miningSpeed(), stats.miningLevel());
        toolType.extension().afterStatsApplied(result, stats, modifiers);
        result.set(ModDataComponents.TOOL_STATS_GENERATION.get(), ToolStatsGeneration.current());
        return result;
    }
}
