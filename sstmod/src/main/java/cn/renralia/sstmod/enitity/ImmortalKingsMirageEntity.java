/*
 * Runs a two-phase flying boss mob, with most of its logic in the server tick. Each server tick
 * lowers the cooldown counters, refreshes the boss bar, cleanup and music, then runs at most one
 * exclusive branch in priority order: stagger after an interrupted star void, phase transition,
 * star void, or normal combat. Skills begin in cast methods that set cooldowns and the synced
 * pose, then schedule their hits through queueAction, so each delayed lambda looks the player up
 * again by UUID and rechecks liveness. Teleports are clamped to a box around activityAnchor, and
 * the boss is pulled back into that box each tick. Damage handling rejects certain compat sources,
 * turns lethal phase-one damage into the phase-two transition and can trigger the blade-theft
 * counter.
 */
package cn.renralia.sstmod.enitity;

import cn.renralia.sstmod.Sstmod;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.CapabilitySlashBlade;
import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;
import mods.flammpfeil.slashblade.slasharts.Drive;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "sstmod", bus = Mod.EventBusSubscriber.Bus.FORGE)

public class ImmortalKingsMirageEntity extends Monster {

    public static final String ID = "immortal_kings_mirage";

    /**
     * Synced keys, so values set on the server are readable on the client through the public
     * getters below: phase, neutral flag, clone flag, star-void pose ticks and radius, and the
     * current action pose with its remaining ticks.
     */
    private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.m_135353_(ImmortalKingsMirageEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> NEUTRAL = SynchedEntityData.m_135353_(ImmortalKingsMirageEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> CLONE = SynchedEntityData.m_135353_(ImmortalKingsMirageEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> STAR_VOID_POSE_TICKS = SynchedEntityData.m_135353_(ImmortalKingsMirageEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> STAR_VOID_RADIUS = SynchedEntityData.m_135353_(ImmortalKingsMirageEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> ACTION_POSE = SynchedEntityData.m_135353_(ImmortalKingsMirageEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ACTION_POSE_TICKS = SynchedEntityData.m_135353_(ImmortalKingsMirageEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Values stored in PHASE; m_7378_ maps any saved phase other than 2 to PHASE_ONE.
     */
    private static final int PHASE_ONE = 1;
    private static final int PHASE_TWO = 2;
    /**
     * Pose ids written to ACTION_POSE by playActionPose; m_8119_ resets the pose to POSE_NONE once
     * ACTION_POSE_TICKS has counted down to zero.
     */
    public static final int POSE_NONE = 0;
    public static final int POSE_BLADE_IDLE = 1;
    public static final int POSE_BASIC_SLASH = 2;
    public static final int POSE_DINGXIAN = 3;
    public static final int POSE_HANTIAN = 4;
    public static final int POSE_ZHISHUI = 5;
    public static final int POSE_SHUNXING = 6;
    public static final int POSE_PHASE_ONE_BASIC = 7;
    public static final int POSE_COMBO_START = 8;
    public static final int POSE_STOMP = 9;

    /**
     * Horizontal reach in blocks for starting a basic attack; the delayed hit checks allow one
     * extra block in phase one and two extra in phase two.
     */
    private static final int BASIC_RANGE = 12;
    private static final int BASIC_ATTACK_COOLDOWN = 28;
    /**
     * Phase one uses the attribute default unscaled; the phase-two value is multiplied by the
     * multiplayer scale from persistent data when that phase begins.
     */
    private static final float PHASE_ONE_MAX_HEALTH = 52000.0F;
    private static final float PHASE_TWO_MAX_HEALTH = 170000.0F;
    /**
     * Half-sizes of the activity box around activityAnchor: 48 blocks each way horizontally, 48 up
     * and 8 down. Example: an anchor at y=64 allows y from 56 to 112.
     */
    private static final int ACTIVITY_HORIZONTAL_RANGE = 48;
    private static final int ACTIVITY_UP_RANGE = 48;
    private static final int ACTIVITY_DOWN_RANGE = 8;
    private static final ResourceLocation WUJIU_BLADE_NAME = new ResourceLocation("slashblade", "wujiu");
    private static final ResourceLocation CONFLUENCE_HONEY_EFFECT_ID = new ResourceLocation("confluence", "honey");
    private static final ResourceLocation CONFLUENCE_BEE_PROJECTILE_ID = new ResourceLocation("confluence", "bee_projectile");
    /**
     * Persistent-data key read by getMultiplayerHealthScale; stored values below 1 are raised to
     * 1.
     */
    private static final String MULTIPLAYER_BOSS_HEALTH_SCALE_TAG = "sstmod:multiplayer_boss_health_scale";
    /**
     * Fully qualified names compared by exact string in hasClassName, so subclasses of these
     * classes do not match.
     */
    private static final String LEGENDBLADE_FIELD_CLASS = "com.dinzeer.legendblade.entity.SevenSkillField";
    private static final String LEGENDBLADE_DRIVE_SUMMON_CLASS = "com.dinzeer.legendblade.entity.DriveSummonEntity";
    private static final String LEGENDBLADE_SUMMON_SWORD_CLASS = "com.dinzeer.legendblade.entity.SumonSwordEntity";
    private static final DustParticleOptions WHITE_DUST = new DustParticleOptions(new org.joml.Vector3f(1.0F, 1.0F, 1.0F), 1.0F);

    /**
     * Tick counters, each lowered by one per server tick and floored at zero; a skill may start
     * only once its own counter, and for active skills activeSkillGlobalCooldown, has reached
     * zero.
     */
    private int basicCooldown;
    private int dingXianCooldown;
    private int zhishuiCooldown;
    private int shunxingCooldown;
    private int starVoidCooldown;
    private int activeSkillGlobalCooldown;
    private int dodgeCooldown;
    private int hantianCooldown;
    /**
     * While positive, updateFlightMovement uses holdAerialPressure in place of the approach logic;
     * casts raise it to keep the boss hovering near the target during the skill.
     */
    private int hoverTicks;
    /**
     * -1 when no phase change is running; from 0 to 50 while handlePhaseTransition counts, and all
     * damage is refused in that window.
     */
    private int transitionTick = -1;
    /**
     * Ticks a clone has left before handleCloneTick discards it; saved and loaded with the entity.
     */
    private int cloneLifetime;
    /**
     * Wait of 60 ticks between random target picks when two or more players qualify.
     */
    private int multiTargetSwapCooldown;
    private boolean orbitClockwise = true;
    /**
     * Health at or below which phase two forces a star-void cast; each forced cast lowers it by
     * 60000, so forced casts can happen at 110000 and 50000, and the next threshold, -10000, is
     * out of reach of living health.
     */
    private int nextStarVoidHealthThreshold = 110000;
    /**
     * Point that pickFlightAnchor reuses while flightAnchorCooldown is positive; successful blinks
     * and combat teleports also store their destination here.
     */
    private net.minecraft.world.phys.Vec3 flightAnchor = net.minecraft.world.phys.Vec3.f_82478_;
    private int flightAnchorCooldown;
    private int combatTeleportCooldown;
    /**
     * Remaining ticks of the stagger that follows an interrupted star void; while positive, the
     * tick runs only handleStarVoidInterrupted.
     */
    private int starVoidInterruptedTicks;
    /**
     * Pressure tracking for the star void: the tick a run of player hits began and the tick of the
     * latest hit, both -1 when no run is active.
     */
    private int starVoidPressureStartTick = -1;
    private int starVoidLastHitTick = -1;
    /**
     * Center of the activity box; null until the first server tick or a load, and while null every
     * bound check passes and clamping is skipped.
     */
    private BlockPos activityAnchor;
    /**
     * Player UUID mapped to the tick count at which their hold ends; maintainImmobilizedTargets
     * pins each listed player every tick until then.
     */
    private final Map<UUID, Integer> immobilizedTargets = new java.util.HashMap<>();
    /**
     * Each player's health at the moment they were first caught inside the star-void cube, given
     * back when they leave it, when the spell ends or when the boss is removed.
     */
    private final Map<UUID, Float> lockedHealth = new java.util.HashMap<>();
    /**
     * Players already struck by the shrinking cube's boundary during the current cast; cleared in
     * endStarVoid so that hit lands at most once per player per cast.
     */
    private final Set<UUID> starVoidBoundaryHit = new HashSet<>();
    /**
     * Players the boss track has been started for, so it is sent once per player and stopped when
     * they leave range or stop tracking the boss.
     */
    private final Set<UUID> bossMusicListeners = new HashSet<>();
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237119_(),
            BossEvent.BossBarColor.WHITE,
            BossEvent.BossBarOverlay.PROGRESS
    );

    /**
     * Server-side star-void state; starVoidCenter is the cast position, and the cube is centered
     * 17 blocks above it.
     */
    private boolean starVoidActive;
    private int starVoidTick;
    private net.minecraft.world.phys.Vec3 starVoidCenter = net.minecraft.world.phys.Vec3.f_82478_;
    /**
     * Copy of the blade taken by tryCounterExecute and the UUID of its owner, held until
     * returnBlade hands it back; an empty stack or null owner means nothing is held.
     */
    private ItemStack stolenBlade = ItemStack.f_41583_;
    private UUID stolenBladeOwner;

    /**
     * Builds the colored name from five styled pieces and copies it into the boss bar, whose
     * m_8321_ flag is switched on.
     */
    public ImmortalKingsMirageEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 500;
        this.m_21530_();
        this.m_6593_(Component.m_237119_().m_7220_(Component.m_237113_("仙").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)).m_7220_(Component.m_237113_("王").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)).m_7220_(Component.m_237113_(" - ").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD)).m_7220_(Component.m_237113_("残").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD)).m_7220_(Component.m_237113_("影").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD)));
        this.m_20340_(true);
        this.bossEvent.m_8321_(true);
        this.bossEvent.m_6456_(this.m_5446_());
    }

    /**
     * Phase-one stats: max health PHASE_ONE_MAX_HEALTH, attack damage 52 and armor 80.
     * enterPhaseTwo later rewrites the base values of max health, attack damage and armor.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, PHASE_ONE_MAX_HEALTH)
                .m_22268_(Attributes.f_22281_, 52.0)
                .m_22268_(Attributes.f_22284_, 80.0)
                .m_22268_(Attributes.f_22280_, 0.9)
                .m_22268_(Attributes.f_22279_, 0.34)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    /**
     * Only floating and looking goals are registered; approach, skills and attacks are all driven
     * from m_8119_ rather than by goals.
     */
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 24.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    /**
     * Defaults for a new boss: phase one, neutral, not a clone, and every pose value and the
     * star-void radius at zero. Being neutral, it cuts damage to 20% and picks no target until
     * something hurts it.
     */
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(PHASE, 1);
        this.f_19804_.m_135372_(NEUTRAL, true);
        this.f_19804_.m_135372_(CLONE, false);
        this.f_19804_.m_135372_(STAR_VOID_POSE_TICKS, 0);
        this.f_19804_.m_135372_(STAR_VOID_RADIUS, 0.0F);
        this.f_19804_.m_135372_(ACTION_POSE, 0);
        this.f_19804_.m_135372_(ACTION_POSE_TICKS, 0);
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    // Attack damage and armor use base values, ignoring modifiers.
    public double m_21133_(Attribute attribute) {
        if (attribute == Attributes.f_22281_ || attribute == Attributes.f_22284_) {
            return this.m_21172_(attribute);
        }
        return super.m_21133_(attribute);
    }

    /**
     * Armor value is the floor of the base armor, so armor modifiers have no effect here either;
     * e.g. a base of 180.0 gives 180.
     */
    public int m_21230_() {
        return Mth.m_14143_((float) this.m_21172_(Attributes.f_22284_));
    }

    /**
     * Returns false for every distance, so the distance check never removes the boss.
     */
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Only clones run the inherited check; the main boss just zeroes f_20891_ each time it is
     * called.
     */
    public void m_6043_() {
        if (this.isClone()) {
            super.m_6043_();
        } else {
            this.f_20891_ = 0;
        }
    }

    public int getPhase() {
        return this.f_19804_.m_135370_(PHASE);
    }

    public boolean isNeutralState() {
        return this.f_19804_.m_135370_(NEUTRAL);
    }

    public boolean isClone() {
        return this.f_19804_.m_135370_(CLONE);
    }

    public int getStarVoidPoseTicks() {
        return this.f_19804_.m_135370_(STAR_VOID_POSE_TICKS);
    }

    public int getActionPose() {
        return this.f_19804_.m_135370_(ACTION_POSE);
    }

    public int getActionPoseTicks() {
        return this.f_19804_.m_135370_(ACTION_POSE_TICKS);
    }

    public float getStarVoidVisualRadius() {
        return this.f_19804_.m_135370_(STAR_VOID_RADIUS);
    }

    public void setClone(boolean clone) {
        this.f_19804_.m_135381_(CLONE, clone);
    }

    private void setPhase(int phase) {
        this.f_19804_.m_135381_(PHASE, phase);
    }

    private void setNeutralState(boolean neutral) {
        this.f_19804_.m_135381_(NEUTRAL, neutral);
    }

    /**
     * Runs only on the server past the first line. The order matters: compat sources are rejected
     * first, out-of-box attackers are pulled back, and then a non-clone boss targets the attacker
     * and drops neutrality even if the hit is later refused. While neutral, damage is cut to 20%,
     * so a 1000-point hit becomes 200.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_) {
            return super.m_6469_(source, amount);
        }
        Entity directEntity = source.m_7640_();
        // Hits whose direct entity is of the CONFLUENCE_BEE_PROJECTILE_ID type are refused
        // outright.
        if (directEntity != null && CONFLUENCE_BEE_PROJECTILE_ID.equals(ForgeRegistries.ENTITY_TYPES.getKey(directEntity.m_6095_()))) {
            return false;
        }
        LivingEntity attacker = source.m_7639_() instanceof LivingEntity living ? living : null;
        if (isLegendBladeCompatDamage(source, directEntity, attacker)) {
            return false;
        }
        // The attacker is moved back toward the boss, but the hit itself still goes through.
        if (attacker instanceof ServerPlayer player && !isInsideActivityBounds(player.m_20182_())) {
            pullPlayerBackToBoss(player);
        }
        if (attacker != null && !this.isClone()) {
            this.m_6710_(attacker);
            this.m_6703_(attacker);
            this.setNeutralState(false);
        }
        // Any hit on a clone discards it without dealing damage.
        if (this.isClone()) {
            this.m_146870_();
            return false;
        }
        if (this.transitionTick >= 0) {
            return false;
        }
        float incoming = this.isNeutralState() ? amount * 0.2F : amount;
        // Each player hit during the star void counts toward interrupting the spell.
        if (this.starVoidActive && attacker instanceof Player) {
            this.trackStarVoidPressure();
        }
        // In phase one, once the theft counter is off cooldown, each player hit has a 7% chance to
        // attempt the blade theft; a successful theft cancels that hit.
        if (this.getPhase() == PHASE_ONE && this.hantianCooldown <= 0 && attacker instanceof Player player) {
            if (this.f_19796_.m_188501_() < 0.07F && this.tryCounterExecute(player)) {
                return false;
            }
        }
        // A hit that would leave 500 health or less starts the transition instead; the damage is
        // dropped and health is set to 500, so phase one cannot end in death. Example: at 900
        // health a 450 hit leaves 450, which triggers it.
        if (this.getPhase() == PHASE_ONE && this.m_21223_() - incoming <= 500.0F) {
            this.startPhaseTransition();
            return false;
        }
        return super.m_6469_(source, incoming);
    }

    public void m_8119_() {
        super.m_8119_();
        // A held SlashBlade gets its inventory tick as if it sat in slot 0 and was selected, so
        // its state keeps updating while the boss holds it.
        if (this.m_21205_().m_41720_() instanceof ItemSlashBlade) {
            this.m_21205_().m_41666_(this.m_9236_(), this, 0, true);
        }
        if (this.isClone()) {
            this.handleCloneTick();
            return;
        }
        if (this.m_9236_().f_46443_) {
            this.clientTick();
            return;
        }
        this.ensureActivityAnchor();
        this.basicCooldown = Math.max(0, this.basicCooldown - 1);
        this.dingXianCooldown = Math.max(0, this.dingXianCooldown - 1);
        this.zhishuiCooldown = Math.max(0, this.zhishuiCooldown - 1);
        this.shunxingCooldown = Math.max(0, this.shunxingCooldown - 1);
        this.starVoidCooldown = Math.max(0, this.starVoidCooldown - 1);
        this.activeSkillGlobalCooldown = Math.max(0, this.activeSkillGlobalCooldown - 1);
        this.dodgeCooldown = Math.max(0, this.dodgeCooldown - 1);
        this.hantianCooldown = Math.max(0, this.hantianCooldown - 1);
        this.hoverTicks = Math.max(0, this.hoverTicks - 1);
        this.multiTargetSwapCooldown = Math.max(0, this.multiTargetSwapCooldown - 1);
        this.flightAnchorCooldown = Math.max(0, this.flightAnchorCooldown - 1);
        this.combatTeleportCooldown = Math.max(0, this.combatTeleportCooldown - 1);
        this.starVoidInterruptedTicks = Math.max(0, this.starVoidInterruptedTicks - 1);
        this.updateBossBar();
        clearConfluenceCompatibilityEffects();
        clearLegendBladeCompatibilityEffects();
        if (this.f_19797_ % 40 == 0) {
            this.updateBossMusicListeners();
        }
        // starVoidActive lives only in this field, so the synced pose ticks are zeroed here
        // whenever the spell is off.
        if (!this.starVoidActive && this.getStarVoidPoseTicks() != 0) {
            this.f_19804_.m_135381_(STAR_VOID_POSE_TICKS, 0);
        }
        // ACTION_POSE_TICKS counts down by one per tick; on the first tick it reads zero, the pose
        // reverts to POSE_NONE.
        if (this.getActionPoseTicks() > 0) {
            this.f_19804_.m_135381_(ACTION_POSE_TICKS, this.getActionPoseTicks() - 1);
        } else if (this.getActionPose() != POSE_NONE) {
            this.f_19804_.m_135381_(ACTION_POSE, POSE_NONE);
        }
        this.maintainImmobilizedTargets();
        this.keepInsideActivityBounds();
        // The branches below are exclusive and checked in priority order; each one ends the tick,
        // so no combat logic runs during a stagger, a transition or the star void.
        if (this.starVoidInterruptedTicks > 0) {
            this.handleStarVoidInterrupted();
            return;
        }
        if (this.transitionTick >= 0) {
            this.handlePhaseTransition();
            return;
        }
        if (this.starVoidActive) {
            this.handleStarVoid();
            return;
        }
        updateCombatTarget();
        // Forced star void: phase two, both cooldowns clear and health at or below the threshold.
        // The threshold only drops after the call, and castStarVoid itself returns early for
        // clones or during a transition.
        if (this.getPhase() == PHASE_TWO && this.activeSkillGlobalCooldown <= 0 && this.starVoidCooldown <= 0 && this.m_21223_() <= (float) this.nextStarVoidHealthThreshold) {
            this.castStarVoid();
            this.nextStarVoidHealthThreshold -= 60000;
            return;
        }
        LivingEntity target = this.getValidTarget();
        // Without a valid target, navigation stops and velocity decays to 82% each tick.
        if (target == null) {
            this.f_21344_.m_26573_();
            this.m_20256_(this.m_20184_().m_82490_(0.82));
            return;
        }
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
        double distance = this.m_20270_(target);
        double horizontalDistance = this.horizontalDistanceTo(target);
        this.updateFlightMovement(target, distance);
        if (this.getPhase() == PHASE_TWO) {
            // Dodging only happens in phase two, and it runs before skills in the same tick.
            this.maybeDodgeNearbyEntities();
            this.tryPhaseTwoSkills(target, distance, horizontalDistance);
        } else {
            this.tryPhaseOneSkills(target, distance, horizontalDistance);
        }
    }

    /**
     * Clones are held in place with f_19794_ set. Because the counter is decremented after the
     * check, a clone with lifetime 30 passes 30 ticks and is discarded on the 31st.
     */
    private void handleCloneTick() {
        if (this.m_9236_().f_46443_) {
            this.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
            this.f_19794_ = true;
            return;
        }
        if (this.cloneLifetime-- <= 0) {
            this.m_146870_();
            return;
        }
        this.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        this.f_19794_ = true;
    }

    private void clientTick() {
        if (this.getPhase() == PHASE_TWO || this.transitionTick >= 0) {
            spawnAmbientWhiteParticles(3, 1.5);
        }
        if (this.starVoidActive) {
            spawnCubeParticles(starVoidHalfExtent(), 18);
        }
    }

    /**
     * A target counts only if it is alive, not a player for whom m_7500_ or m_5833_ is true, and
     * inside the activity box; any other case returns null, which stops combat for that tick.
     */
    private LivingEntity getValidTarget() {
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            return null;
        }
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return null;
        }
        if (!this.isInsideActivityBounds(target.m_20182_())) {
            return null;
        }
        return target;
    }

    /**
     * DingXian can start only on ticks divisible by 120, and then with a 45% chance. Otherwise,
     * within basic range and off basicCooldown, 35% of attempts become a combo and the rest a
     * plain basic attack.
     */
    private void tryPhaseOneSkills(LivingEntity target, double distance, double horizontalDistance) {
        if (this.activeSkillGlobalCooldown <= 0 && horizontalDistance <= BASIC_RANGE && this.dingXianCooldown <= 0
                && this.f_19797_ % 120 == 0 && this.f_19796_.m_188501_() < 0.45F) {
            this.castDingXian(target);
            return;
        }
        if (horizontalDistance <= BASIC_RANGE && this.basicCooldown <= 0) {
            if (this.f_19796_.m_188501_() < 0.35F) {
                this.castCombo(target);
            } else {
                this.performPhaseOneBasicAttack(target, 1.0F);
            }
        }
    }

    /**
     * Phase-two skills are checked in priority order with tick windows of 160, 140 and 200 and
     * chances of 35%, 60% and 50%; the first one to fire ends the call. Star void and zhishui
     * ignore the target's distance, while the basic attack and combo need it within BASIC_RANGE.
     */
    private void tryPhaseTwoSkills(LivingEntity target, double distance, double horizontalDistance) {
        if (this.activeSkillGlobalCooldown <= 0 && this.starVoidCooldown <= 0 && this.f_19797_ % 160 == 0
                && this.f_19796_.m_188501_() < 0.35F) {
            this.castStarVoid();
            return;
        }
        if (this.activeSkillGlobalCooldown <= 0 && this.zhishuiCooldown <= 0 && this.f_19797_ % 140 == 0
                && this.f_19796_.m_188501_() < 0.6F) {
            this.castZhishui();
            return;
        }
        if (this.activeSkillGlobalCooldown <= 0 && this.shunxingCooldown <= 0 && this.f_19797_ % 200 == 0
                && this.f_19796_.m_188501_() < 0.5F) {
            this.castShunxing(target);
            return;
        }
        if (horizontalDistance <= BASIC_RANGE && this.basicCooldown <= 0) {
            if (this.f_19796_.m_188501_() < 0.35F) {
                this.castCombo(target);
            } else {
                this.performPhaseTwoBasicAttack(target, 1.0F);
            }
        }
    }

    /**
     * Cooldown and pose start at once; the swing and sound come 6 ticks later and the hit check 8
     * ticks later. The hit looks the target up again as a ServerPlayer and needs them within 13
     * blocks horizontally and 8 vertically at that moment.
     */
    private void performPhaseOneBasicAttack(LivingEntity target, float multiplier) {
        this.basicCooldown = BASIC_ATTACK_COOLDOWN;
        this.playActionPose(POSE_PHASE_ONE_BASIC, 12);
        UUID targetId = target.m_20148_();
        this.queueAction(6, () -> {
            if (!this.m_6084_()) {
                return;
            }
            this.m_6674_(InteractionHand.MAIN_HAND);
            this.m_5496_(SoundEvents.f_12317_, 1.0F, 0.8F);
        });
        this.queueAction(8, () -> {
            ServerPlayer player = this.getServerPlayer(targetId);
            if (player != null && this.isTargetInAttackWindow(player, BASIC_RANGE + 1.0, 8.0)) {
                this.dealMirageDamage(player, multiplier, false);
            }
        });
    }

    /**
     * Runs the phase's basic attack first, then schedules follow-ups. At 6 ticks, using positions
     * captured now, the boss teleports near the target's old spot, the player is moved to the
     * boss's old spot and knocked back. At 12 ticks the boss appears 4 blocks above the player and
     * stomps for 1.05x with knockback. At 18 ticks it blinks to a spot up to 10 blocks around
     * them.
     */
    private void castCombo(LivingEntity target) {
        this.basicCooldown = 38;
        UUID targetId = target.m_20148_();
        net.minecraft.world.phys.Vec3 bossPos = this.m_20182_();
        net.minecraft.world.phys.Vec3 targetPos = target.m_20182_();
        this.playActionPose(POSE_COMBO_START, 14);
        if (this.getPhase() == PHASE_TWO) {
            this.performPhaseTwoBasicAttack(target, 1.0F);
        } else {
            this.performPhaseOneBasicAttack(target, 1.0F);
        }
        this.queueAction(6, () -> {
            ServerPlayer player = this.getServerPlayer(targetId);
            if (player == null) {
                return;
            }
            this.teleportToSafe(targetPos);
            player.m_6021_(bossPos.f_82479_, bossPos.f_82480_, bossPos.f_82481_);
            this.knockPlayerBack(player, 0.7F);
        });
        this.queueAction(12, () -> {
            ServerPlayer player = this.getServerPlayer(targetId);
            if (player == null) {
                return;
            }
            this.playActionPose(POSE_STOMP, 12);
            this.teleportToSafe(player.m_20182_().m_82520_(0.0, 4.0, 0.0));
            this.m_6674_(InteractionHand.MAIN_HAND);
            this.dealMirageDamage(player, 1.05F, true);
            this.spawnStompImpact(player.m_20182_());
        });
        this.queueAction(18, () -> {
            ServerPlayer player = this.getServerPlayer(targetId);
            if (player == null) {
                return;
            }
            net.minecraft.world.phys.Vec3 randomPos = this.findTeleportPositionAround(player.m_20182_(), 10.0, 10.0);
            if (randomPos != null) {
                this.teleportToSafe(randomPos);
            }
        });
    }

    /**
     * Sets a 100-tick skill cooldown and 60 ticks of global cooldown. One tick later the player is
     * held for 60 ticks through immobilizedTargets and gets two 70-tick effects with high
     * amplifiers, and white rings mark both the boss and the player.
     */
    private void castDingXian(LivingEntity target) {
        this.dingXianCooldown = 100;
        this.activeSkillGlobalCooldown = 60;
        this.hoverTicks = 18;
        this.playActionPose(POSE_DINGXIAN, 20);
        this.broadcastBossLine("不许动哦~");
        UUID targetId = target.m_20148_();
        this.m_6674_(InteractionHand.MAIN_HAND);
        this.queueAction(1, () -> {
            ServerPlayer player = this.getServerPlayer(targetId);
            if (player == null) {
                return;
            }
            this.immobilizedTargets.put(player.m_20148_(), this.f_19797_ + 60);
            spawnRing(this.m_20182_().m_82520_(0.0, 1.0, 0.0), 1.2, 24);
            spawnRing(this.m_20182_().m_82520_(0.0, 1.8, 0.0), 1.45, 24);
            spawnRing(this.m_20182_().m_82520_(0.0, 2.6, 0.0), 1.7, 24);
            spawnRing(player.m_20182_().m_82520_(0.0, 0.9, 0.0), 0.75, 20);
            spawnRing(player.m_20182_().m_82520_(0.0, 1.6, 0.0), 0.95, 20);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70, 10, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 70, 128, false, false, true));
        });
    }

    /**
     * Only works if the player's main hand holds an item whose registry namespace is slashblade.
     * One copy is kept in stolenBlade and a second copy is equipped on the boss, while the
     * player's hand is cleared. At 10 ticks the boss appears 1.5 blocks behind the player along
     * their look direction and strikes for 1.1x. At 22 ticks returnBlade runs whatever happened
     * before.
     */
    private boolean tryCounterExecute(Player player) {
        ItemStack mainHand = player.m_21205_();
        if (mainHand.m_41619_() || !isSlashBlade(mainHand.m_41720_())) {
            return false;
        }
        this.stolenBlade = mainHand.m_41777_();
        this.stolenBladeOwner = player.m_20148_();
        this.hantianCooldown = 120;
        this.hoverTicks = 12;
        this.playActionPose(POSE_HANTIAN, 22);
        this.broadcastBossLine("怎么刀都拿不稳");
        player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.MAINHAND, this.stolenBlade.m_41777_());
        this.basicCooldown = 24;
        this.m_6674_(InteractionHand.MAIN_HAND);
        this.queueAction(10, () -> {
            ServerPlayer target = this.getServerPlayer(this.stolenBladeOwner);
            if (target != null && this.m_6084_()) {
                net.minecraft.world.phys.Vec3 behind = target.m_20182_().m_82546_(target.m_20154_().m_82541_().m_82490_(1.5));
                this.teleportToSafe(behind);
                // Any failure from Drive.doSlash is swallowed, so the direct hit below still
                // lands.
                try {
                    Drive.doSlash(this, this.m_146908_(), 20, net.minecraft.world.phys.Vec3.f_82478_, true, 0.0, 0.8F);
                } catch (Throwable ignored) {
                }
                this.dealMirageDamage(target, 1.1F, true);
                this.m_5496_(SoundEvents.f_12313_, 1.0F, 0.7F);
            } else {
                this.returnBlade();
            }
        });
        this.queueAction(22, this::returnBlade);
        return true;
    }

    /**
     * The blade goes back to an empty main hand, otherwise into the inventory, otherwise it is
     * dropped; an owner no longer in this level finds it dropped where the boss stands. The boss
     * then re-arms with Wujiu in phase two or is left empty-handed in phase one.
     */
    private void returnBlade() {
        // With nothing held, the boss only re-arms: it gets the wujiu blade in phase two and an
        // empty hand in phase one.
        if (this.stolenBlade.m_41619_() || this.stolenBladeOwner == null) {
            this.m_8061_(EquipmentSlot.MAINHAND, this.getPhase() == PHASE_TWO ? this.createWujiuBlade() : ItemStack.f_41583_);
            return;
        }
        // A fresh copy is handed out, so the stack stored in stolenBlade is never given away
        // itself.
        ItemStack bladeToReturn = this.stolenBlade.m_41777_();
        ServerPlayer player = this.getServerPlayer(this.stolenBladeOwner);
        if (player != null) {
            if (player.m_21205_().m_41619_()) {
                player.m_8061_(EquipmentSlot.MAINHAND, bladeToReturn);
            } else if (!player.m_36356_(bladeToReturn)) {
                player.m_36176_(bladeToReturn, false);
            }
        } else {
            this.m_19983_(bladeToReturn);
        }
        // Clearing both fields before re-arming makes a later call only re-equip the boss; this
        // covers the 22-tick call when the 10-tick branch has already returned the blade.
        this.stolenBlade = ItemStack.f_41583_;
        this.stolenBladeOwner = null;
        this.m_8061_(EquipmentSlot.MAINHAND, this.getPhase() == PHASE_TWO ? this.createWujiuBlade() : ItemStack.f_41583_);
    }

    /**
     * Health is pinned at exactly 500 and motion halted; m_6469_ refuses damage while
     * transitionTick is 0 or more.
     */
    private void startPhaseTransition() {
        this.transitionTick = 0;
        this.m_21153_(500.0F);
        this.f_21344_.m_26573_();
        this.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
    }

    /**
     * Timeline: at tick 1 the boss steps 2 blocks back against its facing, at tick 12 it equips
     * the wujiu blade, and at tick 50 it enters phase two and transitionTick returns to -1.
     * Velocity is cut to 20% every tick in between.
     */
    private void handlePhaseTransition() {
        this.transitionTick++;
        this.m_20256_(this.m_20184_().m_82490_(0.2));
        spawnAmbientWhiteParticles(4, 1.5);
        if (this.transitionTick == 1) {
            net.minecraft.world.phys.Vec3 retreat = this.m_20182_().m_82546_(this.m_20154_().m_82541_().m_82490_(2.0));
            this.teleportToSafe(retreat);
        }
        if (this.transitionTick == 12) {
            this.m_8061_(EquipmentSlot.MAINHAND, this.createWujiuBlade());
        }
        if (this.transitionTick == 50) {
            this.enterPhaseTwo();
            this.transitionTick = -1;
        }
    }

    /**
     * Max health becomes 170000 times the scale and health is refilled to it; a scale of 1.5 gives
     * 255000. The star-void threshold resets to the unscaled 110000, so at that scale the first
     * forced cast comes after 145000 damage rather than 60000.
     */
    private void enterPhaseTwo() {
        this.setPhase(PHASE_TWO);
        double healthScale = this.getMultiplayerHealthScale();
        this.setAttributeBase(Attributes.f_22276_, PHASE_TWO_MAX_HEALTH * healthScale);
        this.setAttributeBase(Attributes.f_22281_, 99.0);
        this.setAttributeBase(Attributes.f_22284_, 180.0);
        this.m_21153_(this.m_21233_());
        this.nextStarVoidHealthThreshold = 110000;
        this.m_8061_(EquipmentSlot.MAINHAND, this.createWujiuBlade());
        this.basicCooldown = 20;
        this.showPhaseTwoTitle();
    }

    /**
     * The SlashBlade combo and the white drive are visual, since the drive's damage is set to 0.
     * The real hit comes 5 ticks later through dealMirageDamage, if the player is still within 14
     * blocks horizontally and 10 vertically.
     */
    private void performPhaseTwoBasicAttack(LivingEntity target, float multiplier) {
        this.basicCooldown = BASIC_ATTACK_COOLDOWN;
        this.triggerSlashBladeMotion(target, ComboStateRegistry.COMBO_A1.getId());
        this.playActionPose(POSE_BASIC_SLASH, 10);
        this.m_6674_(InteractionHand.MAIN_HAND);
        this.m_5496_(SoundEvents.f_12317_, 1.0F, 0.6F);
        try {
            EntityDrive drive = Drive.doSlash(this, this.m_146908_(), 20, net.minecraft.world.phys.Vec3.f_82478_, false, 0.0, 1.7F);
            if (drive != null) {
                drive.setColor(0xFFFFFF);
                drive.setDamage(0.0);
            }
        } catch (Throwable ignored) {
        }
        UUID targetId = target.m_20148_();
        this.queueAction(5, () -> {
            ServerPlayer player = this.getServerPlayer(targetId);
            if (player != null && this.isTargetInAttackWindow(player, BASIC_RANGE + 2.0, 10.0)) {
                this.dealMirageDamage(player, multiplier, false);
            }
        });
    }

    /**
     * Every living player within 50 blocks gets a 100-tick effect and five scheduled hits at 0,
     * 12, 24, 36 and 48 ticks, each 0.7x and landing only while still within 50 blocks of a living
     * boss. The SlashBlade slash at 6 ticks plays the boss's own swing.
     */
    private void castZhishui() {
        this.zhishuiCooldown = 140;
        this.activeSkillGlobalCooldown = 60;
        this.hoverTicks = 20;
        this.playActionPose(POSE_ZHISHUI, 24);
        this.broadcastBossLine("躲得掉吗");
        this.m_6674_(InteractionHand.MAIN_HAND);
        this.m_5496_(SoundEvents.f_12317_, 1.0F, 0.5F);
        this.m_5496_(SoundEvents.f_12537_, 1.2F, 0.75F);
        this.queueAction(6, () -> {
            if (!this.m_6084_()) {
                return;
            }
            LivingEntity target = this.m_5448_();
            if (target != null && target.m_6084_()) {
                this.triggerSlashBladeMotion(target, ComboStateRegistry.COMBO_B1.getId());
            }
            this.m_6674_(InteractionHand.MAIN_HAND);
            try {
                AttackManager.doSlash(this, this.m_146908_(), net.minecraft.world.phys.Vec3.f_82478_, false, false, 0.0);
            } catch (Throwable ignored) {
            }
        });
        List<ServerPlayer> players = this.getPlayersInRange(50.0);
        for (ServerPlayer player : players) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false, true));
            for (int i = 0; i < 5; i++) {
                int delay = i * 12;
                UUID playerId = player.m_20148_();
                this.queueAction(delay, () -> {
                    ServerPlayer hit = this.getServerPlayer(playerId);
                    if (hit == null || !hit.m_6084_() || !this.m_6084_()) {
                        return;
                    }
                    if (this.m_20270_(hit) <= 50.0) {
                        this.m_5496_(SoundEvents.f_144128_, 0.8F, 0.9F + this.f_19796_.m_188501_() * 0.3F);
                        this.dealMirageDamage(hit, 0.7F, false);
                        spawnRing(hit.m_20182_().m_82520_(0.0, 1.0, 0.0), 1.3, 18);
                    }
                });
            }
        }
    }

    /**
     * Cooldowns, pose and the chat line are spent even when the target is not a player. Otherwise
     * the player is held for 42 ticks, and six points are placed on a 5-block circle around them
     * at 60-degree steps, each moved to a safe spot when one is found. The boss takes point 0 and
     * up to five clones take points 1 to 5.
     */
    private void castShunxing(LivingEntity target) {
        this.shunxingCooldown = 200;
        this.activeSkillGlobalCooldown = 60;
        this.hoverTicks = 14;
        this.playActionPose(POSE_SHUNXING, 16);
        this.broadcastBossLine("好好看，好好学");
        if (!(target instanceof ServerPlayer player)) {
            return;
        }
        UUID targetId = player.m_20148_();
        this.immobilizedTargets.put(targetId, this.f_19797_ + 42);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 10, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 50, 128, false, false, true));
        List<net.minecraft.world.phys.Vec3> positions = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            double angle = Math.PI * 2.0 * i / 6.0;
            net.minecraft.world.phys.Vec3 base = player.m_20182_().m_82520_(Math.cos(angle) * 5.0, 0.0, Math.sin(angle) * 5.0);
            net.minecraft.world.phys.Vec3 safe = this.findTeleportPositionAround(base, 1.0, 2.0);
            positions.add(safe != null ? safe : base);
        }
        this.teleportToSafe(positions.get(0));
        List<ImmortalKingsMirageEntity> clones = new ArrayList<>();
        ServerLevel level = (ServerLevel) this.m_9236_();
        for (int i = 1; i < positions.size(); i++) {
            ImmortalKingsMirageEntity clone = STEntityRegistry.IMMORTAL_KINGS_MIRAGE.m_20615_(level);
            if (clone != null) {
                clone.setClone(true);
                clone.cloneLifetime = 30;
                clone.setPhase(PHASE_TWO);
                clone.setNeutralState(false);
                clone.m_8061_(EquipmentSlot.MAINHAND, this.createWujiuBlade());
                clone.m_7678_(positions.get(i).f_82479_, positions.get(i).f_82480_, positions.get(i).f_82481_, this.m_146908_(), 0.0F);
                level.m_7967_(clone);
                clones.add(clone);
            }
        }
        // Slash i fires at i*6 ticks, from 0 to 30, from the body at point i; each deals 0.65x, so
        // a player who stays takes six hits. Clones are discarded at 40 ticks, after their own
        // 31-tick lifetime.
        for (int i = 0; i < positions.size(); i++) {
            int index = i;
            this.queueAction(i * 6, () -> {
                ServerPlayer hit = this.getServerPlayer(targetId);
                if (hit == null || !hit.m_6084_()) {
                    return;
                }
                // A missing or dead clone only skips the animation; the burst and the damage still
                // happen at the stored point.
                ImmortalKingsMirageEntity slasher = index == 0 ? this : (index - 1 < clones.size() ? clones.get(index - 1) : null);
                if (slasher != null && slasher.m_6084_()) {
                    net.minecraft.world.phys.Vec3 look = hit.m_20182_().m_82546_(slasher.m_20182_());
                    // atan2(dz, dx) in degrees minus 90 gives the yaw; e.g. a target straight
                    // along +z gives atan2(1, 0) = 90 degrees, so yaw 0.
                    float yaw = (float) (Mth.m_14136_(look.f_82481_, look.f_82479_) * (180.0 / Math.PI)) - 90.0F;
                    slasher.m_146922_(yaw);
                    slasher.f_20883_ = yaw;
                    slasher.f_20885_ = yaw;
                    slasher.f_19859_ = yaw;
                    slasher.triggerSlashBladeMotion(hit, index % 2 == 0 ? ComboStateRegistry.COMBO_A1.getId() : ComboStateRegistry.COMBO_B1.getId());
                    slasher.playActionPose(POSE_BASIC_SLASH, 10);
                    slasher.m_6674_(InteractionHand.MAIN_HAND);
                }
                net.minecraft.world.phys.Vec3 slashPos = positions.get(index);
                spawnSlashBurst(slashPos);
                this.dealMirageDamage(hit, 0.65F, false);
            });
        }
        this.queueAction(40, () -> clones.forEach(Entity::m_146870_));
    }

    /**
     * When off cooldown and some living non-player entity other than the boss is within 4 blocks
     * of its box, there is a 20% chance to dodge. One such entity is picked at random, and the
     * boss tries to step sideways one way, then the other, then straight away, each by the same
     * offset. Example: offset (2,0,1) gives moves of (1,0,-2), (-1,0,2) and (-2,0,-1).
     */
    private void maybeDodgeNearbyEntities() {
        if (this.dodgeCooldown > 0) {
            return;
        }
        List<Entity> nearby = this.m_9236_().m_6249_(this, this.m_20191_().m_82400_(4.0), entity -> entity.m_6084_() && !(entity instanceof Player) && entity != this);
        if (nearby.isEmpty() || this.f_19796_.m_188501_() >= 0.2F) {
            return;
        }
        Entity threat = nearby.get(this.f_19796_.m_188503_(nearby.size()));
        net.minecraft.world.phys.Vec3 offset = threat.m_20182_().m_82546_(this.m_20182_());
        List<net.minecraft.world.phys.Vec3> candidates = List.of(
                this.m_20182_().m_82520_(offset.f_82481_, 0.0, -offset.f_82479_),
                this.m_20182_().m_82520_(-offset.f_82481_, 0.0, offset.f_82479_),
                this.m_20182_().m_82546_(offset)
        );
        for (net.minecraft.world.phys.Vec3 candidate : candidates) {
            if (this.teleportToSafe(candidate)) {
                this.broadcastBossLine("打空了呢");
                this.dodgeCooldown = 20;
                break;
            }
        }
    }

    /**
     * Only the phase-two main boss outside a transition can start the spell. The flag set by
     * m_20242_ here is cleared again in endStarVoid.
     */
    private void castStarVoid() {
        if (this.getPhase() != PHASE_TWO || this.isClone() || this.transitionTick >= 0) {
            return;
        }
        this.starVoidCooldown = 360;
        this.activeSkillGlobalCooldown = 60;
        this.starVoidActive = true;
        this.starVoidTick = 0;
        this.starVoidPressureStartTick = -1;
        this.starVoidLastHitTick = -1;
        this.starVoidCenter = this.m_20182_();
        this.hoverTicks = 24;
        this.broadcastBossLine("让我看看，你能做到什么程度");
        this.m_5496_(SoundEvents.f_11736_, 1.6F, 0.55F);
        this.m_5496_(SoundEvents.f_12376_, 1.3F, 0.7F);
        this.f_21344_.m_26573_();
        this.m_20242_(true);
    }

    /**
     * Each tick the boss rises 0.425 blocks for the first 40 ticks, 17 blocks in all, which
     * matches the cube's 17-block offset above the cast point. Players inside the cube are held at
     * 2 health with their old health stored, and players who leave get it back.
     */
    private void handleStarVoid() {
        if (this.getPhase() != PHASE_TWO) {
            this.endStarVoid();
            return;
        }
        this.starVoidTick++;
        this.f_19804_.m_135381_(STAR_VOID_POSE_TICKS, Math.min(this.starVoidTick, 18));
        this.f_21344_.m_26573_();
        this.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        // A pressure run with no hit for more than 10 ticks is also dropped here, so a gap resets
        // it even when no new hit arrives.
        if (this.starVoidPressureStartTick >= 0 && this.f_19797_ - this.starVoidLastHitTick > 10) {
            this.starVoidPressureStartTick = -1;
            this.starVoidLastHitTick = -1;
        }
        if (this.starVoidTick <= 40) {
            net.minecraft.world.phys.Vec3 current = this.m_20182_();
            this.m_6021_(current.f_82479_, current.f_82480_ + 0.425, current.f_82481_);
        }
        double half = starVoidHalfExtent();
        this.f_19804_.m_135381_(STAR_VOID_RADIUS, (float) half);
        AABB cube = AABB.m_165882_(this.starVoidCenter.m_82520_(0.0, 17.0, 0.0), half * 2.0, half * 2.0, half * 2.0);
        boolean hasPlayerInStarVoid = false;
        for (ServerPlayer player : this.getPlayersInRange(60.0)) {
            UUID id = player.m_20148_();
            if (cube.m_82390_(player.m_20182_())) {
                hasPlayerInStarVoid = true;
                // putIfAbsent keeps the health from first entry, so later ticks inside do not
                // overwrite it with the lowered value of 2.
                this.lockedHealth.putIfAbsent(id, player.m_21223_());
                if (player.m_21223_() > 2.0F) {
                    player.m_21153_(2.0F);
                }
            } else if (this.lockedHealth.containsKey(id)) {
                this.restoreHealth(player);
            }
            // From tick 161 to 189, while the cube shrinks, a player within 1.5 blocks of any face
            // takes a 10x hit once per cast. Example: at tick 181 the half-size is 38.5*(1-21/30)
            // = 11.55.
            if (this.starVoidTick > 160 && this.starVoidTick < 190 && cube.m_82390_(player.m_20182_())) {
                double dx = Math.min(Math.abs(player.m_20185_() - cube.f_82288_), Math.abs(player.m_20185_() - cube.f_82291_));
                double dy = Math.min(Math.abs(player.m_20186_() - cube.f_82289_), Math.abs(player.m_20186_() - cube.f_82292_));
                double dz = Math.min(Math.abs(player.m_20189_() - cube.f_82290_), Math.abs(player.m_20189_() - cube.f_82293_));
                if (Math.min(dx, Math.min(dy, dz)) < 1.5 && this.starVoidBoundaryHit.add(id)) {
                    this.m_5496_(SoundEvents.f_215771_, 1.7F, 0.65F);
                    this.m_5496_(SoundEvents.f_11913_, 1.2F, 0.75F);
                    this.dealMirageDamage(player, 10.0F, true);
                }
            }
        }
        // Once the cube has grown to full size (tick 60), the spell ends as soon as no player
        // within 60 blocks is inside it, even before tick 190.
        if (!hasPlayerInStarVoid && this.starVoidTick >= 60) {
            this.endStarVoid();
            return;
        }
        // Particles are drawn before the end check, so the cube still shows on the tick the spell
        // ends at 190.
        spawnCubeParticles(half, 24);
        if (this.starVoidTick >= 190) {
            this.endStarVoid();
        }
    }

    /**
     * Grows linearly to 38.5 over 60 ticks, holds until tick 160, then shrinks to zero at tick
     * 190. Example: tick 30 gives 38.5*0.5 = 19.25.
     */
    private double starVoidHalfExtent() {
        if (this.starVoidTick <= 60) {
            return 38.5 * (this.starVoidTick / 60.0);
        }
        if (this.starVoidTick <= 160) {
            return 38.5;
        }
        return 38.5 * Math.max(0.0, 1.0 - (this.starVoidTick - 160) / 30.0);
    }

    /**
     * Called for each player hit during the spell. A run begins on the first hit or after a gap of
     * more than 10 ticks; if hits keep arriving with gaps of 10 or less for 60 ticks, the spell is
     * interrupted. Example: hits every 5 ticks starting at tick 100 interrupt it at tick 160.
     */
    private void trackStarVoidPressure() {
        if (!this.starVoidActive) {
            return;
        }
        if (this.starVoidPressureStartTick < 0 || this.f_19797_ - this.starVoidLastHitTick > 10) {
            this.starVoidPressureStartTick = this.f_19797_;
        }
        this.starVoidLastHitTick = this.f_19797_;
        if (this.f_19797_ - this.starVoidPressureStartTick >= 60) {
            this.interruptStarVoid();
        }
    }

    /**
     * Ends the spell, then starts a 100-tick stagger in which the tick runs only
     * handleStarVoidInterrupted and m_20068_ returns false. playActionPose works here because
     * endStarVoid has already cleared starVoidActive.
     */
    private void interruptStarVoid() {
        if (!this.starVoidActive) {
            return;
        }
        this.endStarVoid();
        this.starVoidInterruptedTicks = 100;
        this.hoverTicks = 100;
        this.combatTeleportCooldown = 100;
        this.flightAnchorCooldown = 20;
        this.playActionPose(POSE_NONE, 0);
        this.f_21344_.m_26573_();
        this.m_20256_(this.m_20184_().m_82542_(0.0, 0.0, 0.0));
        this.m_5496_(SoundEvents.f_11913_, 1.2F, 0.8F);
    }

    /**
     * Restores each stored health for players still in this level; entries for players not found
     * are dropped without restoring. The loop runs over a copy because restoreHealth removes
     * entries from the map.
     */
    private void endStarVoid() {
        this.starVoidActive = false;
        this.starVoidTick = 0;
        this.starVoidPressureStartTick = -1;
        this.starVoidLastHitTick = -1;
        this.f_19804_.m_135381_(STAR_VOID_POSE_TICKS, 0);
        this.f_19804_.m_135381_(STAR_VOID_RADIUS, 0.0F);
        this.starVoidBoundaryHit.clear();
        this.m_20242_(false);
        for (UUID id : new ArrayList<>(this.lockedHealth.keySet())) {
            ServerPlayer player = this.getServerPlayer(id);
            if (player != null) {
                this.restoreHealth(player);
            } else {
                this.lockedHealth.remove(id);
            }
        }
    }

    /**
     * Clears the target and damps velocity each tick, to 65% horizontally and 98% vertically. On
     * the ground, horizontal speed is cut to 35% again and vertical speed is zeroed.
     */
    private void handleStarVoidInterrupted() {
        this.f_21344_.m_26573_();
        this.m_6710_(null);
        this.m_20256_(this.m_20184_().m_82542_(0.65, 0.98, 0.65));
        this.f_19864_ = true;
        this.f_19789_ = 0.0F;
        if (this.m_20096_()) {
            this.m_20334_(this.m_20184_().f_82479_ * 0.35, 0.0, this.m_20184_().f_82481_ * 0.35);
        }
    }

    /**
     * The entry is removed first, so it is consumed even for a dead player. Health is capped at
     * the current max; a stored 30 with a max now at 20 gives 20.
     */
    private void restoreHealth(ServerPlayer player) {
        Float value = this.lockedHealth.remove(player.m_20148_());
        if (value != null && player.m_6084_()) {
            player.m_21153_(Math.min(value, player.m_21233_()));
        }
    }

    /**
     * Ignored while the star void runs, so a skill started during the spell does not replace its
     * pose.
     */
    private void playActionPose(int pose, int ticks) {
        if (this.starVoidActive) {
            return;
        }
        this.f_19804_.m_135381_(ACTION_POSE, pose);
        this.f_19804_.m_135381_(ACTION_POSE_TICKS, ticks);
    }

    /**
     * Each tick pins every listed player in place until their end tick. Entries for players who
     * are past it, dead or not in this level are collected first and removed after the loop, so
     * the map is not changed while it is iterated.
     */
    private void maintainImmobilizedTargets() {
        if (this.immobilizedTargets.isEmpty()) {
            return;
        }
        List<UUID> expired = new ArrayList<>();
        for (Map.Entry<UUID, Integer> entry : this.immobilizedTargets.entrySet()) {
            ServerPlayer player = this.getServerPlayer(entry.getKey());
            if (player == null || !player.m_6084_() || this.f_19797_ >= entry.getValue()) {
                expired.add(entry.getKey());
                continue;
            }
            player.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
            player.f_19864_ = true;
            player.f_19789_ = 0.0F;
        }
        expired.forEach(this.immobilizedTargets::remove);
    }

    /**
     * Both limits are inclusive; the target must also be alive.
     */
    private boolean isTargetInAttackWindow(LivingEntity target, double horizontalRange, double verticalRange) {
        return target.m_6084_()
                && this.horizontalDistanceTo(target) <= horizontalRange
                && Math.abs(target.m_20186_() - this.m_20186_()) <= verticalRange;
    }

    /**
     * Damage is the boss's attack times the multiplier, minus 10% of the target's armor attribute,
     * and never below 1. Example: attack 99, multiplier 0.7 and armor 20 give 69.3 - 2 = 67.3. A
     * stomp adds knockback of 1.4 pushing the target away from the boss.
     */
    private void dealMirageDamage(LivingEntity target, float multiplier, boolean stomp) {
        float base = (float) this.m_21133_(Attributes.f_22281_);
        float finalDamage = Math.max(1.0F, base * multiplier - (float) target.m_21133_(Attributes.f_22284_) * 0.1F);
        target.m_6469_(this.m_269291_().m_269333_(this), finalDamage);
        if (stomp) {
            target.m_147240_(1.4F, this.m_20185_() - target.m_20185_(), this.m_20189_() - target.m_20189_());
        }
    }

    /**
     * Does nothing unless a SlashBlade is held; otherwise it sets the blade state's target and
     * moves its combo to the given id.
     */
    private void triggerSlashBladeMotion(LivingEntity target, ResourceLocation comboId) {
        ItemStack blade = this.m_21205_();
        if (!(blade.m_41720_() instanceof ItemSlashBlade)) {
            return;
        }
        blade.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
            bladeState.setTargetEntityId(target);
            bladeState.updateComboSeq(this, comboId);
        });
    }

    /**
     * Adds velocity opposite to the boss's look direction, scaled by strength, plus 0.55 upward.
     */
    private void knockPlayerBack(ServerPlayer player, float strength) {
        net.minecraft.world.phys.Vec3 look = this.m_20154_().m_82541_();
        player.m_5997_(-look.f_82479_ * strength, 0.55, -look.f_82481_ * strength);
        player.f_19864_ = true;
    }

    /**
     * Every delayed step goes through Sstmod.queueServerWork with a delay in ticks, so the
     * scheduled lambdas look players up again and check liveness when they run.
     */
    private void queueAction(int delay, Runnable runnable) {
        Sstmod.queueServerWork(delay, runnable);
    }

    /**
     * Runs every server tick. The honey effect is removed only if it is registered and present,
     * and bee projectiles within 16 blocks are discarded only when this boss owns them.
     */
    private void clearConfluenceCompatibilityEffects() {
        MobEffect honeyEffect = ForgeRegistries.MOB_EFFECTS.getValue(CONFLUENCE_HONEY_EFFECT_ID);
        if (honeyEffect != null && this.m_21023_(honeyEffect)) {
            this.m_21195_(honeyEffect);
        }
        for (Entity entity : this.m_9236_().m_6249_(this, this.m_20191_().m_82400_(16.0),
                candidate -> CONFLUENCE_BEE_PROJECTILE_ID.equals(ForgeRegistries.ENTITY_TYPES.getKey(candidate.m_6095_())))) {
            if (entity instanceof Projectile projectile && projectile.m_19749_() == this) {
                entity.m_146870_();
            }
        }
    }

    /**
     * Damage is refused when the direct entity is one of the three named classes, or when a
     * player's damage of type f_268433_ arrives while a field entity owned by that player is
     * within 24 blocks.
     */
    private boolean isLegendBladeCompatDamage(DamageSource source, Entity directEntity, LivingEntity attacker) {
        if (isLegendBladeCompatEntity(directEntity)) {
            return true;
        }
        if (attacker instanceof Player && source.m_276093_(DamageTypes.f_268433_)) {
            return hasNearbyLegendBladeFieldOwnedBy(attacker);
        }
        return false;
    }

    /**
     * Each server tick, field entities within 24 blocks that are projectiles owned by a player are
     * discarded.
     */
    private void clearLegendBladeCompatibilityEffects() {
        for (Entity entity : this.m_9236_().m_6249_(this, this.m_20191_().m_82400_(24.0), this::isLegendBladeFieldEntity)) {
            if (entity instanceof Projectile projectile && projectile.m_19749_() instanceof Player) {
                entity.m_146870_();
            }
        }
    }

    private boolean hasNearbyLegendBladeFieldOwnedBy(Entity owner) {
        for (Entity entity : this.m_9236_().m_6249_(this, this.m_20191_().m_82400_(24.0), this::isLegendBladeFieldEntity)) {
            if (entity instanceof Projectile projectile && projectile.m_19749_() == owner) {
                return true;
            }
        }
        return false;
    }

    private boolean isLegendBladeCompatEntity(Entity entity) {
        return isLegendBladeFieldEntity(entity)
                || hasClassName(entity, LEGENDBLADE_DRIVE_SUMMON_CLASS)
                || hasClassName(entity, LEGENDBLADE_SUMMON_SWORD_CLASS);
    }

    private boolean isLegendBladeFieldEntity(Entity entity) {
        return hasClassName(entity, LEGENDBLADE_FIELD_CLASS);
    }

    private boolean hasClassName(Entity entity, String className) {
        return entity != null && entity.getClass().getName().equals(className);
    }

    /**
     * A neutral boss never picks a target here. Otherwise a random multi-player pick comes first;
     * failing that, a valid current target is kept, and only when it is invalid is the nearest
     * player within 64 blocks and inside the box taken.
     */
    private void updateCombatTarget() {
        if (this.isNeutralState()) {
            return;
        }
        if (trySwitchMultiTarget()) {
            return;
        }
        LivingEntity current = this.m_5448_();
        if (current != null && current.m_6084_() && (!(current instanceof Player p) || (!p.m_7500_() && !p.m_5833_())) && isInsideActivityBounds(current.m_20182_())) {
            return;
        }
        Player nearest = this.m_9236_().m_45930_(this, 64.0);
        if (nearest != null && nearest.m_6084_() && !nearest.m_7500_() && !nearest.m_5833_() && isInsideActivityBounds(nearest.m_20182_())) {
            this.m_6710_(nearest);
        }
    }

    /**
     * Needs at least two players in the level and at least two qualifying players within 50 blocks
     * and inside the box. It picks one at random, which may be the current target, and sets a
     * 60-tick wait; returning true skips the rest of updateCombatTarget even when the pick does
     * not change.
     */
    private boolean trySwitchMultiTarget() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }
        if (serverLevel.m_6907_().size() < 2 || this.multiTargetSwapCooldown > 0) {
            return false;
        }
        List<ServerPlayer> candidates = serverLevel.m_8795_(player -> player.m_6084_() && !player.m_7500_() && !player.m_5833_() && this.m_20270_(player) <= 50.0 && isInsideActivityBounds(player.m_20182_()));
        if (candidates.size() < 2) {
            return false;
        }
        ServerPlayer selected = candidates.get(this.f_19796_.m_188503_(candidates.size()));
        if (selected != this.m_5448_()) {
            this.m_6710_(selected);
            this.m_6703_(selected);
        }
        this.multiTargetSwapCooldown = 60;
        return true;
    }

    /**
     * Sends the line, prefixed with a fixed speaker label, to living players within 96 blocks;
     * nothing is sent off the server.
     */
    private void broadcastBossLine(String line) {
        if (!(this.m_9236_() instanceof ServerLevel)) {
            return;
        }
        Component message = Component.m_237113_("仙王残影：").m_7220_(Component.m_237113_(line));
        for (ServerPlayer player : this.getPlayersInRange(96.0)) {
            player.m_213846_(message);
        }
    }

    /**
     * While hoverTicks is positive, hover mode runs. Beyond 14 blocks horizontally the boss blinks
     * forward when the teleport cooldown allows and brakes to 20% speed. Within 14 blocks it has a
     * 16% chance per tick to queue a teleport and eases toward its combat height.
     */
    private void updateFlightMovement(LivingEntity target, double distance) {
        if (this.hoverTicks > 0) {
            this.holdAerialPressure(target, distance);
            this.faceTarget(target);
            return;
        }
        double horizontalDistance = this.horizontalDistanceTo(target);
        if (horizontalDistance > 14.0) {
            if (this.combatTeleportCooldown <= 0) {
                this.blinkBackIntoRange(target, horizontalDistance);
            }
            this.m_20256_(this.m_20184_().m_82490_(0.2));
            this.faceTarget(target);
            return;
        }
        if (horizontalDistance <= 14.0) {
            if (this.combatTeleportCooldown <= 0 && this.f_19796_.m_188501_() < 0.16F) {
                this.teleportAroundTargetForCombat(target);
            }
            this.holdCombatPosition(target);
            this.faceTarget(target);
            return;
        }
        net.minecraft.world.phys.Vec3 anchor = this.pickFlightAnchor(target);
        net.minecraft.world.phys.Vec3 desired = anchor.m_82520_(0.0, this.getPhase() == PHASE_ONE ? 2.8 : 4.2, 0.0);
        net.minecraft.world.phys.Vec3 delta = desired.m_82546_(this.m_20182_());
        net.minecraft.world.phys.Vec3 horizontal = new net.minecraft.world.phys.Vec3(delta.f_82479_, 0.0, delta.f_82481_);
        net.minecraft.world.phys.Vec3 horizontalDir = horizontal.m_82556_() < 0.0001 ? net.minecraft.world.phys.Vec3.f_82478_ : horizontal.m_82541_();
        double horizontalSpeed = this.getPhase() == PHASE_ONE ? 0.96 : 1.12;
        double verticalSpeed = Mth.m_14008_(delta.f_82480_ * 0.2, -0.36, 0.36);
        net.minecraft.world.phys.Vec3 motion = horizontalDir.m_82490_(horizontalSpeed).m_82520_(0.0, verticalSpeed, 0.0);
        if (horizontal.m_82553_() < 1.8 || this.flightAnchorCooldown <= 0) {
            this.flightAnchorCooldown = 0;
        }
        if (distance < 5.0) {
            net.minecraft.world.phys.Vec3 away = this.m_20182_().m_82546_(target.m_20182_());
            net.minecraft.world.phys.Vec3 awayHorizontal = new net.minecraft.world.phys.Vec3(away.f_82479_, 0.0, away.f_82481_);
            if (awayHorizontal.m_82556_() > 0.0001) {
                motion = motion.m_82549_(awayHorizontal.m_82541_().m_82490_(0.44));
            }
        }
        if (this.f_19797_ % 80 == 0) {
            this.orbitClockwise = !this.orbitClockwise;
        }
        this.m_20256_(motion);
        this.faceTarget(target);
        this.f_19864_ = true;
    }

    /**
     * The jump covers the distance beyond 12 blocks, capped at 12; at 20 blocks it moves 8 and at
     * 30 blocks it moves 12. Jumps of 0.25 or less are skipped, and the landing height is taken
     * relative to the target.
     */
    private void blinkBackIntoRange(LivingEntity target, double horizontalDistance) {
        net.minecraft.world.phys.Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_());
        net.minecraft.world.phys.Vec3 toTargetHorizontal = new net.minecraft.world.phys.Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_);
        if (toTargetHorizontal.m_82556_() < 0.0001) {
            return;
        }
        net.minecraft.world.phys.Vec3 dir = toTargetHorizontal.m_82541_();
        double blinkDistance = Math.min(12.0, Math.max(0.0, horizontalDistance - 12.0));
        if (blinkDistance <= 0.25) {
            return;
        }
        double desiredHeight = this.getPhase() == PHASE_ONE ? 3.0 : 4.2;
        net.minecraft.world.phys.Vec3 destination = this.m_20182_().m_82549_(dir.m_82490_(blinkDistance));
        destination = new net.minecraft.world.phys.Vec3(destination.f_82479_, target.m_20186_() + desiredHeight, destination.f_82481_);
        if (this.teleportToSafe(destination)) {
            this.combatTeleportCooldown = 10;
            this.hoverTicks = Math.max(this.hoverTicks, 12);
            this.flightAnchor = destination;
            this.flightAnchorCooldown = 8;
        }
    }

    /**
     * Keeps 35% of current velocity and adds a vertical push of 8% of the height error, limited to
     * 0.12 per tick; e.g. being 5 blocks too low gives 0.4, clamped to 0.12.
     */
    private void holdCombatPosition(LivingEntity target) {
        double desiredHeight = this.getPhase() == PHASE_ONE ? 3.0 : 4.2;
        double targetY = target.m_20186_() + desiredHeight;
        net.minecraft.world.phys.Vec3 motion = this.m_20184_().m_82490_(0.35)
                .m_82520_(0.0, Mth.m_14008_((targetY - this.m_20186_()) * 0.08, -0.12, 0.12), 0.0);
        this.m_20256_(motion);
        this.f_19864_ = true;
    }

    /**
     * The spot is picked now at a random radius from 3 to 12 but used 24 ticks later. Setting
     * hoverTicks to 24 blocks another call until then. The teleport is skipped if the boss died,
     * the star void began or a transition started meanwhile.
     */
    private void teleportAroundTargetForCombat(LivingEntity target) {
        if (this.hoverTicks > 0) {
            return;
        }
        this.hoverTicks = 24;
        double radius = 3.0 + this.f_19796_.m_188500_() * 9.0;
        net.minecraft.world.phys.Vec3 candidate = this.findTeleportPositionAround(
                target.m_20182_(),
                radius,
                this.getPhase() == PHASE_ONE ? 4.0 : 6.0
        );
        this.queueAction(24, () -> {
            if (!this.m_6084_() || this.starVoidActive || this.transitionTick >= 0) {
                return;
            }
            if (candidate != null && this.teleportToSafe(candidate)) {
                this.combatTeleportCooldown = 24;
                this.flightAnchor = candidate;
                this.flightAnchorCooldown = 12;
                this.hoverTicks = Math.max(this.hoverTicks, 38);
            }
        });
    }

    /**
     * Beyond 16 blocks it adds a 0.56 step along the unit vector toward the anchor point. Closer
     * in it adds proportional steps, 8% horizontally up to 0.24 and 12% vertically up to 0.32, on
     * top of 45% of the current velocity.
     */
    private void holdAerialPressure(LivingEntity target, double distance) {
        net.minecraft.world.phys.Vec3 anchor = this.pickFlightAnchor(target);
        double desiredHeight = this.getPhase() == PHASE_ONE ? 3.4 : 4.8;
        net.minecraft.world.phys.Vec3 desired = anchor.m_82520_(0.0, desiredHeight, 0.0);
        net.minecraft.world.phys.Vec3 delta = desired.m_82546_(this.m_20182_());
        net.minecraft.world.phys.Vec3 motion = this.m_20184_().m_82490_(0.45);
        if (this.horizontalDistanceTo(target) > 16.0) {
            motion = motion.m_82549_(delta.m_82541_().m_82490_(0.56));
        } else {
            motion = motion.m_82520_(
                    Mth.m_14008_(delta.f_82479_ * 0.08, -0.24, 0.24),
                    Mth.m_14008_(delta.f_82480_ * 0.12, -0.32, 0.32),
                    Mth.m_14008_(delta.f_82481_ * 0.08, -0.24, 0.24)
            );
        }
        this.m_20256_(motion);
        this.faceTarget(target);
        this.f_19864_ = true;
    }

    /**
     * Reuses the cached anchor while its cooldown runs and it is not the initial value. Otherwise
     * it starts from the boss's current angle around the target, adds a random offset of up to ±90
     * degrees and a 0.55-radian bias whose sign follows orbitClockwise. It tries eight directions
     * 45 degrees apart at a radius of 12 ±1.25, and if none is safe it uses the unchecked point at
     * the first angle. The result is cached for 18 ticks.
     */
    private net.minecraft.world.phys.Vec3 pickFlightAnchor(LivingEntity target) {
        if (this.flightAnchorCooldown > 0 && this.flightAnchor != net.minecraft.world.phys.Vec3.f_82478_) {
            return this.flightAnchor;
        }
        double baseRadius = 12.0;
        double angleBase = Math.atan2(this.m_20189_() - target.m_20189_(), this.m_20185_() - target.m_20185_());
        double randomOffset = (this.f_19796_.m_188500_() - 0.5) * Math.PI;
        double angle = angleBase + randomOffset + (this.orbitClockwise ? 0.55 : -0.55);
        net.minecraft.world.phys.Vec3 selected = null;
        for (int i = 0; i < 8; i++) {
            double tryAngle = angle + i * (Math.PI / 4.0);
            double radius = baseRadius + (this.f_19796_.m_188500_() - 0.5) * 2.5;
            net.minecraft.world.phys.Vec3 candidate = this.clampToActivityBounds(target.m_20182_().m_82520_(Math.cos(tryAngle) * radius, 0.0, Math.sin(tryAngle) * radius));
            net.minecraft.world.phys.Vec3 safe = this.findTeleportPositionAround(candidate, 1.5, 3.0);
            if (safe != null) {
                selected = safe;
                break;
            }
        }
        if (selected == null) {
            selected = this.clampToActivityBounds(target.m_20182_().m_82520_(Math.cos(angle) * baseRadius, 0.0, Math.sin(angle) * baseRadius));
        }
        this.flightAnchor = selected;
        this.flightAnchorCooldown = 18;
        return selected;
    }

    /**
     * Aims from mid-height to mid-height. Pitch is the negated atan2 of the height difference over
     * the horizontal distance, so a target above gives a negative pitch. Nothing changes when the
     * target is straight above or below.
     */
    private void faceTarget(LivingEntity target) {
        net.minecraft.world.phys.Vec3 look = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0)
                .m_82546_(this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.5, 0.0));
        double horizontal = Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_);
        if (horizontal < 0.0001) {
            return;
        }
        float yRot = (float) (Mth.m_14136_(look.f_82481_, look.f_82479_) * (180.0 / Math.PI)) - 90.0F;
        float xRot = (float) -(Mth.m_14136_(look.f_82480_, horizontal) * (180.0 / Math.PI));
        this.m_146922_(yRot);
        this.f_20883_ = yRot;
        this.f_20885_ = yRot;
        this.m_146926_(xRot);
    }

    /**
     * Ignores the height difference entirely.
     */
    private double horizontalDistanceTo(Entity entity) {
        double dx = entity.m_20185_() - this.m_20185_();
        double dz = entity.m_20189_() - this.m_20189_();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Returns null off the server, for a null id, or when no ServerPlayer with that id is in this
     * level; delayed actions rely on this to skip players who are gone.
     */
    private ServerPlayer getServerPlayer(UUID id) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || id == null) {
            return null;
        }
        net.minecraft.world.entity.player.Player player = serverLevel.m_46003_(id);
        return player instanceof ServerPlayer serverPlayer ? serverPlayer : null;
    }

    /**
     * Straight-line distance from the boss, inclusive, counting living players only.
     */
    private List<ServerPlayer> getPlayersInRange(double range) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return List.of();
        }
        return serverLevel.m_8795_(player -> player.m_6084_() && this.m_20270_(player) <= range);
    }

    /**
     * Players within 96 blocks who are alive and not m_5833_ join the set; each new one has other
     * music stopped and the boss track started once. Former listeners missing from that set get
     * the track stopped if still in the level and are removed either way.
     */
    private void updateBossMusicListeners() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || this.isClone()) {
            return;
        }
        Set<UUID> active = new HashSet<>();
        for (ServerPlayer player : serverLevel.m_8795_(player -> player.m_6084_() && !player.m_5833_() && this.m_20270_(player) <= 96.0)) {
            active.add(player.m_20148_());
            if (this.bossMusicListeners.add(player.m_20148_())) {
                stopOtherMusic(player);
                player.m_6330_(Sstmod.SoundAbout.IMMORTAL_KINGS_MIRAGE_BGM.get(), SoundSource.MUSIC, 0.85F, 1.0F);
            }
        }
        for (UUID id : new ArrayList<>(this.bossMusicListeners)) {
            if (active.contains(id)) {
                continue;
            }
            ServerPlayer player = this.getServerPlayer(id);
            if (player != null) {
                stopBossMusic(player);
            }
            this.bossMusicListeners.remove(id);
        }
    }

    /**
     * Off a server level the set is only cleared, without sending anything.
     */
    private void stopBossMusicForListeners() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            this.bossMusicListeners.clear();
            return;
        }
        for (UUID id : new ArrayList<>(this.bossMusicListeners)) {
            ServerPlayer player = this.getServerPlayer(id);
            if (player != null) {
                stopBossMusic(player);
            }
        }
        this.bossMusicListeners.clear();
    }

    private void stopBossMusic(ServerPlayer player) {
        player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(
                Sstmod.SoundAbout.IMMORTAL_KINGS_MIRAGE_BGM.getId(),
                net.minecraft.sounds.SoundSource.MUSIC
        ));
    }

    /**
     * A null sound id in the stop packet stops every sound in the music category for that player.
     */
    private void stopOtherMusic(ServerPlayer player) {
        player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(
                null,
                net.minecraft.sounds.SoundSource.MUSIC
        ));
    }

    /**
     * Does nothing if the boss has no instance of that attribute.
     */
    private void setAttributeBase(Attribute attribute, double value) {
        AttributeInstance instance = this.m_21051_(attribute);
        if (instance != null) {
            instance.m_22100_(value);
        }
    }

    /**
     * Defaults to 1 when the key is absent; stored values below 1 are raised to 1, so the scale
     * can only increase health.
     */
    private double getMultiplayerHealthScale() {
        CompoundTag persistentData = this.getPersistentData();
        if (persistentData.m_128441_(MULTIPLAYER_BOSS_HEALTH_SCALE_TAG)) {
            return Math.max(1.0, persistentData.m_128459_(MULTIPLAYER_BOSS_HEALTH_SCALE_TAG));
        }
        return 1.0;
    }

    /**
     * Only the registry namespace is checked, so any item registered under slashblade qualifies.
     */
    private boolean isSlashBlade(Item item) {
        return ForgeRegistries.ITEMS.getKey(item) != null && "slashblade".equals(ForgeRegistries.ITEMS.getKey(item).m_135827_());
    }

    /**
     * Returns a copy of the wujiu definition's blade, or an empty stack when that definition is
     * missing from this level's registry; callers equip whatever comes back.
     */
    private ItemStack createWujiuBlade() {
        Registry<SlashBladeDefinition> bladeRegistry = SlashBlade.getSlashBladeDefinitionRegistry(this.m_9236_());
        if (bladeRegistry.m_7804_(WUJIU_BLADE_NAME)) {
            return bladeRegistry.m_7745_(WUJIU_BLADE_NAME).getBlade().m_41777_();
        }
        return ItemStack.f_41583_;
    }

    /**
     * Clamps the destination to the box, then makes 12 tries with random horizontal jitter of up
     * to 0.75 blocks each way. The boss moves to the first try that isSafeTeleport accepts; if
     * none passes, it stays put and false is returned.
     */
    private boolean teleportToSafe(net.minecraft.world.phys.Vec3 destination) {
        if (destination == null) {
            return false;
        }
        destination = this.clampToActivityBounds(destination);
        for (int i = 0; i < 12; i++) {
            net.minecraft.world.phys.Vec3 adjusted = this.clampToActivityBounds(destination.m_82520_(
                    (this.f_19796_.m_188500_() - 0.5) * 1.5,
                    0.0,
                    (this.f_19796_.m_188500_() - 0.5) * 1.5
            ));
            if (this.isSafeTeleport(adjusted)) {
                this.m_6021_(adjusted.f_82479_, adjusted.f_82480_, adjusted.f_82481_);
                return true;
            }
        }
        return false;
    }

    /**
     * Takes 24 random samples, with x and z within ±horizontalRadius and y only upward from the
     * center by up to verticalRadius, each clamped to the box. Returns null when no sample is
     * safe.
     */
    private net.minecraft.world.phys.Vec3 findTeleportPositionAround(net.minecraft.world.phys.Vec3 center, double horizontalRadius, double verticalRadius) {
        center = this.clampToActivityBounds(center);
        for (int i = 0; i < 24; i++) {
            double x = center.f_82479_ + (this.f_19796_.m_188500_() * 2.0 - 1.0) * horizontalRadius;
            double y = center.f_82480_ + this.f_19796_.m_188500_() * verticalRadius;
            double z = center.f_82481_ + (this.f_19796_.m_188500_() * 2.0 - 1.0) * horizontalRadius;
            net.minecraft.world.phys.Vec3 candidate = this.clampToActivityBounds(new net.minecraft.world.phys.Vec3(x, y, z));
            if (this.isSafeTeleport(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Scans up to 8 blocks down for a floor whose state passes m_280555_. At each level it checks
     * that the boss's box, moved to stand on that floor, has free space, then runs a zero-length
     * block clip one block above it. The first level passing both checks makes the position safe.
     */
    private boolean isSafeTeleport(net.minecraft.world.phys.Vec3 pos) {
        if (!this.isInsideActivityBounds(pos)) {
            return false;
        }
        BlockPos blockPos = BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        for (int down = 0; down < 8; down++) {
            BlockPos floor = blockPos.m_6625_(down + 1);
            BlockState floorState = this.m_9236_().m_8055_(floor);
            net.minecraft.world.phys.Vec3 resolved = new net.minecraft.world.phys.Vec3(pos.f_82479_, (double) blockPos.m_123342_() - down, pos.f_82481_);
            if (floorState.m_280555_() && this.m_9236_().m_45756_(this, this.m_20191_().m_82383_(resolved.m_82546_(this.m_20182_())))) {
                net.minecraft.world.phys.HitResult result = this.m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(resolved.m_82520_(0.0, 1.0, 0.0), resolved.m_82520_(0.0, 1.0, 0.0), net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this));
                if (result.m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scatters count white dust particles in a square of the given radius around the boss, at
     * random heights within its body.
     */
    private void spawnAmbientWhiteParticles(int count, double radius) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        for (int i = 0; i < count; i++) {
            double x = this.m_20185_() + (this.f_19796_.m_188500_() * 2.0 - 1.0) * radius;
            double y = this.m_20186_() + this.f_19796_.m_188500_() * this.m_20206_();
            double z = this.m_20189_() + (this.f_19796_.m_188500_() * 2.0 - 1.0) * radius;
            serverLevel.m_8767_(WHITE_DUST, x, y, z, 1, 0.0, 0.0, 0.0, 0.01);
        }
    }

    /**
     * Places points evenly on a horizontal circle; e.g. 24 points puts one every 15 degrees.
     */
    private void spawnRing(net.minecraft.world.phys.Vec3 center, double radius, int points) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2.0 * i / points;
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;
            serverLevel.m_8767_(WHITE_DUST, x, center.f_82480_, z, 1, 0.0, 0.0, 0.0, 0.01);
        }
    }

    private void spawnSlashLine(net.minecraft.world.phys.Vec3 targetPos) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        net.minecraft.world.phys.Vec3 start = this.m_20182_().m_82520_(0.0, 1.2, 0.0);
        net.minecraft.world.phys.Vec3 end = targetPos.m_82520_(0.0, 1.0, 0.0);
        for (int i = 0; i <= 16; i++) {
            double t = i / 16.0;
            net.minecraft.world.phys.Vec3 point = start.m_165921_(end, t);
            serverLevel.m_8767_(WHITE_DUST, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0, 0.0, 0.0, 0.01);
        }
    }

    private void spawnSwordWave(net.minecraft.world.phys.Vec3 targetPos) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        net.minecraft.world.phys.Vec3 start = this.m_20182_().m_82520_(0.0, 1.25, 0.0);
        net.minecraft.world.phys.Vec3 end = targetPos.m_82520_(0.0, 1.0, 0.0);
        net.minecraft.world.phys.Vec3 direction = end.m_82546_(start);
        net.minecraft.world.phys.Vec3 normal = new net.minecraft.world.phys.Vec3(-direction.f_82481_, 0.0, direction.f_82479_);
        if (normal.m_82556_() > 0.0001) {
            normal = normal.m_82541_();
        } else {
            normal = new net.minecraft.world.phys.Vec3(1.0, 0.0, 0.0);
        }
        serverLevel.m_8767_(ParticleTypes.f_123766_, start.f_82479_, start.f_82480_, start.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        for (int i = 0; i <= 18; i++) {
            double t = i / 18.0;
            net.minecraft.world.phys.Vec3 center = start.m_165921_(end, t);
            double width = 0.25 + (1.0 - t) * 0.35;
            net.minecraft.world.phys.Vec3 left = center.m_82549_(normal.m_82490_(width));
            net.minecraft.world.phys.Vec3 right = center.m_82546_(normal.m_82490_(width));
            serverLevel.m_8767_(WHITE_DUST, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.01);
            serverLevel.m_8767_(WHITE_DUST, left.f_82479_, left.f_82480_, left.f_82481_, 1, 0.0, 0.0, 0.0, 0.01);
            serverLevel.m_8767_(WHITE_DUST, right.f_82479_, right.f_82480_, right.f_82481_, 1, 0.0, 0.0, 0.0, 0.01);
        }
    }

    /**
     * One flash particle plus 12 white dust particles spread around a point 1 block above the
     * position.
     */
    private void spawnSlashBurst(net.minecraft.world.phys.Vec3 position) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        serverLevel.m_8767_(ParticleTypes.f_123766_, position.f_82479_, position.f_82480_ + 1.0, position.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        serverLevel.m_8767_(WHITE_DUST, position.f_82479_, position.f_82480_ + 1.0, position.f_82481_, 12, 0.3, 0.3, 0.3, 0.02);
    }

    /**
     * Three rings of radius 1.65, 2.4 and 3.15 with 20, 26 and 32 points, plus a flash and a
     * central puff of 20 particles.
     */
    private void spawnStompImpact(net.minecraft.world.phys.Vec3 position) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        net.minecraft.world.phys.Vec3 center = position.m_82520_(0.0, 0.15, 0.0);
        serverLevel.m_8767_(ParticleTypes.f_123766_, center.f_82479_, center.f_82480_ + 0.8, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        for (int ring = 1; ring <= 3; ring++) {
            double radius = 0.9 + ring * 0.75;
            int points = 14 + ring * 6;
            for (int i = 0; i < points; i++) {
                double angle = Math.PI * 2.0 * i / points;
                double x = center.f_82479_ + Math.cos(angle) * radius;
                double z = center.f_82481_ + Math.sin(angle) * radius;
                serverLevel.m_8767_(WHITE_DUST, x, center.f_82480_, z, 1, 0.0, 0.02, 0.0, 0.03);
            }
        }
        serverLevel.m_8767_(WHITE_DUST, center.f_82479_, center.f_82480_ + 0.4, center.f_82481_, 20, 0.45, 0.18, 0.45, 0.03);
    }

    /**
     * Picks a random point in the cube, then snaps one coordinate to a randomly chosen face, so
     * every particle lies on the cube's surface. The center is 17 blocks above starVoidCenter,
     * matching the cube used in handleStarVoid.
     */
    private void spawnCubeParticles(double halfExtent, int count) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || halfExtent <= 0.0) {
            return;
        }
        net.minecraft.world.phys.Vec3 center = this.starVoidCenter.m_82520_(0.0, 17.0, 0.0);
        for (int i = 0; i < count; i++) {
            int face = this.f_19796_.m_188503_(6);
            double x = center.f_82479_ + (this.f_19796_.m_188500_() * 2.0 - 1.0) * halfExtent;
            double y = center.f_82480_ + (this.f_19796_.m_188500_() * 2.0 - 1.0) * halfExtent;
            double z = center.f_82481_ + (this.f_19796_.m_188500_() * 2.0 - 1.0) * halfExtent;
            switch (face) {
                case 0 -> x = center.f_82479_ - halfExtent;
                case 1 -> x = center.f_82479_ + halfExtent;
                case 2 -> y = center.f_82480_ - halfExtent;
                case 3 -> y = center.f_82480_ + halfExtent;
                case 4 -> z = center.f_82481_ - halfExtent;
                default -> z = center.f_82481_ + halfExtent;
            }
            serverLevel.m_8767_(WHITE_DUST, x, y, z, 1, 0.0, 0.0, 0.0, 0.01);
        }
    }

    /**
     * True for any instance of this class, which covers the clones castShunxing spawns.
     */
    public boolean m_7307_(Entity entity) {
        return entity instanceof ImmortalKingsMirageEntity;
    }

    /**
     * A neutral boss reports false for every target; otherwise the inherited check decides.
     */
    public boolean m_6779_(LivingEntity target) {
        return !this.isNeutralState() && super.m_6779_(target);
    }

    /**
     * Returns false for every fall and skips the inherited handling.
     */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * Clones hide their bar. Progress is health over max health, clamped to 0 to 1; a max of zero
     * or less shows 0 and avoids dividing.
     */
    private void updateBossBar() {
        if (this.isClone()) {
            this.bossEvent.m_8321_(false);
            return;
        }
        this.bossEvent.m_8321_(true);
        this.bossEvent.m_6456_(this.m_5446_());
        float maxHealth = this.m_21233_();
        this.bossEvent.m_142711_(maxHealth <= 0.0F ? 0.0F : Mth.m_14036_(this.m_21223_() / maxHealth, 0.0F, 1.0F));
    }

    /**
     * Sends the timing first (8 ticks in, 50 stay, 14 out), then the title and an empty subtitle,
     * to living players within 96 blocks.
     */
    private void showPhaseTwoTitle() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        Component title = Component.m_237113_("接下来可能会有点疼");
        ClientboundSetTitlesAnimationPacket timing = new ClientboundSetTitlesAnimationPacket(8, 50, 14);
        ClientboundSetTitleTextPacket titlePacket = new ClientboundSetTitleTextPacket(title);
        ClientboundSetSubtitleTextPacket subtitlePacket = new ClientboundSetSubtitleTextPacket(Component.m_237119_());
        for (ServerPlayer player : serverLevel.m_8795_(candidate -> candidate.m_6084_() && this.m_20270_(candidate) <= 96.0)) {
            player.f_8906_.m_9829_(timing);
            player.f_8906_.m_9829_(titlePacket);
            player.f_8906_.m_9829_(subtitlePacket);
        }
    }

    /**
     * Returns true except during the stagger that follows an interrupted star void.
     */
    public boolean m_20068_() {
        return this.starVoidInterruptedTicks <= 0;
    }

    protected boolean m_8028_() {
        return false;
    }

    /**
     * On server-side removal, whatever the reason, the boss stops its music, removes all players
     * from the bar, restores locked health and hands back any stolen blade, so none of these
     * outlast it.
     */
    public void m_142687_(net.minecraft.world.entity.Entity.RemovalReason reason) {
        if (!this.m_9236_().f_46443_) {
            this.stopBossMusicForListeners();
            this.bossEvent.m_7706_();
            for (UUID id : new ArrayList<>(this.lockedHealth.keySet())) {
                ServerPlayer player = this.getServerPlayer(id);
                if (player != null) {
                    this.restoreHealth(player);
                }
            }
            this.returnBlade();
        }
        super.m_142687_(reason);
    }

    /**
     * The anchor is written only when set. Cooldowns, poses, star-void state and the transition
     * counter are not written, so a reload starts without them.
     */
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.activityAnchor != null) {
            tag.m_128405_("ActivityAnchorX", this.activityAnchor.m_123341_());
            tag.m_128405_("ActivityAnchorY", this.activityAnchor.m_123342_());
            tag.m_128405_("ActivityAnchorZ", this.activityAnchor.m_123343_());
        }
        tag.m_128405_("MiragePhase", this.getPhase());
        tag.m_128379_("MirageNeutral", this.isNeutralState());
        tag.m_128379_("MirageClone", this.isClone());
        tag.m_128405_("CloneLifetime", this.cloneLifetime);
        tag.m_128405_("NextStarVoidHealthThreshold", this.nextStarVoidHealthThreshold);
    }

    /**
     * The anchor is restored only when all three coordinates are present; a missing threshold
     * falls back to 110000.
     */
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("ActivityAnchorX") && tag.m_128441_("ActivityAnchorY") && tag.m_128441_("ActivityAnchorZ")) {
            this.activityAnchor = new BlockPos(
                    tag.m_128451_("ActivityAnchorX"),
                    tag.m_128451_("ActivityAnchorY"),
                    tag.m_128451_("ActivityAnchorZ")
            );
        }
        this.setPhase(tag.m_128451_("MiragePhase") == PHASE_TWO ? PHASE_TWO : PHASE_ONE);
        this.setNeutralState(tag.m_128471_("MirageNeutral"));
        this.setClone(tag.m_128471_("MirageClone"));
        this.cloneLifetime = tag.m_128451_("CloneLifetime");
        this.nextStarVoidHealthThreshold = tag.m_128441_("NextStarVoidHealthThreshold") ? tag.m_128451_("NextStarVoidHealthThreshold") : 110000;
    }

    /**
     * The farewell line is sent only when the main boss dies in phase two outside a transition,
     * while the music stops on any death of the main boss.
     */
    public void m_6667_(DamageSource source) {
        if (!this.m_9236_().f_46443_ && !this.isClone() && this.getPhase() == PHASE_TWO && this.transitionTick < 0) {
            this.broadcastBossLine("你，很不错，期待下次再见...");
        }
        if (!this.m_9236_().f_46443_ && !this.isClone()) {
            this.stopBossMusicForListeners();
        }
        super.m_6667_(source);
    }

    /**
     * When a player begins tracking the main boss, it adds them to the bar and, if they are within
     * 96 blocks, starts the music at once instead of waiting for the 40-tick refresh.
     */
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        if (!this.isClone()) {
            this.bossEvent.m_6543_(player);
        }
        if (!this.isClone() && player.m_6084_() && !player.m_5833_() && this.m_20270_(player) <= 96.0 && this.bossMusicListeners.add(player.m_20148_())) {
            stopOtherMusic(player);
            player.m_6330_(Sstmod.SoundAbout.IMMORTAL_KINGS_MIRAGE_BGM.get(), SoundSource.MUSIC, 0.85F, 1.0F);
        }
    }

    /**
     * The stop packet goes out only if the track had been started for this player.
     */
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
        if (this.bossMusicListeners.remove(player.m_20148_())) {
            stopBossMusic(player);
        }
    }

    /**
     * The anchor is set once, to the block position at the first server tick; after that it
     * changes only through loading.
     */
    private void ensureActivityAnchor() {
        if (this.activityAnchor == null) {
            this.activityAnchor = this.m_20183_();
        }
    }

    /**
     * Returns true when no anchor is set. All edges are inclusive: with an anchor at x=100, x from
     * 52 to 148 passes.
     */
    private boolean isInsideActivityBounds(net.minecraft.world.phys.Vec3 pos) {
        if (this.activityAnchor == null) {
            return true;
        }
        return pos.f_82479_ >= this.activityAnchor.m_123341_() - ACTIVITY_HORIZONTAL_RANGE
                && pos.f_82479_ <= this.activityAnchor.m_123341_() + ACTIVITY_HORIZONTAL_RANGE
                && pos.f_82481_ >= this.activityAnchor.m_123343_() - ACTIVITY_HORIZONTAL_RANGE
                && pos.f_82481_ <= this.activityAnchor.m_123343_() + ACTIVITY_HORIZONTAL_RANGE
                && pos.f_82480_ >= this.activityAnchor.m_123342_() - ACTIVITY_DOWN_RANGE
                && pos.f_82480_ <= this.activityAnchor.m_123342_() + ACTIVITY_UP_RANGE;
    }

    /**
     * Each axis is clamped on its own to the same ranges, so with an anchor set the result always
     * passes isInsideActivityBounds.
     */
    private net.minecraft.world.phys.Vec3 clampToActivityBounds(net.minecraft.world.phys.Vec3 pos) {
        if (this.activityAnchor == null) {
            return pos;
        }
        double x = Mth.m_14008_(pos.f_82479_, this.activityAnchor.m_123341_() - ACTIVITY_HORIZONTAL_RANGE, this.activityAnchor.m_123341_() + ACTIVITY_HORIZONTAL_RANGE);
        double y = Mth.m_14008_(pos.f_82480_, this.activityAnchor.m_123342_() - ACTIVITY_DOWN_RANGE, this.activityAnchor.m_123342_() + ACTIVITY_UP_RANGE);
        double z = Mth.m_14008_(pos.f_82481_, this.activityAnchor.m_123343_() - ACTIVITY_HORIZONTAL_RANGE, this.activityAnchor.m_123343_() + ACTIVITY_HORIZONTAL_RANGE);
        return new net.minecraft.world.phys.Vec3(x, y, z);
    }

    /**
     * Runs each server tick. If the boss is outside the box, it tries a safe teleport to the
     * nearest point inside, and motion and navigation are stopped only when that teleport
     * succeeds.
     */
    private void keepInsideActivityBounds() {
        if (this.activityAnchor == null || this.isInsideActivityBounds(this.m_20182_())) {
            return;
        }
        net.minecraft.world.phys.Vec3 clamped = this.clampToActivityBounds(this.m_20182_());
        if (this.teleportToSafe(clamped)) {
            this.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
            this.f_21344_.m_26573_();
        }
    }

    /**
     * Aims for a spot 3 blocks from the boss toward the anchor center. If the boss sits on the
     * anchor, the direction falls back to the side opposite the player, and then to behind the
     * boss's look. Example: an anchor center 10 blocks east gives a base 3 blocks east of the
     * boss.
     */
    private void pullPlayerBackToBoss(ServerPlayer player) {
        this.ensureActivityAnchor();
        net.minecraft.world.phys.Vec3 towardAnchor = this.activityAnchor == null
                ? net.minecraft.world.phys.Vec3.f_82478_
                : net.minecraft.world.phys.Vec3.m_82512_(this.activityAnchor).m_82546_(this.m_20182_());
        net.minecraft.world.phys.Vec3 direction = new net.minecraft.world.phys.Vec3(towardAnchor.f_82479_, 0.0, towardAnchor.f_82481_);
        if (direction.m_82556_() < 0.0001) {
            direction = player.m_20182_().m_82546_(this.m_20182_()).m_82542_(-1.0, 0.0, -1.0);
        }
        if (direction.m_82556_() < 0.0001) {
            direction = this.m_20154_().m_82542_(-1.0, 0.0, -1.0);
        }
        net.minecraft.world.phys.Vec3 base = this.clampToActivityBounds(this.m_20182_().m_82549_(direction.m_82541_().m_82490_(3.0)));
        net.minecraft.world.phys.Vec3 destination = this.findSafePlayerPosition(player, base);
        if (destination != null) {
            player.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
            player.f_19864_ = true;
            player.f_19789_ = 0.0F;
        }
    }

    /**
     * Uses the same 8-block downward floor scan as isSafeTeleport, but tests the player's box and
     * the box bounds. If nothing fits, it returns the point 1 block above the boss, clamped and
     * unchecked, so a position is always returned.
     */
    private net.minecraft.world.phys.Vec3 findSafePlayerPosition(ServerPlayer player, net.minecraft.world.phys.Vec3 base) {
        BlockPos blockPos = BlockPos.m_274446_(base);
        for (int down = 0; down < 8; down++) {
            BlockPos floor = blockPos.m_6625_(down + 1);
            BlockState floorState = this.m_9236_().m_8055_(floor);
            net.minecraft.world.phys.Vec3 resolved = this.clampToActivityBounds(
                    new net.minecraft.world.phys.Vec3(base.f_82479_, (double) blockPos.m_123342_() - down, base.f_82481_)
            );
            if (floorState.m_280555_()
                    && this.isInsideActivityBounds(resolved)
                    && this.m_9236_().m_45756_(player, player.m_20191_().m_82383_(resolved.m_82546_(player.m_20182_())))) {
                return resolved;
            }
        }
        return this.clampToActivityBounds(this.m_20182_().m_82520_(0.0, 1.0, 0.0));
    }
}
