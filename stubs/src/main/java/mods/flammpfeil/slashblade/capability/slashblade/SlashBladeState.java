// Stand-in for SlashBlade's SlashBladeState: an ISlashBladeState read from and written to the stack's "bladeState" tag.
package mods.flammpfeil.slashblade.capability.slashblade;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import javax.annotation.Nullable;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SlashBladeState implements ISlashBladeState {
    private final ItemStack stack;

    public SlashBladeState(ItemStack stack) { this.stack = stack; }

    /** The stored state for reading (empty when none was written yet). */
    private CompoundTag in() {
        CompoundTag root = stack.m_41783_();
        return root != null && root.m_128441_("bladeState") ? root.m_128469_("bladeState") : new CompoundTag();
    }

    /** The stored state for writing (created on first write). */
    private CompoundTag out() {
        CompoundTag root = stack.m_41784_();
        if (!root.m_128441_("bladeState")) root.m_128365_("bladeState", new CompoundTag());
        return root.m_128469_("bladeState");
    }

    private int i(String k, int def) { CompoundTag t = in(); return t.m_128441_(k) ? t.m_128451_(k) : def; }
    private float f(String k, float def) { CompoundTag t = in(); return t.m_128441_(k) ? t.m_128457_(k) : def; }
    private String s(String k, String def) { CompoundTag t = in(); return t.m_128441_(k) ? t.m_128461_(k) : def; }

    @Override public int getRefine() { return i("RepairCounter", 0); }
    @Override public void setRefine(int v) { out().m_128405_("RepairCounter", Math.max(0, v)); }
    @Override public int getKillCount() { return i("killCount", 0); }
    @Override public void setKillCount(int v) { out().m_128405_("killCount", v); }
    @Override public int getProudSoulCount() { return i("proudSoul", 0); }
    @Override public void setProudSoulCount(int v) { out().m_128405_("proudSoul", Math.max(0, v)); }
    @Override public float getBaseAttackModifier() {
        return f("baseAttackModifier", stack.m_41720_() instanceof ItemSlashBlade b ? b.getDefaultBaseAttack() : 4.0F);
    }
    @Override public void setBaseAttackModifier(float v) { out().m_128350_("baseAttackModifier", v); }
    @Override public float getAttackAmplifier() { return f("AttackAmplifier", 0); }
    @Override public void setAttackAmplifier(float v) { out().m_128350_("AttackAmplifier", v); }
    @Override public int getColorCode() { return i("SummonedSwordColor", 0x3333FF); }
    @Override public void setColorCode(int v) { out().m_128405_("SummonedSwordColor", v); }
    @Override public boolean isBroken() { return in().m_128471_("isBroken"); }
    @Override public void setBroken(boolean v) { out().m_128379_("isBroken", v); }
    @Override public int getDamage() { return i("Damage", 0); }
    @Override public void setDamage(int v) { out().m_128405_("Damage", Math.max(0, Math.min(v, getMaxDamage()))); }
    @Override public int getMaxDamage() { return i("maxDamage", 40); }
    @Override public void setMaxDamage(int v) { out().m_128405_("maxDamage", v); }
    @Override public String getTranslationKey() { return s("translationKey", ""); }
    @Override public void setTranslationKey(String v) { out().m_128359_("translationKey", v); }
    @Override public ResourceLocation getSlashArtsKey() { return new ResourceLocation(s("SpecialAttackType", "slashblade:judgement_cut")); }
    @Override public void setSlashArtsKey(ResourceLocation key) { out().m_128359_("SpecialAttackType", key.toString()); }

    @Override public List<ResourceLocation> getSpecialEffects() {
        ListTag list = in().m_128437_("SB.SEffect", 8);
        List<ResourceLocation> r = new ArrayList<>();
        for (int n = 0; n < list.size(); n++) r.add(new ResourceLocation(list.m_128778_(n)));
        return r;
    }
    private void putSpecialEffects(List<ResourceLocation> ids) {
        ListTag list = new ListTag();
        ids.forEach(id -> list.add(StringTag.m_129297_(id.toString())));
        out().m_128365_("SB.SEffect", list);
    }
    @Override public boolean hasSpecialEffect(ResourceLocation id) { return getSpecialEffects().contains(id); }
    @Override public boolean addSpecialEffect(ResourceLocation id) {
        List<ResourceLocation> ids = getSpecialEffects();
        if (ids.contains(id)) return false;
        ids.add(id);
        putSpecialEffects(ids);
        return true;
    }
    @Override public Optional<ResourceLocation> getTexture() { return Optional.ofNullable(in().m_128441_("TextureName") ? new ResourceLocation(s("TextureName", "")) : null); }
    @Override public Optional<ResourceLocation> getModel() { return Optional.ofNullable(in().m_128441_("ModelName") ? new ResourceLocation(s("ModelName", "")) : null); }
    @Override public void setTexture(ResourceLocation id) { out().m_128359_("TextureName", id.toString()); }
    @Override public void setModel(ResourceLocation id) { out().m_128359_("ModelName", id.toString()); }

    @Override public int getTargetEntityId() { return i("TargetEntity", -1); }
    @Override public void setTargetEntityId(int id) { out().m_128405_("TargetEntity", id); }
    @Override public void setTargetEntityId(@Nullable Entity target) { setTargetEntityId(target == null ? -1 : target.m_19879_()); }
    @Override @Nullable public Entity getTargetEntity(Level level) {
        int id = getTargetEntityId();
        return id < 0 ? null : level.m_6815_(id);
    }

    @Override public long getLastActionTime() { CompoundTag t = in(); return t.m_128454_("lastActionTime"); }
    @Override public void setLastActionTime(long time) { out().m_128356_("lastActionTime", time); }
    @Override public ResourceLocation getComboSeq() { return new ResourceLocation(s("currentCombo", ComboStateRegistry.NONE_ID.toString())); }
    @Override public void setComboSeq(ResourceLocation id) { out().m_128359_("currentCombo", id.toString()); }
    @Override public ResourceLocation getComboRoot() { return new ResourceLocation(s("ComboRoot", SlashBlade.prefix("standby").toString())); }

    @Override public void updateComboSeq(LivingEntity user, ResourceLocation id) {
        setComboSeq(id);
        setLastActionTime(user.m_9236_().m_46467_());
        ComboState cs = ComboStateRegistry.get(id);
        if (cs != null) cs.clickAction(user);
    }

    @Override public boolean isCharged(LivingEntity user) {
        return in().m_128471_("_onClick") && user.m_9236_().m_46467_() - getLastActionTime() >= 9;
    }
}
