// Stand-in for Minecraft 1.20.1's LivingEntity: only what sstmod and the stand-ins call, so the mod runs outside the game.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    public float f_20883_;
    public float f_20885_;
    public int f_20891_;
    public int f_20916_;
    public int f_20919_;
    protected boolean f_20890_;
    protected float f_20898_;
    public boolean f_20911_;
    public int f_20913_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.m_21153_(this.m_21233_());
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    @Override protected void m_8097_() { this.f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F); }

    // ---- attributes and health
    @Nullable public AttributeInstance m_21051_(Attribute a) { return attributes.m_22146_(a); }
    public double m_21133_(Attribute a) { return attributes.m_22181_(a); }
    public double m_21172_(Attribute a) { return attributes.m_22185_(a); }
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }
    public float m_21223_() { return this.f_19804_.m_135370_(DATA_HEALTH_ID); }
    public void m_21153_(float health) { this.f_19804_.m_135381_(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, m_21233_()))); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    /** heal */
    public void m_5634_(float amount) {
        float h = m_21223_();
        // Forge posts LivingHealEvent before healing, which can change or cancel the amount; this
        // stub heals directly.
        if (h > 0.0F) m_21153_(h + amount);
    }
    public boolean m_21224_() { return m_21223_() <= 0.0F; }
    @Override public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }
    public MobType m_6336_() { return MobType.f_21640_; }

    // ---- damage
    /** hurt: LivingAttackEvent; invulnerability frames as vanilla; then actuallyHurt; die at 0 health */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source) || m_9236_().m_5776_() || m_21224_()) return false;
        f_20891_ = 0;
        if (f_19802_ > 10) {
            if (amount <= f_20898_) return false;
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20916_ = 10;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) m_6703_(attacker);
        // Vanilla checks for a totem of undying before dying, which can save the entity; this stub
        // does not.
        if (m_21224_()) m_6667_(source);
        return true;
    }
    /** actuallyHurt: LivingHurtEvent, then LivingDamageEvent, then the health falls */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return;
        amount = hurt.getAmount();
        if (amount <= 0) return;
        // Vanilla lowers the amount between these events by armour, enchantments, the resistance
        // effect and absorption; this stub applies none, so armour never reduces damage here.
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) return;
        amount = damage.getAmount();
        if (amount != 0.0F) m_21153_(m_21223_() - amount);
    }
    /** die: LivingDeathEvent (cancellable), then dead */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        // Vanilla also drops loot and credits the killer when dying; this stub only sets the dead
        // flag.
        if (!m_213877_() && !f_20890_) f_20890_ = true;
    }
    /** onBelowWorld: the void hurts */
    @Override protected void m_6088_() { m_6469_(m_269291_().m_269341_(), 4.0F); }
    /** tickDeath: removed 20 ticks after dying */
    protected void m_6153_() {
        if (++f_20919_ >= 20 && !m_9236_().m_5776_() && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }
    /** knockback */
    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0) return;
        Vec3 old = m_20184_();
        Vec3 push = new Vec3(x, 0, z).m_82541_().m_82490_(strength);
        m_20334_(old.f_82479_ / 2 - push.f_82479_, m_20096_() ? Math.min(0.4, old.f_82480_ / 2 + strength) : old.f_82480_, old.f_82481_ / 2 - push.f_82481_);
    }
    /** setLastHurtMob */
    public void m_21335_(Entity e) {}
    /** onClimbable: no ladders here */
    public boolean m_6147_() { return false; }
    public void m_6703_(@Nullable LivingEntity mob) {}
    /** canAttack */
    public boolean m_6779_(LivingEntity target) {
        if (target instanceof Player && m_9236_().m_46791_() == Difficulty.PEACEFUL) return false;
        return !target.m_20147_() && target.m_6084_() && !target.m_5833_();
    }

    // ---- effects
    public boolean m_7292_(MobEffectInstance e) { return m_147207_(e, null); }
    /** addEffect(instance, source) */
    public boolean m_147207_(MobEffectInstance e, @Nullable Entity source) {
        MobEffectInstance old = activeEffects.get(e.m_19544_());
        // Vanilla checks whether the effect can apply, posts Forge effect events and applies the
        // effect's attribute modifiers; this stub only stores a copy.
        if (old == null) { activeEffects.put(e.m_19544_(), new MobEffectInstance(e)); return true; }
        return old.m_19558_(e);
    }
    public boolean m_21195_(MobEffect effect) { return activeEffects.remove(effect) != null; }
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    @Nullable public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }

    // ---- hands and equipment
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    /** swing */
    public void m_6674_(InteractionHand hand) { m_21011_(hand, false); }
    /**
     * The hand and send flag are ignored; vanilla records the swinging arm and, on a server, sends
     * the animation to watching clients.
     */
    public void m_21011_(InteractionHand hand, boolean send) { f_20911_ = true; f_20913_ = 0; }

    // ---- ticking
    @Override public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().m_5776_()) detectEquipmentUpdates();
        m_8107_();
        if (f_20911_ && ++f_20913_ >= 6) { f_20911_ = false; f_20913_ = 0; }
    }
    @Override public void m_6075_() {
        super.m_6075_();
        if (f_19802_ > 0) --f_19802_;
        if (f_20916_ > 0) --f_20916_;
        if (m_21224_()) m_6153_();
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) if (!it.next().tick()) it.remove();
    }
    /** What is worn or held adds its attribute modifiers (checked each tick, as vanilla does). */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack old = lastEquipment.getOrDefault(slot, ItemStack.f_41583_), now = m_6844_(slot);
            if (old.m_41720_() == now.m_41720_() && old.m_41613_() == now.m_41613_() && java.util.Objects.equals(old.m_41783_(), now.m_41783_())) continue;
            if (!old.m_41619_()) attributes.m_22161_(old.m_41638_(slot));
            if (!now.m_41619_()) attributes.m_22178_(now.m_41638_(slot));
            lastEquipment.put(slot, now.m_41777_());
        }
    }
    /** aiStep: moves by its motion (gravity unless it has none), with drag */
    public void m_8107_() {
        Vec3 v = m_20184_();
        m_20334_(Math.abs(v.f_82479_) < 0.003 ? 0 : v.f_82479_, Math.abs(v.f_82480_) < 0.003 ? 0 : v.f_82480_, Math.abs(v.f_82481_) < 0.003 ? 0 : v.f_82481_);
        m_7023_(Vec3.f_82478_);
    }
    /** travel */
    public void m_7023_(Vec3 input) {
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -0.08, 0));
        m_6478_(MoverType.SELF, m_20184_());
        // Vanilla uses the ground block's friction times 0.91 when on ground (0.546 for most
        // blocks) and handles fluids and elytra; this stub always uses 0.91.
        m_20256_(m_20184_().m_82542_(0.91, 0.98, 0.91));
    }

    // ---- save / load
    @Override public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
        ListTag effects = new ListTag();
        for (MobEffectInstance e : activeEffects.values()) effects.add(e.m_19555_(new CompoundTag()));
        tag.m_128365_("ActiveEffects", effects);
        // Vanilla saves Attributes as a list of every attribute with its name, base and modifiers;
        // here it is one compound of five base values, so modifiers are not kept.
        CompoundTag bases = new CompoundTag();
        for (Attribute a : new Attribute[]{Attributes.f_22276_, Attributes.f_22281_, Attributes.f_22284_, Attributes.f_22279_, Attributes.f_22278_}) {
            AttributeInstance i = m_21051_(a);
            if (i != null) bases.m_128347_(a.m_22087_(), i.m_22115_());
        }
        tag.m_128365_("Attributes", bases);
    }
    @Override public void m_7378_(CompoundTag tag) {
        CompoundTag bases = tag.m_128469_("Attributes");
        for (Attribute a : new Attribute[]{Attributes.f_22276_, Attributes.f_22281_, Attributes.f_22284_, Attributes.f_22279_, Attributes.f_22278_}) {
            AttributeInstance i = m_21051_(a);
            if (i != null && bases.m_128441_(a.m_22087_())) i.m_22100_(bases.m_128459_(a.m_22087_()));
        }
        activeEffects.clear();
        ListTag effects = tag.m_128437_("ActiveEffects", 10);
        for (int i = 0; i < effects.size(); i++) {
            MobEffectInstance e = MobEffectInstance.m_19560_(effects.m_128728_(i));
            if (e != null) activeEffects.put(e.m_19544_(), e);
        }
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
    }
}
