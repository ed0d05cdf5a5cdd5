// Stand-in for Forge's CapabilityProvider: base of Entity and ItemStack; gathers capabilities via AttachCapabilitiesEvent and saves them.
package net.minecraftforge.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Class<B> baseClass;
    private final List<ICapabilityProvider> providers = new ArrayList<>();
    private final Map<String, INBTSerializable<Tag>> writers = new LinkedHashMap<>();
    private boolean valid = true;

    protected CapabilityProvider(Class<B> baseClass) {
        this.baseClass = baseClass;
    }

    protected final void gatherCapabilities() {
        gatherCapabilities(null);
    }

    /** Posts AttachCapabilitiesEvent&lt;B&gt; on the game bus; a parent provider (an item's own) comes first. */
    @SuppressWarnings("unchecked")
    protected final void gatherCapabilities(ICapabilityProvider parent) {
        providers.clear();
        writers.clear();
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        if (parent != null) {
            providers.add(parent);
            if (parent instanceof INBTSerializable<?> s) writers.put("Parent", (INBTSerializable<Tag>) s);
        }
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : event.getCapabilities().entrySet()) {
            providers.add(e.getValue());
            if (e.getValue() instanceof INBTSerializable<?> s) writers.put(e.getKey().toString(), (INBTSerializable<Tag>) s);
        }
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!valid) return LazyOptional.empty();
        for (ICapabilityProvider p : providers) {
            LazyOptional<T> r = p.getCapability(cap, side);
            if (r != null && r.isPresent()) return r;
        }
        return LazyOptional.empty();
    }

    /** The saved form of every serializable capability, by its key (null if there is none). */
    protected final CompoundTag serializeCaps() {
        if (writers.isEmpty()) return null;
        CompoundTag tag = new CompoundTag();
        writers.forEach((name, w) -> tag.m_128365_(name, w.serializeNBT()));
        return tag;
    }

    protected final void deserializeCaps(CompoundTag tag) {
        writers.forEach((name, w) -> {
            if (tag.m_128441_(name)) w.deserializeNBT(tag.m_128423_(name));
        });
    }

    public void invalidateCaps() {
        // Only turns off lookups, while Forge also runs the invalidation listeners attached with
        // the capabilities.
        valid = false;
    }

    public void reviveCaps() {
        valid = true;
    }
}
