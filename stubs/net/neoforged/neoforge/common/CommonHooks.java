// Stand-in for NeoForge's CommonHooks: the global loot modifiers, applied to the loot of each rolled table.
package net.neoforged.neoforge.common;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifierManager;

public final class CommonHooks {
    private static final LootModifierManager LOOT_MODIFIER_MANAGER = new LootModifierManager();

    private CommonHooks() {
    }

    /** The server's loot modifiers; the host runs it with the other reload listeners. */
    public static LootModifierManager getLootModifierManager() {
        return LOOT_MODIFIER_MANAGER;
    }

    /** Each loaded modifier in turn changes the loot that the table rolled. */
    public static ObjectArrayList<ItemStack> modifyLoot(ResourceLocation lootTableId, ObjectArrayList<ItemStack> generatedLoot,
            LootContext context) {
        // Ignores lootTableId; NeoForge first sets it on the context as the queried table id.
        for (IGlobalLootModifier modifier : LOOT_MODIFIER_MANAGER.getAllLootMods()) {
            generatedLoot = modifier.apply(generatedLoot, context);
        }
        return generatedLoot;
    }
}
