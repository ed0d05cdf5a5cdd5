// Stand-in for Minecraft 1.20.1's AttributeSupplier: the attributes (and base values) an entity type has.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;

public class AttributeSupplier {
    private final Map<Attribute, Double> instances;

    AttributeSupplier(Map<Attribute, Double> instances) { this.instances = Map.copyOf(instances); }

    @Nullable public AttributeInstance m_22250_(Attribute a) {
        Double base = instances.get(a);
        if (base == null) return null;
        AttributeInstance i = new AttributeInstance(a);
        i.m_22100_(base);
        return i;
    }

    public static Builder m_22244_() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {}
        /** Forge: a builder holding a supplier's attributes */
        public Builder(AttributeSupplier from) { values.putAll(from.instances); }

        public Builder m_22266_(Attribute a) { values.put(a, a.m_22082_()); return this; }
        public Builder m_22268_(Attribute a, double base) { values.put(a, base); return this; }
        /**
         * Minecraft freezes the builder here so later adds throw; this one keeps accepting them,
         * and the supplier copies the map.
         */
        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); }
    }
}
