package jf.crimson.melded.item;

public final class ModularShovelItem extends ModularToolItem {
    public ModularShovelItem(Properties properties) {
        super(properties, "item.melded.shovel_name");
    }
}
