/*
 * Advances SpearHitFeedbackState's counter once at the end of every client tick. That counter is
 * what times the spear hit pulse.
 */
package jf.crimson.melded.client.item;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "melded", value = Dist.CLIENT)
public final class SpearHitFeedbackClientEvents {
    private SpearHitFeedbackClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        SpearHitFeedbackState.clientTick();
    }
}
