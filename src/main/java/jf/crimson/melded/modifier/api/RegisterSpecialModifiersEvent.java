package jf.crimson.melded.modifier.api;

import jf.crimson.melded.modifier.registry.SpecialModifierRegistry;

import net.neoforged.bus.api.Event;

/**
 * Event that lets other mods register their own {@link SpecialModifier}
 * implementations.
 *
 * <pre>{@code
 * @SubscribeEvent
 * public void onRegisterModifiers(RegisterSpecialModifiersEvent event) {
 *     event.register(new MyCustomModifier());
 * }
 * }</pre>
 */
public final class RegisterSpecialModifiersEvent extends Event {

    /**
     * Goes straight into the shared SpecialModifierRegistry; handling of duplicate ids is left to
     * that registry.
     */
    public void register(SpecialModifier modifier) {
        SpecialModifierRegistry.register(modifier);
    }
}
