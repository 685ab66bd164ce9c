package jf.crimson.melded.item;

public final class ModularAxeItem extends ModularToolItem {
    public ModularAxeItem(Properties properties) {
        super(properties, "item.melded.axe_name");
    }
}
