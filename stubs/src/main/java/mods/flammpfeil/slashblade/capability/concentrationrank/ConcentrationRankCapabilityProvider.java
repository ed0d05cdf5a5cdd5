// Stand-in for SlashBlade's ConcentrationRankCapabilityProvider: attaches and saves an entity's rank points.
package mods.flammpfeil.slashblade.capability.concentrationrank;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

public class ConcentrationRankCapabilityProvider implements ICapabilitySerializable<CompoundTag> {
    public static final Capability<IConcentrationRank> RANK_POINT = CapabilityConcentrationRank.RANK_POINT;

    private final IConcentrationRank rank = new ConcentrationRank();
    private final LazyOptional<IConcentrationRank> holder = LazyOptional.of(() -> rank);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return RANK_POINT.orEmpty(cap, holder);
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("rawPoint", rank.getRawRankPoint());
        tag.m_128356_("lastupdate", rank.getLastUpdate());
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        rank.setRawRankPoint(tag.m_128454_("rawPoint"));
        rank.setLastUpdate(tag.m_128454_("lastupdate"));
    }
}
