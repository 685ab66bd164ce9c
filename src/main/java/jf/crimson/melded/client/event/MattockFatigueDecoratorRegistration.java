/*
 * On the mod event bus, registers MattockFatigueDecorator for the item behind the mattock tool
 * type.
 */
package jf.crimson.melded.client.event;

import jf.crimson.melded.client.item.MattockFatigueDecorator;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;

@EventBusSubscriber(modid = "melded", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class MattockFatigueDecoratorRegistration {
    private MattockFatigueDecoratorRegistration() {
    }

    @SubscribeEvent
    public static void registerItemDecorators(RegisterItemDecorationsEvent event) {
        ItemStack mattock = MeldedToolType.MATTOCK.createStack();
        // An empty mattock stack means there is no item to attach to, so registration is skipped.
        if (mattock.isEmpty()) {
            return;
        }

        event.register(mattock.getItem(), MattockFatigueDecorator.INSTANCE);
    }
}
