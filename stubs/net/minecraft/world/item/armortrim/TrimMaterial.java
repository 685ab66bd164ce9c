// Stand-in for Minecraft's TrimMaterial: an armor trim material entry.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

public record TrimMaterial(String assetName, Holder<Item> ingredient, Component description) {
}
