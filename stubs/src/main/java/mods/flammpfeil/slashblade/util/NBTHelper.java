// Stand-in for SlashBlade's NBTHelper: a chainable reader/writer of typed tag entries.
package mods.flammpfeil.slashblade.util;

import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;

public class NBTHelper {
    public static NBTCoupler getNBTCoupler(CompoundTag tag) { return new NBTCoupler(tag); }

    public static class NBTCoupler {
        private final CompoundTag tag;

        NBTCoupler(CompoundTag tag) { this.tag = tag; }

        @SafeVarargs
        public final <T> NBTCoupler put(String key, T... value) {
            if (value.length == 0 || value[0] == null) return this;
            Object v = value[0];
            if (v instanceof Float f) tag.m_128350_(key, f);
            else if (v instanceof Boolean b) tag.m_128379_(key, b);
            else if (v instanceof Integer i) tag.m_128405_(key, i);
            else if (v instanceof Double d) tag.m_128347_(key, d);
            else if (v instanceof Long l) tag.m_128356_(key, l);
            else if (v instanceof Byte b) tag.m_128344_(key, b);
            else tag.m_128359_(key, v.toString());
            return this;
        }

        /** Reads the entry as the type of the (empty) array given; a missing entry reads as 0/false/"". */
        @SafeVarargs
        @SuppressWarnings("unchecked")
        public final <T> NBTCoupler get(String key, Consumer<T> consumer, T... type) {
            Class<?> c = type.getClass().getComponentType();
            Object v;
            if (c == Float.class) v = tag.m_128457_(key);
            else if (c == Boolean.class) v = tag.m_128471_(key);
            else if (c == Integer.class) v = tag.m_128451_(key);
            else if (c == Double.class) v = tag.m_128459_(key);
            else if (c == Long.class) v = tag.m_128454_(key);
            else if (c == Byte.class) v = tag.m_128445_(key);
            else v = tag.m_128461_(key);
            consumer.accept((T) v);
            return this;
        }
    }
}
