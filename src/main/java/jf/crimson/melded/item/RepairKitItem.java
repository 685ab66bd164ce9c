/*
 * A repair kit whose materials live in data components: an optional bound material, plus a base
 * material that defaults to brick. getRenderMaterial uses the bound material first and the base
 * one second. Once a material is bound, the name and tooltip show that material's translated name
 * from ToolMaterialRenderRegistry. Unbound kits keep the item's own name and an empty-kit tooltip
 * line.
 */
package jf.crimson.melded.item;

import java.util.List;

import jf.crimson.melded.client.material.ToolMaterialRenderInfo;
import jf.crimson.melded.client.material.ToolMaterialRenderRegistry;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ItemLike;

public final class RepairKitItem extends Item {
	public static final ResourceLocation BRICK_MATERIAL = ResourceLocation.fromNamespaceAndPath("melded", "brick");
	public static final ResourceLocation NETHER_BRICK_MATERIAL = ResourceLocation.fromNamespaceAndPath("melded", "netherbrick");

	public RepairKitItem(Properties properties) {
		super(properties);
	}

	public static ResourceLocation getMaterial(ItemStack stack) {
		// Null means the kit is unbound; getName and appendHoverText treat it that way.
		return stack.get(ModDataComponents.REPAIR_KIT_MATERIAL.get());
	}

	public static void setMaterial(ItemStack stack, ResourceLocation material) {
		stack.set(ModDataComponents.REPAIR_KIT_MATERIAL.get(), material);
	}

	public static ResourceLocation getBaseMaterial(ItemStack stack) {
		ResourceLocation material = stack.get(ModDataComponents.REPAIR_KIT_BASE_MATERIAL.get());
		// A stack with no base component reads as brick.
		return material != null ? material : BRICK_MATERIAL;
	}

	public static void setBaseMaterial(ItemStack stack, ResourceLocation material) {
		stack.set(ModDataComponents.REPAIR_KIT_BASE_MATERIAL.get(), material);
	}

	/**
	 * For example, bound id x gives x; with no bound id and no base, the result is BRICK_MATERIAL.
	 */
	public static ResourceLocation getRenderMaterial(ItemStack stack) {
		ResourceLocation boundMaterial = getMaterial(stack);
		if (boundMaterial != null) {
			return boundMaterial;
		}
		return getBaseMaterial(stack);
	}

	/**
	 * Sets only the base, so new kits start unbound and show as empty.
	 */
	public static ItemStack createBrickKit() {
		ItemStack stack = new ItemStack(ModItems.REPAIR_KIT.get());
		setBaseMaterial(stack, BRICK_MATERIAL);
		return stack;
	}

	public static ItemStack createNetherBrickKit() {
		ItemStack stack = new ItemStack(ModItems.REPAIR_KIT.get());
		setBaseMaterial(stack, NETHER_BRICK_MATERIAL);
		return stack;
	}

	@Override
	public Component getName(ItemStack stack) {
		ResourceLocation materialId = getMaterial(stack);
		if (materialId == null) {
			return super.getName(stack);
		}
		ToolMaterialRenderInfo renderInfo = ToolMaterialRenderRegistry.getOrDefault(materialId);
		// Puts the material's translated name into the bound-kit name pattern.
		return Component.translatable("item.melded.bound_repair_kit", Component.translatable(renderInfo.translationKey()));
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		super.appendHoverText(stack, context, tooltip, flag);
		ResourceLocation materialId = getMaterial(stack);
		// An unbound kit adds only the empty line and stops there.
		if (materialId == null) {
			tooltip.add(Component.translatable("tooltip.melded.repair_kit.empty").withStyle(ChatFormatting.GRAY));
			return;
		}
		ToolMaterialRenderInfo renderInfo = ToolMaterialRenderRegistry.getOrDefault(materialId);
		tooltip.add(Component.translatable(
			"tooltip.melded.repair_kit.material",
			Component.translatable(renderInfo.translationKey())
		).withStyle(ChatFormatting.GRAY));
		// Follows the material line in a darker grey.
		tooltip.add(Component.translatable("tooltip.melded.repair_kit.automatic").withStyle(ChatFormatting.DARK_GRAY));
	}
}
