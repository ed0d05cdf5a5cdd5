// Stand-in for Forge's Capability: a named capability type, identical for all who ask for it.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public final class Capability<T> {
    /**
     * The name is not kept, unlike Forge.
     */
    Capability(String name) {
    }

    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> inst) {
        return this == toCheck ? inst.cast() : LazyOptional.empty();
    }
}
