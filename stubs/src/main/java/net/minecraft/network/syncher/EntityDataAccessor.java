// Stand-in for Minecraft 1.20.1's EntityDataAccessor: the id and serializer of one synched entity data entry.
package net.minecraft.network.syncher;

/**
 * Equality is identity here; vanilla compares ids.
 */
public class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) { this.id = id; this.serializer = serializer; }

    /** getId */
    public int m_135015_() { return id; }
    @Override public String toString() { return "<entity data: " + id + ">"; }
}
