/*
 * Base modular tool behavior, with only the sword name key.
 */
package jf.crimson.melded.item;

public final class ModularSwordItem extends ModularToolItem {
    public ModularSwordItem(Properties properties) {
        super(properties, "item.melded.sword_name");
    }
}
