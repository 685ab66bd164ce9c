/*
 * Declares an empty class that cannot be instantiated and has no members or listeners.
 */
package jf.crimson.melded.event;

public final class ModularSpearSoundEvents {

    private ModularSpearSoundEvents() {
    }
}
