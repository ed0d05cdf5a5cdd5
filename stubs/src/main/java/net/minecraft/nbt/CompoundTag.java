// Stand-in for Minecraft 1.20.1's CompoundTag: named NBT values; primitives kept boxed, typed as vanilla types them.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps primitives as boxed Java values rather than numeric tags, so get gives null for them where
 * vanilla returns the stored tag; put returns the tag just stored where vanilla returns the one it
 * replaced; toString prints the Java map, not SNBT.
 */
public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private static byte typeOf(Object v) {
        if (v instanceof Byte) return 1;
        if (v instanceof Short) return 2;
        if (v instanceof Integer) return 3;
        if (v instanceof Long) return 4;
        if (v instanceof Float) return 5;
        if (v instanceof Double) return 6;
        if (v instanceof String) return 8;
        if (v instanceof Tag t) return t.m_7060_();
        return 0;
    }

    private Number num(String key) {
        return values.get(key) instanceof Number n ? n : 0;
    }

    @Override public byte m_7060_() { return TAG_COMPOUND; }

    /** copy (deep) */
    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.m_6426_() : v));
        return copy;
    }

    /** getAllKeys */
    public Set<String> m_128431_() { return values.keySet(); }

    /** contains(key) */
    public boolean m_128441_(String key) { return values.containsKey(key); }

    /** contains(key, type); 99 = any number */
    public boolean m_128425_(String key, int type) {
        byte t = typeOf(values.get(key));
        return t == type || (type == 99 && t >= 1 && t <= 6);
    }

    /** remove */
    public void m_128473_(String key) { values.remove(key); }

    /** put */
    public Tag m_128365_(String key, Tag tag) {
        values.put(key, tag);
        return tag;
    }

    /** get */
    public Tag m_128423_(String key) { return values.get(key) instanceof Tag t ? t : null; }

    public void m_128379_(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }

    public boolean m_128471_(String key) { return num(key).byteValue() != 0; }

    public void m_128344_(String key, byte v) { values.put(key, v); }

    public byte m_128445_(String key) { return num(key).byteValue(); }

    public void m_128376_(String key, short v) { values.put(key, v); }

    public void m_128405_(String key, int v) { values.put(key, v); }

    public int m_128451_(String key) { return num(key).intValue(); }

    public void m_128356_(String key, long v) { values.put(key, v); }

    public long m_128454_(String key) { return num(key).longValue(); }

    public void m_128350_(String key, float v) { values.put(key, v); }

    public float m_128457_(String key) { return num(key).floatValue(); }

    public void m_128347_(String key, double v) { values.put(key, v); }

    public double m_128459_(String key) { return num(key).doubleValue(); }

    public void m_128359_(String key, String v) { values.put(key, v); }

    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }

    /** getCompound: the stored compound, or a new empty one (not stored) */
    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList(key, elementType) */
    public ListTag m_128437_(String key, int type) {
        if (values.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).m_7060_() == type)) return l;
        return new ListTag();
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.values.equals(values); }

    @Override public int hashCode() { return values.hashCode(); }

    @Override public String toString() { return values.toString(); }
}
