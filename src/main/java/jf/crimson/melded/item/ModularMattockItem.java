/*
 * Base modular tool behavior, with only the mattock name key.
 */
package jf.crimson.melded.item;

public final class ModularMattockItem extends ModularToolItem {
    public ModularMattockItem(Properties properties) {
        super(properties, "item.melded.mattock_name");
    }
}
