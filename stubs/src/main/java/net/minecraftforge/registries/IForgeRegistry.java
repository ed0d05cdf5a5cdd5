// Stand-in for Forge 47's IForgeRegistry: ids mapped to objects and back.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    void register(String key, V value);

    void register(ResourceLocation key, V value);

    boolean containsKey(ResourceLocation key);

    /** The object under this id; for a registry with a default key (items: air) that object when the id is unknown. */
    V getValue(ResourceLocation key);

    /** The id of this object; for a registry with a default key that key when the object is unknown. */
    ResourceLocation getKey(V value);
}
