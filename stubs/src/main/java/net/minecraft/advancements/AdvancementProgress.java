// Stand-in for Minecraft 1.20.1's AdvancementProgress: which criteria of an advancement a player has.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> obtained = new HashSet<>();

    public AdvancementProgress(Set<String> criteria) { this.criteria = criteria; }

    /** isDone */
    public boolean m_8193_() { return !criteria.isEmpty() && obtained.containsAll(criteria); }
    /** grantProgress */
    public boolean m_8196_(String criterion) { return criteria.contains(criterion) && obtained.add(criterion); }
}
