// Stand-in for SlashBlade's ISlashBladeState: the state a blade stack carries (a capability kept in the stack's NBT).
package mods.flammpfeil.slashblade.capability.slashblade;

import java.util.List;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public interface ISlashBladeState {
    int getRefine();
    void setRefine(int v);
    int getKillCount();
    void setKillCount(int v);
    int getProudSoulCount();
    void setProudSoulCount(int v);
    float getBaseAttackModifier();
    void setBaseAttackModifier(float v);
    float getAttackAmplifier();
    void setAttackAmplifier(float v);
    int getColorCode();
    void setColorCode(int v);
    boolean isBroken();
    void setBroken(boolean v);
    int getDamage();
    void setDamage(int v);
    int getMaxDamage();
    void setMaxDamage(int v);
    String getTranslationKey();
    void setTranslationKey(String v);
    ResourceLocation getSlashArtsKey();
    void setSlashArtsKey(ResourceLocation key);
    List<ResourceLocation> getSpecialEffects();
    boolean hasSpecialEffect(ResourceLocation id);
    boolean addSpecialEffect(ResourceLocation id);
    Optional<ResourceLocation> getTexture();
    Optional<ResourceLocation> getModel();
    void setTexture(ResourceLocation id);
    void setModel(ResourceLocation id);

    int getTargetEntityId();
    void setTargetEntityId(int id);
    void setTargetEntityId(@Nullable Entity target);
    @Nullable Entity getTargetEntity(Level level);

    long getLastActionTime();
    void setLastActionTime(long time);
    ResourceLocation getComboSeq();
    void setComboSeq(ResourceLocation id);
    ResourceLocation getComboRoot();
    /** Starts the given combo state on the user now (sets it and its start time, runs its click action). */
    void updateComboSeq(LivingEntity user, ResourceLocation id);
    /** True while the attack button has been held long enough to charge. */
    boolean isCharged(LivingEntity user);
}
