/*
 * Opens the challenges screen when its keybinding is pressed, checking once per client tick. The
 * current screen is passed in as the new screen's parent.
 */
package jf.crimson.melded.client;

import jf.crimson.melded.screen.MeldedChallengesScreen;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "melded", value = Dist.CLIENT)
public final class ModKeybindHandler {
    private ModKeybindHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // The while loop drains every click queued since the last tick, so presses are never
        // carried over to a later tick.
        while (ModKeybindings.OPEN_CHALLENGE_MENU.consumeClick()) {
            // Clicks made with no player or level loaded are consumed without opening anything.
            if (minecraft.player != null && minecraft.level != null) {
                minecraft.setScreen(new MeldedChallengesScreen(minecraft.screen));
            }
        }
    }
}
