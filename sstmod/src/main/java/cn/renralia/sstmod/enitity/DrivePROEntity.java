/*
 * A summoned blade waits beside the entity from m_20202_, then throws itself sideways, re-aims
 * twice and strikes an area on impact. Its state lives in nine synced data entries registered in
 * m_8097_, plus a local fireTime. m_6083_ keeps it at a rotated offset through faceEntityStandby
 * until the delay and fireTime have passed. Each server tick in m_8119_ uses up lifetime, and
 * m_6532_ damages and slows nearby living entities on any hit that is not a miss.
 */
package cn.renralia.sstmod.enitity;

import cn.renralia.sstmod.Sstmod;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import mods.flammpfeil.slashblade.entity.Projectile;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PlayMessages;

import org.joml.Vector3f;

public class DrivePROEntity extends SummonedSwordPlus {

	private static final EntityDataAccessor<Float> LIFETIME = SynchedEntityData.m_135353_(DrivePROEntity.class,
			EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Boolean> IS_BLOCK = SynchedEntityData.m_135353_(DrivePROEntity.class,
			EntityDataSerializers.f_135035_);
	private static final EntityDataAccessor<Boolean> IT_FIRED = SynchedEntityData.m_135353_(DrivePROEntity.class,
			EntityDataSerializers.f_135035_);
	private static final EntityDataAccessor<Float> SPEED = SynchedEntityData.m_135353_(DrivePROEntity.class,
			EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Integer> PSO = SynchedEntityData.m_135353_(DrivePROEntity.class,
			EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Vector3f> OFFSET = SynchedEntityData.m_135353_(DrivePROEntity.class,
			EntityDataSerializers.f_268676_);
	private static final EntityDataAccessor<Boolean> IT_COR = SynchedEntityData.m_135353_(DrivePROEntity.class,
			EntityDataSerializers.f_135035_);
	private static final EntityDataAccessor<Boolean> IT_RAY = SynchedEntityData.m_135353_(DrivePROEntity.class,
			EntityDataSerializers.f_135035_);
	private static final EntityDataAccessor<Boolean> READY_REMOVE = SynchedEntityData.m_135353_(DrivePROEntity.class,
			EntityDataSerializers.f_135035_);
	/**
	 * The tick at which standby ends, and -1 until it is set. It is a plain field rather than
	 * synced data, so each side keeps its own copy.
	 */
	long fireTime = -1;

	public float getLifetime() {
		return this.f_19804_.m_135370_(DrivePROEntity.LIFETIME);
	}

	public void setLifetime(float value) {
		this.f_19804_.m_135381_(DrivePROEntity.LIFETIME, value);
	}

	public DrivePROEntity(EntityType<? extends Projectile> entityTypeIn, Level worldIn) {
		super(entityTypeIn, worldIn);
		this.setPierce((byte) 5);
	}

	/**
	 * The spawn packet's contents are not read, and the type always comes from
	 * STEntityRegistry.DRIVE_PRO.
	 */
	public static DrivePROEntity createInstance(PlayMessages.SpawnEntity packet, Level worldIn) {
		return new DrivePROEntity(STEntityRegistry.DRIVE_PRO, worldIn);
	}

	@Override
	protected void m_8097_() {
		// super runs first so the parent's entries exist before these nine defaults: speed 3,
		// lifetime 10, a zero offset and every flag false.
		super.m_8097_();

		this.f_19804_.m_135372_(IS_BLOCK, false);
		this.f_19804_.m_135372_(IT_FIRED, false);
		this.f_19804_.m_135372_(IT_COR, false);
		this.f_19804_.m_135372_(IT_RAY, false);
		this.f_19804_.m_135372_(READY_REMOVE, false);
		this.f_19804_.m_135372_(SPEED, 3F);
		this.f_19804_.m_135372_(LIFETIME, 10F);
		this.f_19804_.m_135372_(PSO, 0);
		this.f_19804_.m_135372_(OFFSET, Vec3.f_82478_.m_252839_());
	}

	public boolean isBlock() {
		return this.f_19804_.m_135370_(IS_BLOCK);
	}

	public void setBlock(boolean value) {
		this.f_19804_.m_135381_(IS_BLOCK, value);
	}

	public void doFire() {
		this.f_19804_.m_135381_(IT_FIRED, true);
	}

	public boolean itFired() {
		return this.f_19804_.m_135370_(IT_FIRED);
	}

	public void setSpeed(float speed) {
		this.f_19804_.m_135381_(SPEED, speed);
	}

	public float getSpeed() {
		return this.f_19804_.m_135370_(SPEED);
	}

	public void setOffset(Vec3 offset) {
		this.f_19804_.m_135381_(OFFSET, offset.m_252839_());
	}

	public Vec3 getOffset() {
		return new Vec3(this.f_19804_.m_135370_(OFFSET));
	}

	public boolean itCor() {
		return this.f_19804_.m_135370_(IT_COR);
	}

	public void doCor() {
		this.f_19804_.m_135381_(IT_COR, true);
	}

	public void setPso(int pso) {
		this.f_19804_.m_135381_(PSO, pso);
	}

	public int getPso() {
		return this.f_19804_.m_135370_(PSO);
	}

	@Override
	public void m_8119_() {
		// Before firing, and only when m_5776_ is true and m_20202_ is null, the blade calls
		// m_7998_ with its owner.
		if (!itFired() && this.m_9236_().m_5776_())
			if (this.m_20202_() == null) {
				m_7998_(this.m_19749_(), true);
			}
		if (this.m_9236_() instanceof ServerLevel _level) {
			_level.m_8767_(ParticleTypes.f_175826_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, 0.0, 0.0,
					0.0, 0);
			// Lifetime drops by 0.2 each server tick. From the default of 10 it reaches 0.2 or
			// less after about 49 ticks, and then m_146870_ is called.
			setLifetime(getLifetime() - 0.2F);
			if (getLifetime() <= 0.2F) {
				this.m_146870_();
			}
		}
		super.m_8119_();
	}

	@Override
	protected void m_6532_(HitResult raytraceResultIn) {
		super.m_6532_(raytraceResultIn);
		if (raytraceResultIn.m_6662_() != HitResult.Type.MISS) {
			if (this.m_9236_() instanceof ServerLevel _level) {
				DamageSource damageSource = new DamageSource(
						_level.m_9598_().m_175515_(Registries.f_268580_)
								.m_246971_(DamageTypes.f_268515_),
						this.m_19749_());
				int radius = 5;
				_level.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 5, 0.5,
						0.5, 0.5, 0.5);
				if (this.m_19749_() instanceof LivingEntity sender) {
					// Only living entities other than this blade, the sender and any
					// DrivePROEntity are affected, and only those for which m_6084_ is true.
					List<Entity> entities = _level.m_45933_(this,
							AABB.m_165882_(this.m_20182_(), radius, radius, radius));
					for (Entity entityiterator : entities) {
						if (!(entityiterator instanceof DrivePROEntity)
								&& entityiterator instanceof LivingEntity _ent) {
							if (entityiterator != this && _ent != sender&&_ent.m_6084_()) {
								_ent.f_19802_ = 0;
								// The effect lasts 30 ticks at amplifier 10, and setBlock(true) is
								// set again for each affected target.
								_ent.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 10));
								setBlock(true);
								// Damage is the sender's attribute value times getDamage() times
								// 2, plus 5: an attribute of 4 with getDamage() 1.5 gives 17.
								_ent.m_6469_(damageSource, (float) (((sender
										.m_21133_(Attributes.f_22281_)) * getDamage() * 2) + 5));
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void m_6083_() {
		// Standby holds while the blade is unfired, and also after doFire until f_19797_ reaches
		// fireTime. For example, with getDelay() 10, firing at tick 10 sets fireTime to 20, so the
		// blade keeps its offset through tick 19.
		if (!itFired() || fireTime > f_19797_) {
			this.m_20256_(Vec3.f_82478_);
			if (canUpdate()) {
				this.m_6075_();
			}
			faceEntityStandby();
			if (!itFired()) {
				if (this.m_20202_() instanceof LivingEntity) {
					if (f_19797_ >= getDelay()) {
						fireTime = f_19797_ + getDelay();
						doFire();
					}
				}
			}
			return;
		}

		faceEntityStandby();

		// Without a living m_20202_ entity, the blade passes m_20252_(0), getSpeed() and 1 to
		// m_6686_ and skips the sideways throw and the re-aims.
		if (!(this.m_20202_() instanceof LivingEntity sender)) {
			Vec3 dir = this.m_20252_(0);
			this.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, getSpeed(), 1);
			return;
		}

		this.m_8127_();
		// f_19797_ is reset to 0 right after m_8127_, so any later check based on ticks starts
		// again from zero.
		this.f_19797_ = 0;

		Level worldIn = sender.m_9236_();
		if (!itCor()) {
			Vec3 dir = this.m_20252_(0);

			int isRight = Math.random() > 0.5 ? 1 : -1;
			Vec3 totalPos;

			Entity entity = this.m_19749_();

			// x and z lie on a circle of radius 2 at the owner's m_146908_ angle, mirrored by the
			// random side: angle 0 gives x 2, z 0 for side 1 and x -2, z 0 for side -1.
			double x = 2 * Math.cos(Math.toRadians(entity.m_146908_())) * isRight;
			double z = 2 * Math.sin(Math.toRadians(entity.m_146908_())) * isRight;
			totalPos = new Vec3(x, dir.f_82480_, z);

			Vec3 totalPos1 = totalPos.m_82546_(dir).m_82541_();
			this.m_6686_(totalPos1.f_82479_, totalPos1.f_82480_, totalPos1.f_82481_, getSpeed(), 1);

			this.f_19804_.m_135381_(IT_FIRED, true);
			// 延迟后重新朝最近的存活目标（或主人视线落点）瞄准
			Runnable runnable = () -> {
				if (this.m_213877_())
					return;

				Vec3 _center = new Vec3(this.m_20185_(), this.m_20186_(), this.m_20189_());
				List<Entity> _entfound = this.m_9236_()
						.m_6443_(Entity.class, new AABB(_center, _center).m_82400_(40), e -> true)
						.stream().sorted(Comparator.comparingDouble(_entcnd -> _entcnd.m_20238_(_center)))
						.toList();
				// The list is sorted by m_20238_ from the centre, so findFirst takes the first
				// living entity with health above 0 inside the box inflated by 40, excluding the
				// owner and the blade.
				Optional<Entity> target = _entfound.stream()
						.filter(e -> e instanceof LivingEntity living && living.m_21223_() > 0
								&& e != entity && e != this)
						.findFirst();

				// A found target is aimed at its base y plus half of its m_20192_. Without a
				// target, the point comes from a clip from m_20299_ toward m_20154_ scaled by 40,
				// which stops at blocks and ignores fluids.
				Vec3 targetPos = target
						.map(e -> new Vec3(e.m_20185_(), e.m_20186_() + e.m_20192_() * 0.5, e.m_20189_()))
						.orElseGet(() -> {
							Vec3 start = sender.m_20299_(1.0f);
							Vec3 end = start.m_82549_(sender.m_20154_().m_82490_(40));
							// The clip uses worldIn, the sender's level captured when the task was
							// built, while the entity search uses the blade's level at the time
							// the task runs.
							HitResult result = worldIn.m_45547_(new ClipContext(
									start, end,
									ClipContext.Block.COLLIDER,
									ClipContext.Fluid.NONE,
									sender));
							return result.m_82450_();
						});

				Vec3 pos = this.m_20318_(0);

				Vec3 dir1 = targetPos.m_82546_(pos).m_82541_();
				this.m_6686_(dir1.f_82479_, dir1.f_82480_,
						dir1.f_82481_, getSpeed(),
						1);
			};
			// The same task is queued twice, with 4 and 6, so the blade re-aims twice using fresh
			// positions each time.
			Sstmod.queueServerWork(4, runnable);
			Sstmod.queueServerWork(6, runnable);
		}

		if (canUpdate()) {
			this.m_6075_();
		}

		if (sender instanceof ServerPlayer _player) {
			_player.m_6330_(SoundEvents.f_11893_, SoundSource.PLAYERS, 1, 1);
		}
	}

	/**
	 * Places the blade at its synced offset from the m_20202_ entity, turning the offset by that
	 * entity's negated m_146909_ and m_146908_ in radians before combining it with that entity's
	 * position. With no such entity it calls doFire, so later m_6083_ calls skip the standby
	 * branch.
	 */
	protected void faceEntityStandby() {
		Vec3 offset = this.getOffset();
		if (this.m_20202_() != null) {
			Vec3 pos = this.m_20202_().m_20182_();
			offset = offset.m_82496_((float) Math.toRadians(-this.m_20202_().m_146909_()));
			offset = offset.m_82524_((float) Math.toRadians(-this.m_20202_().m_146908_()));
			pos = pos.m_82549_(offset);
			this.f_19860_ = this.m_146909_();
			this.f_19859_ = this.m_146908_();
			this.m_146884_(pos);
			this.m_19915_(-this.m_20202_().m_146908_(), -this.m_20202_().m_146909_());

		} else {
			this.doFire();
		}
	}

	@Override
	protected void m_8060_(BlockHitResult blockraytraceresult) {
		super.m_8060_(blockraytraceresult);
	}

	@Override
	protected void m_5790_(EntityHitResult result) {
		super.m_5790_(result);
	}
}
