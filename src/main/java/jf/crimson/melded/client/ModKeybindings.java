package jf.crimson.melded.client;

import jf.crimson.melded.Melded;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

/** Melded's key bindings, listed under their own category in the controls screen. */
@EventBusSubscriber(modid = Melded.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModKeybindings {
    /**
     * A translation key. It becomes the category heading in the controls screen.
     */
    private static final String CATEGORY = "key.categories.melded";

    /** Opens the challenges screen; K sits beside vanilla's advancements key (L). */
    public static final KeyMapping OPEN_CHALLENGE_MENU =
            new KeyMapping("key.melded.open_challenge_menu", GLFW.GLFW_KEY_K, CATEGORY);

    private ModKeybindings() {
    }

    /**
     * Runs on the mod bus and on the client only. A mapping that is not registered here does not
     * appear in the controls screen.
     */
    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_CHALLENGE_MENU);
    }
}
