// Stand-in for Forge 47's ForgeRegistry: a registry by its key; every registry (vanilla or a mod's own) is looked up or created here.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.*;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    private final ResourceKey<Registry<V>> key;
    private ResourceLocation defaultKey;
    private boolean vanilla;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    private ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    /** Host: the registry with this key, made (without a default) if it does not exist yet. */
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> get(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(key, k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key));
    }

    static synchronized <V> ForgeRegistry<V> create(ResourceKey<Registry<V>> key, String defaultKey) {
        ForgeRegistry<V> r = get(key);
        r.defaultKey = defaultKey == null ? null : new ResourceLocation(defaultKey);
        r.vanilla = true;
        return r;
    }

    /** Host: every registry in the order RegisterEvent is posted for them: vanilla ones, then mods' by id. */
    public static synchronized List<ForgeRegistry<?>> all() {
        List<ForgeRegistry<?>> list = new ArrayList<>(REGISTRIES.values());
        list.sort(Comparator.comparing((ForgeRegistry<?> r) -> !r.vanilla).thenComparing(r -> r.vanilla ? "" : r.key.m_135782_().toString()));
        return list;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public void register(String key, V value) {
        register(new ResourceLocation(key), value);
    }

    @Override
    public synchronized void register(ResourceLocation id, V value) {
        V old = byId.get(id);
        if (old == value) return;
        if (old != null)
            throw new IllegalArgumentException("The name " + id + " has been registered twice, for " + old + " and " + value + ".");
        byId.put(id, value);
        // An object already under another id is not refused here; Forge throws when one object
        // gets a second name.
        byValue.put(value, id);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public synchronized V getValue(ResourceLocation id) {
        V v = byId.get(id);
        return v == null && defaultKey != null ? byId.get(defaultKey) : v;
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        ResourceLocation id = byValue.get(value);
        return id == null ? defaultKey : id;
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
