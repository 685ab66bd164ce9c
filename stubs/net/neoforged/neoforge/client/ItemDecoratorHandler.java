// Stand-in for NeoForge's ItemDecoratorHandler: the extra GUI decorators of each item, collected once through
// RegisterItemDecorationsEvent when the client starts, drawn after an item's own decorations.
package net.neoforged.neoforge.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;

public final class ItemDecoratorHandler {
    private static final ItemDecoratorHandler EMPTY = new ItemDecoratorHandler(List.of());
    private static Map<Item, ItemDecoratorHandler> decorators = Map.of();

    private final List<IItemDecorator> itemDecorators;

    private ItemDecoratorHandler(List<IItemDecorator> itemDecorators) {
        this.itemDecorators = List.copyOf(itemDecorators);
    }

    public static void init() {
        Map<Item, ItemDecoratorHandler> collected = new HashMap<>();
        ModLoader.postModBusEvent(new RegisterItemDecorationsEvent()).getDecorators()
                .forEach((item, list) -> collected.put(item, new ItemDecoratorHandler(list)));
        decorators = Map.copyOf(collected);
    }

    public static ItemDecoratorHandler of(ItemStack stack) {
        return decorators.getOrDefault(stack.getItem(), EMPTY);
    }

    public void render(GuiGraphics guiGraphics, Font font, ItemStack stack, int xOffset, int yOffset) {
        // The boolean each decorator returns is ignored here, while NeoForge's handler resets the
        // render state after a decorator that returns true.
        for (IItemDecorator decorator : itemDecorators) {
            decorator.render(guiGraphics, font, stack, xOffset, yOffset);
        }
    }
}
