// Stand-in for Minecraft 1.20.1's Holder: a registry entry (its value, key and tags).
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** is(ResourceKey) */
    boolean m_203565_(ResourceKey<T> key);

    /** is(TagKey) */
    boolean m_203656_(TagKey<T> tag);

    class Reference<T> implements Holder<T> {
        private final ResourceKey<? extends Registry<T>> registry;
        private final T value;
        private final Supplier<ResourceLocation> id;
        /** Host side: the tags this entry belongs to. */
        public final Set<TagKey<T>> tags = new HashSet<>();

        /** The id is read when asked for, so an entry can learn its id after it is registered. */
        public Reference(ResourceKey<? extends Registry<T>> registry, T value, Supplier<ResourceLocation> id) {
            this.registry = registry;
            this.value = value;
            this.id = id;
        }

        /** key */
        public ResourceKey<T> m_205785_() { return ResourceKey.m_135785_(registry, id.get()); }

        @Override public T m_203334_() { return value; }

        @Override public boolean m_203565_(ResourceKey<T> key) { return m_205785_() == key; }

        @Override public boolean m_203656_(TagKey<T> tag) { return tags.contains(tag); }
    }
}
