// Stand-in for Minecraft 1.20.1's AttributeMap: an entity's attribute instances, made from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import com.google.common.collect.Multimap;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;

/**
 * Nothing here records changed attributes for syncing or saves them, unlike Minecraft's map.
 */
public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    /** getInstance: null for an attribute the type does not have */
    @Nullable public AttributeInstance m_22146_(Attribute a) {
        return instances.computeIfAbsent(a, supplier::m_22250_);
    }
    /** removeAttributeModifiers */
    public void m_22161_(Multimap<Attribute, AttributeModifier> modifiers) {
        // getInstance here makes a missing instance; Minecraft removes only from existing ones.
        modifiers.forEach((a, m) -> { AttributeInstance i = m_22146_(a); if (i != null) i.m_22120_(m.m_22209_()); });
    }
    /** addTransientAttributeModifiers */
    public void m_22178_(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.forEach((a, m) -> { AttributeInstance i = m_22146_(a); if (i != null) { i.m_22120_(m.m_22209_()); i.m_22118_(m); } });
    }
    public double m_22181_(Attribute a) {
        AttributeInstance i = m_22146_(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a);
        return i.m_22135_();
    }
    public double m_22185_(Attribute a) {
        AttributeInstance i = m_22146_(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a);
        return i.m_22115_();
    }
}
