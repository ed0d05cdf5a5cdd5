// Stand-in for Legendary Monsters' Cloud_GolemEntity: a boss with its own hit immunity, a per-hit damage cap,
// a break window in which its core can be broken, and slow healing while it has no target.
package net.miauczel.legendary_monsters.entity.custom;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.OriginClasses.IAnimatedBoss;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Cloud_GolemEntity extends IAnimatedBoss {
    /** ticks left in which hits are ignored */
    public int GolemInvulnerabilityTime;
    private int breakTicks;
    private float breakDamage;
    private boolean broken;

    public Cloud_GolemEntity(EntityType<? extends Cloud_GolemEntity> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 350.0).m_22268_(Attributes.f_22281_, 14.0).m_22268_(Attributes.f_22278_, 1.0);
    }

    /** the most one hit can deal */
    public double damageCap() { return 18.0; }
    public boolean canBreak() { return breakTicks > 0; }
    public boolean isBroken() { return broken; }
    /** its slam leaves the core exposed for a while: hits then add up towards breaking it */
    public void openBreakWindow(int ticks) { breakTicks = ticks; }

    /** hurt: ignored during its own immunity; capped; then 10 ticks of immunity (its own, instead of vanilla frames) */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (GolemInvulnerabilityTime > 0 && !source.m_269533_(DamageTypeTags.f_268738_)) return false;
        float dealt = Math.min(amount, (float) damageCap());
        if (!super.m_6469_(source, dealt)) return false;
        GolemInvulnerabilityTime = 10;
        f_19802_ = 0;
        if (canBreak() && !broken && (breakDamage += dealt) >= m_21233_() * 0.1F) broken = true;
        return true;
    }

    /** heals `amount` while it has no target, up to `upTo` of its max health */
    public void regainHealthWithoutTarget(float amount, float upTo) {
        if (m_5448_() == null && m_21223_() < m_21233_() * upTo) this.m_5634_(amount);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (GolemInvulnerabilityTime > 0) GolemInvulnerabilityTime--;
        if (breakTicks > 0) breakTicks--;
        if (f_19797_ % 20 == 0) regainHealthWithoutTarget(2.0F, 1.0F);
    }
}
