/*
 * Attaches one ConductiveChargeDecorator on the client mod bus to the item of every MeldedToolType
 * constant when item decorations are registered.
 */
package jf.crimson.melded.client.item;

import jf.crimson.melded.tool.MeldedToolType;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;

@EventBusSubscriber(
        modid = "melded",
        bus = EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT
)
public final class ModItemDecorators {
    private ModItemDecorators() {
    }

    @SubscribeEvent
    public static void registerItemDecorators(RegisterItemDecorationsEvent event) {
        // One shared decorator instance serves every tool type.
        ConductiveChargeDecorator decorator = new ConductiveChargeDecorator();
        // Because this iterates values(), any new enum constant gets the meter with no further
        // change.
        for (MeldedToolType toolType : MeldedToolType.values()) {
            event.register(toolType.item(), decorator);
        }
    }
}
