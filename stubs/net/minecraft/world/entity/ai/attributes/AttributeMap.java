// Stand-in for Minecraft's AttributeMap: the attribute instances of one entity, created on first use.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

/**
 * Creates an instance for any attribute on its first lookup, so hasAttribute turns true after
 * getValue or getInstance; Minecraft's map returns null for attributes outside the entity's
 * supplier.
 */
public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return instances.containsKey(attribute);
    }

    public double getValue(Holder<Attribute> attribute) {
        return getInstance(attribute).getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        return getInstance(attribute).getBaseValue();
    }

    public Collection<AttributeInstance> getInstances() {
        return Collections.unmodifiableCollection(instances.values());
    }
}
