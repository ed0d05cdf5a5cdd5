// Stand-in for Minecraft 1.20.1's Mob: only what sstmod and the stand-ins call, so the mod runs outside the game.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected PathNavigation f_21344_ = new PathNavigation(this);
    protected LookControl f_21365_ = new LookControl(this);
    protected int f_21364_;
    @Nullable private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.m_5776_()) this.m_8099_();
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    /** registerGoals */
    protected void m_8099_() {}
    @Nullable public LivingEntity m_5448_() { return target; }
    public void m_6710_(@Nullable LivingEntity target) { this.target = target; }
    public LookControl m_21563_() { return f_21365_; }
    public void m_21530_() { persistenceRequired = true; }
    public boolean m_21532_() { return persistenceRequired; }
    public boolean m_6785_(double distanceToClosestPlayer) { return true; }
    /** shouldDespawnInPeaceful */
    protected boolean m_8028_() { return false; }

    /** checkDespawn: gone in peaceful if it should be, or far (> 128) from every player unless persistent */
    @Override public void m_6043_() {
        // Despawning uses a fixed 128 blocks and no random roll, while Minecraft takes the
        // distance from the type's category and may also remove an idle mob past 32 blocks at
        // random.
        if (m_9236_().m_46791_() == Difficulty.PEACEFUL && m_8028_()) { m_146870_(); return; }
        if (persistenceRequired) { f_20891_ = 0; return; }
        Player nearest = m_9236_().m_45930_(this, -1.0);
        if (nearest != null) {
            double d = nearest.m_20280_(this);
            if (d > 16384.0 && m_6785_(d)) m_146870_();
        }
    }

    /**
     * Only PersistenceRequired is saved; Minecraft's Mob also saves equipment and more.
     */
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
    }
}
