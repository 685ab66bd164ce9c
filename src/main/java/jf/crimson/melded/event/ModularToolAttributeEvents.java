package jf.crimson.melded.event;

/**
 * Not an event subscriber and holds no handlers.
 */
public final class ModularToolAttributeEvents {

    private ModularToolAttributeEvents() {
    }
}
