/*
 * Base modular tool behavior, with only the pickaxe name key.
 */
package jf.crimson.melded.item;

public final class ModularPickaxeItem extends ModularToolItem {
    public ModularPickaxeItem(Properties properties) {
        super(properties, "item.melded.pickaxe_name");
    }
}
