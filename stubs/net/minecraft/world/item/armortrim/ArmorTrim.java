// Stand-in for Minecraft's ArmorTrim: the trim component of an armor stack.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.Holder;

public class ArmorTrim {
    private final Holder<TrimMaterial> material;
    private final Holder<TrimPattern> pattern;

    public ArmorTrim(Holder<TrimMaterial> material, Holder<TrimPattern> pattern) {
        this.material = material;
        this.pattern = pattern;
    }

    public Holder<TrimMaterial> material() {
        return material;
    }

    public Holder<TrimPattern> pattern() {
        return pattern;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArmorTrim other && material.equals(other.material) && pattern.equals(other.pattern);
    }

    @Override
    public int hashCode() {
        return 31 * material.hashCode() + pattern.hashCode();
    }
}
