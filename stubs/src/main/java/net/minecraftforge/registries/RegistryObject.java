// Stand-in for Forge 47's RegistryObject: a handle to an entry of a DeferredRegister, filled when RegisterEvent runs.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;

    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    @SuppressWarnings("unchecked")
    private T value() {
        ForgeRegistry<Object> r = ForgeRegistry.get((ResourceKey<Registry<Object>>) registryKey);
        return r.containsKey(name) ? (T) r.getValue(name) : null;
    }

    @Override
    public T get() {
        // Looks the id up on every call; Forge's handle instead caches a value refreshed on
        // registry events.
        T v = value();
        if (v == null) throw new NullPointerException("Registry Object not present: " + name);
        return v;
    }

    public ResourceLocation getId() {
        return name;
    }
}
